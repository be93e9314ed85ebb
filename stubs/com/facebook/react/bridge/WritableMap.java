// Stand-in for React Native's WritableMap.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/**
 * A LinkedHashMap here, not an interface as in React Native, so toString lists keys in insertion
 * order, which the tests compare.
 */
public class WritableMap extends LinkedHashMap<String, Object> {
    public void putString(String key, String value) { put(key, value); }
    public void putBoolean(String key, boolean value) { put(key, value); }
    public void putMap(String key, WritableMap value) { put(key, value); }
}
