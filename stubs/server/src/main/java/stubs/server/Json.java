// Part of the stand-in server (see StandInServer): a small JSON reader and writer on plain JDK types
// (Map, List, String, Long, Double, Boolean, null), so the server's state can be shared by every
// class loader of the JVM (Robolectric loads the server once per sandbox).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Reads one JSON object; a malformed text is the sender's fault (400). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parse(String text) {
        try {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) throw new IllegalArgumentException("text after the value");
            // Any top-level value other than an object fails this cast and ends in a 400. A
            // general JSON reader would accept it.
            return (Map<String, Object>) value;
        } catch (RuntimeException e) {
            throw new StandInServer.Fail(400, "bad JSON: " + e.getMessage());
        }
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        space();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            space(); i++; space();
            if (s.charAt(i) == '}') { i++; return map; }
            do {
                String key = (String) value();
                space();
                if (s.charAt(i++) != ':') throw new IllegalArgumentException("':' expected at " + i);
                map.put(key, value());
                space();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("'}' expected at " + i);
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            i++; space();
            if (s.charAt(i) == ']') { i++; return list; }
            do { list.add(value()); space(); } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("']' expected at " + i);
            return list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                // After a backslash, any letter other than u or bfnrt is kept as it stands, so \q
                // reads as q. JSON rejects that escape.
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
            return b.toString();
        }
        for (Object word : new Object[] {true, false, null}) {
            if (s.startsWith(String.valueOf(word), i)) { i += String.valueOf(word).length(); return word; }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        // A leading + is accepted here, though JSON does not allow it. An integer beyond Long's
        // range makes parseLong throw, so the request fails with 400, although JSON allows
        // integers of any size.
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object item : (List<?>) v) { b.append(sep); write(b, item); sep = ","; }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(v);   // numbers, booleans, null
        }
    }
}
