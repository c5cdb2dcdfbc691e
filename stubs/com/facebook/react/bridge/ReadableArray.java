// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array as native code reads it. */
public interface ReadableArray {
    /**
     * React Native's interface also has size and typed getters.
     */
    ArrayList<Object> toArrayList();
}
