/*
 * Lists saved ArchiveEntry objects, read from a serialized map keyed by title in the app's files
 * directory. Each row can replay its entry in WatchActivity, passing the entry's background, text
 * color, particle type and quote array. A row can also be deleted: the entry is removed from the
 * map, the whole file is written again and the row is dropped. savedEntries is the map that gets
 * written back; the adapter keeps its own list of the map's entries for display.
 */
package com.evdador.egi.dailybible;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment containing saved entries
 */
public class SavedFragment extends android.support.v4.app.Fragment {
    private LinkedHashMap savedEntries;
    private ListView listView;
    private InterstitialAd interstitial;

    private SavedAdapter adapter;

    private void loadSavedEntries() {
        try {
            // This is the same file that openFileOutput("entries.ser") writes on delete, since
            // both resolve to the app's files directory. On any read failure, such as a missing
            // file, savedEntries stays null.
            FileInputStream fis = new FileInputStream(getContext().getFilesDir() + "/entries.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            savedEntries = (LinkedHashMap) ois.readObject();
            ois.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_saved, container, false);
        loadSavedEntries();
        listView = v.findViewById(R.id.listView);

        adapter = new SavedAdapter(savedEntries);
        listView.setAdapter(adapter);

        interstitial = new InterstitialAd(getContext());
        interstitial.setAdUnitId(getString(R.string.admob_interstitial3));
        // Begin loading your interstitial.
        interstitial.loadAd(new AdRequest.Builder().build());
       return v;
    }

    public class SavedAdapter extends BaseAdapter {
        private ArrayList entries = new ArrayList<Map.Entry>();



        /**
         * A null map makes entrySet throw; the catch leaves entries empty, so the list shows
         * nothing.
         */
        public SavedAdapter(LinkedHashMap<String,ArchiveEntry> e)  {
            try {
                entries.addAll(e.entrySet());
            }catch(Exception ex) {
                ex.printStackTrace();
            }

        }


        public Map.Entry<String,ArchiveEntry> getEntry(int i) { return (Map.Entry<String, ArchiveEntry>) entries.get(i);}

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {

            final Map.Entry entry = getEntry(i);
            final  ArchiveEntry archiveEntry = (ArchiveEntry) entry.getValue();
            Theme t = archiveEntry.getTheme();
            // The theme values are copied out before the listeners are built, so each click sends
            // this entry's theme.
            final int particles = t.particles;
            final int background = t.background;
            final String color = t.textColor;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list, parent, false);
            }
            // Lookup view for data population
            ImageView replay = convertView.findViewById(R.id.replayIco);
            ImageView delete = convertView.findViewById(R.id.deleteIco);

            // Populate the data into the template view using the data object
            TextView text = convertView.findViewById(R.id.title);
            text.setText((String) entry.getKey());
            replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent quotes = new Intent(getActivity(), WatchActivity.class);
                    // The keys match what WatchActivity reads: "map" carries the quote array and
                    // "particles" picks the branch of its applyTheme switch.
                    quotes.putExtra("background",background);
                    quotes.putExtra("color",color);
                    quotes.putExtra("map",archiveEntry.getQuotes());
                    quotes.putExtra("particles", particles);
                    startActivity(quotes);

                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The map is changed before the write, so the file holds the map without
                        // this key. entries.remove(i) then drops the row by its position at bind
                        // time. Any exception in this block is swallowed; if it comes before
                        // remove(i), the row stays on screen.
                        savedEntries.remove(entry.getKey());
                        FileOutputStream fos = getActivity().getApplicationContext().openFileOutput("entries.ser", Context.MODE_PRIVATE);
                        ObjectOutputStream oos = new ObjectOutputStream(fos);
                        oos.writeObject(savedEntries);
                        oos.close();
                        entries.remove(i);
                        adapter.notifyDataSetChanged();
                    } catch(Exception e) {

                    }
                }
            });
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
