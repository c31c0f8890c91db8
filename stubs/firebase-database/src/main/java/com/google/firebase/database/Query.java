// Stand-in for Firebase Realtime Database's Query: a view of the children under a path of the
// in-process tree, ordered by one child key and bounded by startAt/endAt.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String start;
    private final String end;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String start, String end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, start, end);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value);
    }

    /** Delivers the current snapshot at once, then again whenever the data beneath changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Listening listening = new Listening(this, listener);
        database.listeners.add(listening);
        database.deliver(listening, true);
        return listener;
    }

    /** The app keeps its listeners; tests drop theirs with this. */
    public void removeEventListener(ValueEventListener listener) {
        for (Listening listening : database.listeners) {
            if (listening.listener == listener) database.listeners.remove(listening);
        }
    }

    /** A listener on this query and the value it was last told. */
    static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    /** The matching part of the tree, copied; the caller holds the database's lock. */
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object node = database.get(path);
        if (!(node instanceof Map) || (orderBy == null && start == null && end == null)) {
            return new DataSnapshot(key, DataSnapshot.copy(node));
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            Object v = sortValue(child.getValue());
            if ((start == null || compare(v, start) >= 0) && (end == null || compare(v, end) <= 0)) children.add(child);
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = Query.compare(sortValue(a.getValue()), sortValue(b.getValue()));
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) result.put(child.getKey(), DataSnapshot.copy(child.getValue()));
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object sortValue(Object child) {
        return orderBy != null && child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    /** Order of values: none, false, true, numbers, strings, then objects. */
    static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
