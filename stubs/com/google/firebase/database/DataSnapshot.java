/*
 * Stand-in for Firebase Realtime Database's snapshot of one node (see FirebaseDatabase here).
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The node mapped onto the class by field names; null where nothing is stored. */
    public <T> T getValue(Class<T> type) {
        return new Gson().fromJson(value, type);
    }

    /** The children, in the document's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            // Children keep the file's order here, while the real snapshot orders them by key.
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) children.add(new DataSnapshot(e.getValue()));
        }
        return children;
    }
}
