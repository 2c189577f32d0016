// Stand-in for React Native's ReadableMap; toString() gives JSON.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Unlike React Native's ReadableMap, this declares no getDynamic.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    ReadableType getType(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    HashMap<String, Object> toHashMap();

    ReadableMapKeySetIterator keySetIterator();
}
