package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for firebase-database's DatabaseReference (stubs/): the root keeps its children in
 * memory in the order they were pushed and tells its listeners when one is set.
 */
public class DatabaseReference {
    private final DatabaseReference parent;
    private final String key;
    private final Map<String, Object> children = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();

    DatabaseReference(DatabaseReference parent) {
        this.parent = parent;
        this.key = parent == null ? null : UUID.randomUUID().toString();
    }

    public DatabaseReference push() {
        return new DatabaseReference(this);
    }

    public void setValue(Object value) {
        parent.children.put(key, value);
        for (Runnable listener : new ArrayList<>(parent.listeners)) {
            listener.run();
        }
    }

    /** The values under this reference, oldest first; for FirebaseListAdapter's stand-in. */
    public List<Object> values() {
        return new ArrayList<>(children.values());
    }

    /** Runs the listener each time a child of this reference is set. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
