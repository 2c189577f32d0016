// Stand-in for React Native's Arguments: maps and arrays are plain Java collections, and the host
// turns JSON into them and back (toJson).
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * This stub stores each value as given and converts only nested maps and lists. React Native's
     * version turns an Integer into an int and any other number into a double. It also throws
     * IllegalArgumentException on a type it cannot hold.
     */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, Object> e : map.entrySet()) result.values.put(e.getKey(), fromJava(e.getValue()));
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) result.values.add(fromJava(value));
        return result;
    }

    /**
     * Host side: a JSON value (JSONObject, JSONArray, String, Number, Boolean) as JS would pass it.
     */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            WritableNativeMap map = new WritableNativeMap();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                map.values.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            WritableNativeArray array = new WritableNativeArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) array.values.add(fromJson(((JSONArray) json).opt(i)));
            return array;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Host side: any value a module hands back, as JSON. */
    public static Object toJson(Object value) {
        try {
            if (value instanceof ReadableNativeMap) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> e : ((ReadableNativeMap) value).values.entrySet()) {
                    json.put(e.getKey(), toJson(e.getValue()));
                }
                return json;
            }
            if (value instanceof WritableNativeArray) {
                JSONArray json = new JSONArray();
                for (Object item : ((WritableNativeArray) value).values) json.put(toJson(item));
                return json;
            }
            if (value instanceof Map || value instanceof List) return toJson(fromJava(value));
            if (value instanceof Object[]) return toJson(fromJava(java.util.Arrays.asList((Object[]) value)));
            return value == null ? JSONObject.NULL : JSONObject.wrap(value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }
}
