/*
 * Shows the names in Archive's shared map as a searchable list and opens ViewActivity with a
 * name's messages when its row is tapped. The adapter keeps two entry lists: allEntries, the full
 * set, and filteredEntries, the rows on screen. The SearchView passes each text change to the
 * adapter's filter, which replaces filteredEntries. An interstitial ad is requested when the view
 * is created and requested again after each close or failed load, so a tap shows one only if a
 * load has finished.
 */
package com.evdador.egi.dailybible;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment containing the Archive listview
 */
public class ArchiveFragment extends android.support.v4.app.Fragment {
    private ArchiveAdapter adapter;
    private ListView listView;
    private SearchView searchView;
    private InterstitialAd interstitial;
    private  void loadInterstitial() {
        interstitial = new InterstitialAd(getContext());
        interstitial.setAdUnitId(getString(R.string.admob_interstitial3));
        // Start loading the ad in the background.
        interstitial.loadAd(new AdRequest.Builder().build());

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next interstitial.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                // Load the next interstitial.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_archive, container, false);

            listView = v.findViewById(R.id.listView);
            searchView = v.findViewById(R.id.searchView);

        // The adapter copies the map's entries at construction, and again at the refresh below,
        // so entries that Archive adds in the meantime are listed then.
        adapter = new ArchiveAdapter(Archive.getArchives());
            listView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs asynchronously and publishResults updates the list later;
                // returning false leaves the SearchView's default handling in place.
                adapter.getFilter().filter(newText);

                return false;
            }
        });
        // Five seconds after creation the adapter takes the map's entries again and the list is
        // redrawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // allEntries is cleared and refilled in place because, with no filter active,
                // filteredEntries is the same list and the rows change too. While a search is
                // active, filteredEntries is a separate list of matches, and only the next filter
                // pass picks up the new entries.
                adapter.allEntries.clear();
                adapter.allEntries.addAll(Archive.getArchives().entrySet());
                listView.invalidateViews();
                adapter.notifyDataSetChanged();
            }
        },5000);
        loadInterstitial();

       return v;
    }




    /**
     * Adapter over map entries whose key is the archive name and whose value is its message list.
     */
    public class ArchiveAdapter extends BaseAdapter implements Filterable {
        ArchiveFilter filter;

        class ArchiveFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A case-insensitive substring test on the key only: typing "sal" becomes "SAL"
                // and keeps a key such as "Psalms".
                if(constraint != null && constraint.length() > 0) {
                    String pattern = constraint.toString().toUpperCase();
                    ArrayList<Map.Entry> matches = new ArrayList<Map.Entry>();
                    for(int i =0; i < allEntries.size();++i) {
                        if(allEntries.get(i).getKey().toString().toUpperCase().contains(pattern)) {
                            matches.add(allEntries.get(i));
                        }
                    }
                    results.count = matches.size();
                    results.values = matches;
                } else {
                    // An empty or null query returns allEntries itself, not a copy, so after
                    // publishResults both fields point at one list again.
                    results.count = allEntries.size();
                    results.values = allEntries;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering stores an ArrayList of entries in values
                // on both paths.
                filteredEntries = (ArrayList<Map.Entry>) results.values;
                notifyDataSetChanged();
            }

        }

        private ArrayList<Map.Entry> allEntries;
        private ArrayList<Map.Entry> filteredEntries = new ArrayList<Map.Entry>();


        /**
         * filteredEntries starts as a copy of the map's current entries and allEntries is made the
         * same list; an empty map gives an empty list until the delayed refresh in onCreateView.
         */
        public ArchiveAdapter(LinkedHashMap<String,ArrayList<String>> e)  {
            try {
                filteredEntries.addAll(e.entrySet());
                allEntries = filteredEntries;
            }catch(Exception ex) {
                ex.printStackTrace();
            }

        }


        public Map.Entry<String,ArrayList<String>> getEntry(int i) { return filteredEntries.get(i);}

        @Override
        public int getCount() {
            return filteredEntries.size();

        }

        @Override
        public Filter getFilter() {
            if(filter == null) {
                filter = new ArchiveFilter();
            }
            return filter;
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            // Keys within one map are distinct, so indexOf finds the entry at this position and
            // the id equals the position.
            return filteredEntries.indexOf(getEntry(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Map.Entry entry = getEntry(position);
            // This list is passed unchanged as the "quotes" extra; ViewActivity drops its last
            // string before showing the rest.
            final ArrayList<String> quotes = (ArrayList<String>) entry.getValue();

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.archive_list, parent, false);
            }


            TableRow container = convertView.findViewById(R.id.container);
            TextView title = convertView.findViewById(R.id.title);

            ImageView copy = convertView.findViewById(R.id.copy);
            // The row layout is shared with ViewActivity, which uses the copy icon; here it is
            // hidden.
            copy.setVisibility(View.INVISIBLE);

            // Populate the data into the template view using the data object
            title.setText(entry.getKey() + " Verses");
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent data = new Intent(getContext(), ViewActivity.class);
                    data.putExtra("title",(String) entry.getKey());
                    data.putStringArrayListExtra("quotes",quotes);
                    // The ad is shown only if a load has completed, and the activity starts in
                    // either case.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }

                    startActivity(data);

                }
            });

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
