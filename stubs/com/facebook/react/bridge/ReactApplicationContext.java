// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** Called when the app's Activity comes to the front; from then on it is the current one. */
    public void onHostResume(Activity activity) {
        // Only records the Activity; React Native's also notifies lifecycle listeners.
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
