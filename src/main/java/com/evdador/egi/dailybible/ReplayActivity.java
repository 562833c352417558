/*
 * Hosts the FAVORITES, GALLERY and ARCHIVE fragments in a ViewPager, with a TabLayout linked to
 * that pager.
 */
package com.evdador.egi.dailybible;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

public class ReplayActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // All three fragments are added before the adapter is attached to the pager.
        pagerAdapter.addFragment(new SavedFragment(), "FAVORITES");
        pagerAdapter.addFragment(new ImagesFragment(), "GALLERY");
        pagerAdapter.addFragment(new ArchiveFragment(), "ARCHIVE");

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
