// Stand-in for Firebase Realtime Database (no server here): one tree of values held in this
// process and shared by every reference, with the value listeners registered on it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Map<String, Object> root = new TreeMap<>();
    final List<Query.Listening> listeners = new CopyOnWriteArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The value at path, or null; the caller holds the lock. */
    @SuppressWarnings("unchecked")
    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return root.isEmpty() ? null : node;
    }

    /** Stores value (already a tree of maps and leaves, or null to remove) and tells the listeners beneath or above. */
    @SuppressWarnings("unchecked")
    void set(List<String> path, Object value) {
        synchronized (this) {
            if (path.isEmpty()) {
                root = value instanceof Map ? (Map<String, Object>) value : new TreeMap<String, Object>();
            } else {
                List<Map<String, Object>> parents = new ArrayList<>();
                Map<String, Object> node = root;
                for (String key : path.subList(0, path.size() - 1)) {
                    parents.add(node);
                    Object next = node.get(key);
                    if (!(next instanceof Map)) {
                        if (value == null) return; // nothing there to remove
                        next = new TreeMap<String, Object>();
                        node.put(key, next);
                    }
                    node = (Map<String, Object>) next;
                }
                if (value == null) node.remove(path.get(path.size() - 1));
                else node.put(path.get(path.size() - 1), value);
                // A node left with no children no longer exists.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            }
        }
        for (Query.Listening listening : listeners) {
            List<String> at = listening.query.path;
            int n = Math.min(at.size(), path.size());
            if (at.subList(0, n).equals(path.subList(0, n))) deliver(listening, false);
        }
    }

    /** Sends the listener a fresh snapshot of its query, unless nothing in it changed since the last one. */
    void deliver(Query.Listening listening, boolean always) {
        final ValueEventListener listener = listening.listener;
        final DataSnapshot snapshot;
        synchronized (this) {
            snapshot = listening.query.snapshot();
            Object value = snapshot.getValue();
            if (!always && (value == null ? listening.last == null : value.equals(listening.last))) return;
            listening.last = value;
        }
        // Listeners are told on the main thread, as the app's screens expect.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onDataChange(snapshot);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }
}
