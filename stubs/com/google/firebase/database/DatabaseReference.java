/*
 * Stand-in for Firebase Realtime Database's reference to one path (see FirebaseDatabase here).
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The child at that key. */
    public DatabaseReference child(String key) {
        List<String> child = new ArrayList<>(path);
        child.add(key);
        return new DatabaseReference(database, child);
    }

    /** Keep synced: the file is always read afresh. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Listens to the value at this path: now, and after each write that touches it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new Listening(this, listener));
        return listener;
    }

    /** Writes the value at this path, making the parents it needs. */
    public void setValue(Object value) {
        try {
            JsonElement root = database.read();
            if (!root.isJsonObject()) root = new JsonObject();
            JsonObject node = root.getAsJsonObject();
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof JsonObject)) node.add(key, new JsonObject());
                node = node.getAsJsonObject(key);
            }
            // A null value is stored here as a JSON null under its key, while the real database
            // deletes the node.
            node.add(path.get(path.size() - 1), new Gson().toJsonTree(value));
            database.write(root);
        } catch (IOException e) {
            // A failed write is dropped silently here, with no error reported, unlike the real
            // reference, which reports write failures.
            return;
        }
        database.changed(path);
    }

    JsonElement at(JsonElement root) {
        for (String key : path) {
            if (!root.isJsonObject() || !root.getAsJsonObject().has(key)) return JsonNull.INSTANCE;
            root = root.getAsJsonObject().get(key);
        }
        return root;
    }

    static class Listening {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Listening(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }
    }
}
