// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

public interface NativeModule {
    /**
     * React Native's interface declares more methods than getName.
     */
    String getName();
}
