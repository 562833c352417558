/*
 * Feeds a fragment pager from two parallel lists that only addFragment fills, so page i shows
 * fragments[i] under titles[i]. The lists only ever grow, and nothing here tells the pager when
 * they do.
 */
package com.evdador.egi.dailybible;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pager's pages and the tabs' titles, in the order they are added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together, which keeps them the same length, so any position that is
     * valid for getItem is also valid for getPageTitle.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {return fragments.get(position);}

    @Override
    public int getCount() {return fragments.size();}

    @Override
    public CharSequence getPageTitle(int position) {return titles.get(position);}
}
