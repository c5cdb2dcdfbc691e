/*
 * Gives React Native this library's native modules and views: a new list holding one
 * ReachFiveModule built on the passed context, and an empty list of view managers.
 */
package com.zalvenix.reachfive;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class a React Native app lists in its packages: it hands React Native the Reach5SDK module.
 */
public class ReachFivePackage implements ReactPackage {
    @Override
    @NonNull
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new module is built on each call; the tests find it among the returned modules by its
        // JS name, Reach5SDK.
        modules.add(new ReachFiveModule(reactContext));
        return modules;
    }

    /**
     * The module has no views.
     */
    @Override
    @NonNull
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
