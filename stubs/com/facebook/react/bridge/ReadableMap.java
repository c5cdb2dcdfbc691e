// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

/**
 * A JS object as native code reads it. The object getters return null for a missing key; the
 * primitive ones throw, as they cannot return null. A JS number arrives as a Double.
 */
public interface ReadableMap {
    /**
     * React Native's also has getDouble and toHashMap.
     */
    boolean hasKey(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    boolean getBoolean(String name);

    int getInt(String name);
}
