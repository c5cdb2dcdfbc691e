/*
 * Runs each JS-facing method once, in the order an app would, against a resumed Robolectric
 * Activity, and prints every outcome beside the SDK's log lines. The setup matches
 * ReachFiveModuleTest.setUp. The token that loginWithPassword resolves is fed into
 * refreshAccessToken and updatePassword, which works only because each call settles before it
 * returns.
 */
package com.zalvenix.reachfive;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: what JS does with NativeModules.Reach5SDK, one call after another, printing how
 * each settled and what the SDK logged. Run with: mvn -B -q test -Dtest=ReachFiveExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReachFiveExample {
    /** Prints "<method> resolved <value>" or "<method> rejected <code> <message>". */
    private static class PrintingPromise implements Promise {
        private final String method;
        /**
         * Kept so later calls can reuse a resolved result; it stays null after a rejection.
         */
        private Object value;

        PrintingPromise(String method) {
            this.method = method;
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
            System.out.println(method + " resolved " + value);
        }

        @Override
        public void reject(String code, String message) {
            System.out.println(method + " rejected " + code + " " + message);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped, so only the code and the message are printed.
            reject(code, message);
        }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends Android log output, including the SDK's lines, to standard output, where it
        // appears between the printed outcomes.
        ShadowLog.stream = System.out;
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Makes the Activity current; without it initSDK rejects.
        context.onHostResume(activity);
        ReachFiveModule reach5 = ReachFiveModuleTest.reach5Module(context);

        reach5.initSDK(JavaOnlyMap.of("domain", "example.com", "clientId", "demo-client",
                "scheme", "demoapp"), new PrintingPromise("initSDK"));
        PrintingPromise login = new PrintingPromise("loginWithPassword");
        reach5.loginWithPassword(JavaOnlyMap.of("username", "ana@example.com", "password", "correct horse",
                "scopes", JavaOnlyArray.of("openid", "email")), login);
        // login.value is the resolved token map; had login rejected, it would be null here.
        reach5.refreshAccessToken((ReadableMap) login.value, new PrintingPromise("refreshAccessToken"));
        reach5.requestPasswordReset(JavaOnlyMap.of("email", "ana@example.com",
                "redirectUrl", "demoapp://reset"), new PrintingPromise("requestPasswordReset"));
        // Reuses the login token as authToken, together with the old password.
        reach5.updatePassword(JavaOnlyMap.of("authToken", login.value, "oldPassword", "correct horse",
                "password", "battery staple"), new PrintingPromise("updatePassword"));
        reach5.logout(new PrintingPromise("logout"));
    }
}
