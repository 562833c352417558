/*
 * Holds two static, process-wide collections: a fixed list of display themes built by initThemes,
 * and a map from archive name to message list that loadArchives fills asynchronously from the
 * Firebase "archive" node. Readers get the live map through getArchives, so what they see depends
 * on whether the listener has fired yet.
 */
package com.evdador.egi.dailybible;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 *  Models the states for data aggregation from an outside source (Firebase)
 */
public class Archive {
    /**
     * Insertion-ordered, so names keep the order in which they first arrived; a repeated name
     * replaces its list but keeps its first position.
     */
    private static LinkedHashMap<String,ArrayList<String>> archives = new LinkedHashMap<String, ArrayList<String>>();
    public static ArrayList<Theme> themes;



    /**
     * Replaces themes with a fresh seven-item list; themes stays null until this has run.
     */
    public static void initThemes() {
        themes = new ArrayList<Theme>();
        themes.add(new Theme("Default Theme", R.drawable.bg_default, 2, "#ffffff"));
        themes.add(new Theme("Cross 1", R.drawable.bg_cross, 5, "#ffffff"));
        themes.add(new Theme("Cross 2", R.drawable.bg_cross1, 2, "#000000"));
        themes.add(new Theme("The Saviour", R.drawable.bg_christ, 3, "#000000"));
        themes.add(new Theme("The Sacrifice", R.drawable.bg_crucify, 2, "#ffffff"));
        themes.add(new Theme("Heaven", R.drawable.bg_heaven, 2, "#000000"));
        themes.add(new Theme("Light Skies", R.drawable.bg_skies, 3, "#000000"));
    }


    /**
     * Loads all data entries  from Firebase and puts it in archives LinkedHashMap object
     */
    public static void loadArchives() {
        // The listener stays attached, so onDataChange runs on the first load and again after
        // every later change under "archive", putting every child again; a name deleted remotely
        // stays in the map.
        FirebaseDatabase.getInstance().getReference().child("archive").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot){
                for (DataSnapshot s : snapshot.getChildren()) {
                    DataPojo data = s.getValue(DataPojo.class);
                    archives.put( data.getName(),data.getMessages());
                }
                Log.w("test", "INIT ARCHIVES DONE" + Integer.toString(archives.size()));
            }

            @Override
            public void onCancelled(DatabaseError firebaseError){
            }
        });

    }



    public static LinkedHashMap<String,ArrayList<String>> getArchives() {
        return archives;
    }

}
