// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/** A JS array held in a Java list. */
public class JavaOnlyArray implements ReadableArray {
    private final ArrayList<Object> mBackingList;

    private JavaOnlyArray(Object... values) {
        mBackingList = new ArrayList<>(Arrays.asList(values));
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(values);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mBackingList);
    }
}
