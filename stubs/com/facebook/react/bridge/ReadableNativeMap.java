// Stand-in for React Native's ReadableNativeMap: a plain Java map behind the ReadableMap calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override public boolean hasKey(String name) { return values.containsKey(name); }
    @Override public boolean isNull(String name) { return values.get(name) == null; }
    @Override public ReadableType getType(String name) { return ReadableType.of(values.get(name)); }
    /**
     * In this stub a missing key gives null, unlike React Native's map, which throws
     * NoSuchKeyException. A value of the wrong type fails here with ClassCastException rather than
     * UnexpectedNativeTypeException.
     */
    @Override public String getString(String name) { return (String) values.get(name); }
    @Override public int getInt(String name) { return ((Number) values.get(name)).intValue(); }
    @Override public double getDouble(String name) { return ((Number) values.get(name)).doubleValue(); }
    @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) values.get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) values.get(name); }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        java.util.Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return keys.hasNext(); }
            @Override public String nextKey() { return keys.next(); }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) map.put(e.getKey(), Arguments.toJava(e.getValue()));
        return map;
    }

    @Override
    public String toString() {
        return Arguments.toJson(this).toString();
    }
}
