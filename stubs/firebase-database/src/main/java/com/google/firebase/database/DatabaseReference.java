// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree
// that can be written (setValue) and listened to (as a Query).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    /** The reference below this one; path may name several levels, as "Driver/abc". */
    public DatabaseReference child(String path) {
        List<String> below = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) below.add(key);
        }
        return new DatabaseReference(database, below);
    }

    /** Stores value here, replacing what was there; null removes the node. */
    public void setValue(Object value) {
        database.set(path, toTree(value));
    }

    /** Strings, booleans and numbers are kept as they are, maps by their entries, other objects by their getters and public fields. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) put(node, String.valueOf(entry.getKey()), entry.getValue());
            } else {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0 || name.equals("getClass")) continue;
                    if (name.startsWith("get") && name.length() > 3) put(node, property(name.substring(3)), m.invoke(value));
                    else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) put(node, property(name.substring(2)), m.invoke(value));
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) put(node, f.getName(), f.get(value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object stored = toTree(value);
        if (stored != null) node.put(key, stored);
    }

    private static String property(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
