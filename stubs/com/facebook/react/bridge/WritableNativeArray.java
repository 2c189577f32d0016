// Stand-in for React Native's WritableNativeArray (and its readable side): a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    final ArrayList<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }
    @Override public ReadableType getType(int index) { return ReadableType.of(values.get(index)); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
    @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
    @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) list.add(Arguments.toJava(value));
        return list;
    }

    @Override public void pushString(String value) { values.add(value); }
    /**
     * This stub keeps any ReadableMap as it is, unlike React Native's array, which accepts only
     * its own native maps and fails on any other kind.
     */
    @Override public void pushMap(ReadableMap value) { values.add(value); }

    @Override
    public String toString() {
        return Arguments.toJson(this).toString();
    }
}
