/*
 * Serializable record that pairs a Theme and title with quotes copied from a list into an array,
 * which SavedFragment later reads back for playback.
 */
package com.evdador.egi.dailybible;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a saved entry which contains the selected Theme and quotes
 */
public class ArchiveEntry implements Serializable {
    private Theme theme;
    private String title;
    private String[] quotes;

    public ArchiveEntry(Theme t, String title, ArrayList<String> quoteList) {
        theme = t;
        this.title = title;
        quotes = quoteList.toArray(new String[quoteList.size()]);
        // Both logs index the array directly, so the constructor throws unless quoteList holds at
        // least 11 strings.
        Log.w("npe",quotes[0]);
        Log.w("npe",quotes[10]);

    }


    public String[] getQuotes() {return quotes;}
    public Theme getTheme() {return theme;}
}
