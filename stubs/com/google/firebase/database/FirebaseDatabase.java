/*
 * Stand-in for Firebase Realtime Database, which is not served here: a small working replacement
 * with only the members the app calls. The database is one JSON document in the file that the
 * system property "firebase.database.file" names; reads read the file and writes write it back.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final List<DatabaseReference.Listening> listenings = new ArrayList<>();

    /** The one instance. */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The file is the only store, so there is nothing more to keep. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** The root reference. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    JsonElement read() throws IOException {
        String path = System.getProperty("firebase.database.file");
        if (path == null) throw new IOException("firebase.database.file is not set");
        try (Reader reader = new FileReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    void write(JsonElement root) throws IOException {
        try (Writer writer = new FileWriter(System.getProperty("firebase.database.file"), StandardCharsets.UTF_8)) {
            writer.write(root.toString());
        }
    }

    void listen(DatabaseReference.Listening listening) {
        listenings.add(listening);
        deliver(listening);
    }

    /** Every listener at, above or under the written path hears the new value. */
    void changed(List<String> path) {
        // Only writes made through this object trigger events here; the real client also hears
        // changes that other clients make.
        for (DatabaseReference.Listening l : new ArrayList<>(listenings)) {
            List<String> p = l.reference.path;
            int n = Math.min(p.size(), path.size());
            if (p.subList(0, n).equals(path.subList(0, n))) deliver(l);
        }
    }

    /** Posts the current value at the listener's path, or onCancelled, to the main thread. */
    private void deliver(final DatabaseReference.Listening l) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement value;
                try {
                    value = l.reference.at(read());
                } catch (IOException e) {
                    l.listener.onCancelled(new DatabaseError());
                    return;
                }
                l.listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
