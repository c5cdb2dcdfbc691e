// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

/** A JS object built by native code. A null map is written as a JS null. */
public interface WritableMap extends ReadableMap {
    /**
     * React Native's also has putNull, putDouble and putArray.
     */
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putMap(String key, ReadableMap value);
}
