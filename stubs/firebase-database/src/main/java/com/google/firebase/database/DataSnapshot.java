// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-process
// tree, as it was when delivered.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The stored value: a String, Long, Double, Boolean, a Map of them, or null. */
    public Object getValue() {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
        }
        return children;
    }

    /** The value as the given type; an object is built with its no-argument constructor and filled through its setters or fields. */
    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (type == Object.class || type.isInstance(value)) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
        }
        if (type == boolean.class && value instanceof Boolean) return value;
        if (!(value instanceof Map) || type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot read " + value.getClass().getName() + " as " + type.getName());
        }
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String name = (String) entry.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                Method method = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) method = m;
                }
                if (method != null) {
                    method.invoke(bean, convert(entry.getValue(), method.getParameterTypes()[0]));
                    continue;
                }
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    try {
                        Field field = c.getDeclaredField(name);
                        field.setAccessible(true);
                        field.set(bean, convert(entry.getValue(), field.getType()));
                        break;
                    } catch (NoSuchFieldException e) {
                        // look in the superclass; keys with no setter or field are left out
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + type.getName(), e);
        }
    }

    /** A copy of a tree node, so later writes do not reach a delivered snapshot. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) copy.put((String) entry.getKey(), copy(entry.getValue()));
        return copy;
    }
}
