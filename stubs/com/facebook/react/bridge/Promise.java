// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

/** What JS awaits: settled once, with a value or with a code and a message. */
public interface Promise {
    void resolve(Object value);

    /**
     * React Native's Promise has more reject overloads.
     */
    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
