// Stand-in for React Native's ReadableArray; toString() gives JSON.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Unlike React Native's ReadableArray, this declares no isNull(index).
 */
public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    String getString(int index);

    int getInt(int index);

    double getDouble(int index);

    boolean getBoolean(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    ArrayList<Object> toArrayList();
}
