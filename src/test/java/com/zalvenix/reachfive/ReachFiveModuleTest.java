/*
 * Drives ReachFiveModule through its JS surface against the in-memory SDK and checks how each call
 * settles. setUp gives the module a resumed Activity. Most tests call configure() first, because
 * every method rejects until initSDK has resolved. Arguments are built by call() from key/value
 * pairs, and outcomes are read from RecordingPromise straight after the call, which relies on each
 * call settling before it returns. Where two inputs both resolve, the SDK's last log line tells
 * which path ran.
 */
package com.zalvenix.reachfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BiConsumer;

/** Each call reaches the module as React Native does: through ReachFivePackage, on a resumed Activity. */
@RunWith(RobolectricTestRunner.class)
public class ReachFiveModuleTest {
    /** A bad-input rejection as RecordingPromise writes it: the empty code, then the message. */
    private static final String INVALID_CONFIG = " Invalid config";

    /**
     * Kept so a test can build a second context on the same Application without resuming it.
     */
    private Activity activity;
    private ReachFiveModule module;

    /** Keeps what it settled with, as "resolved" or as the code and message; settling twice fails. */
    static class RecordingPromise implements Promise {
        /**
         * Null until settled; then it holds "resolved", or the code, a space and the message, so a
         * null code reads as "null ...".
         */
        String outcome;
        Object value;

        private void settle(String outcome) {
            assertNull("settled twice", this.outcome);
            this.outcome = outcome;
        }

        @Override
        public void resolve(Object value) {
            settle("resolved");
            // Set after settle, so a second resolve fails the assertion before it can overwrite
            // the first value.
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settle(code + " " + message);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped, so rejections compare by code and message only.
            reject(code, message);
        }
    }

    /** The module that ReachFivePackage hands React Native, found by its JS name. */
    static ReachFiveModule reach5Module(ReactApplicationContext context) {
        // Goes through the package rather than the constructor, so a wrong getName or a missing
        // registration fails here.
        for (NativeModule nativeModule : new ReachFivePackage().createNativeModules(context)) {
            if (nativeModule.getName().equals("Reach5SDK")) {
                return (ReachFiveModule) nativeModule;
            }
        }
        throw new AssertionError("ReachFivePackage has no Reach5SDK module");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Makes the Activity current; without this, initSDK rejects, as
        // initSdkRejectsInvalidConfig shows.
        context.onHostResume(activity);
        module = reach5Module(context);
    }

    private static RecordingPromise call(BiConsumer<ReadableMap, Promise> method, Object... params) {
        RecordingPromise promise = new RecordingPromise();
        // params alternate key and value; JavaOnlyMap.of casts each even-indexed entry to String.
        method.accept(JavaOnlyMap.of(params), promise);
        return promise;
    }

    private static ReadableMap resolved(RecordingPromise promise) {
        assertEquals("resolved", promise.outcome);
        // A rejected promise fails the assertion here, before the cast.
        return (ReadableMap) promise.value;
    }

    private static JavaOnlyMap config() {
        return JavaOnlyMap.of("domain", "example.com", "clientId", "client", "scheme", "app");
    }

    private RecordingPromise initSDK(ReadableMap config) {
        RecordingPromise promise = new RecordingPromise();
        module.initSDK(config, promise);
        return promise;
    }

    private void configure() {
        assertNull(resolved(initSDK(config())));
    }

    private RecordingPromise login(String password, Object... scopes) {
        // scopes goes in as a JS array; the SDK adds the user only when the array contains
        // "openid".
        return call(module::loginWithPassword, "username", "ana@example.com", "password", password,
                "scopes", JavaOnlyArray.of(scopes));
    }

    /** The last line that the SDK logged. */
    private static String lastSdkLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReachFive");
        // Throws when nothing was logged under the tag, since the list is then empty.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void initSdkResolves() {
        configure();
    }

    @Test
    public void loginWithPasswordResolvesTokenWithUser() {
        configure();
        // "openid" makes the SDK add the user, whose email is the username because the username
        // contains "@".
        ReadableMap token = resolved(login("secret", "openid"));
        assertEquals("Bearer", token.getString("tokenType"));
        assertEquals(3600, token.getInt("expiresIn"));
        assertEquals("ana@example.com", token.getMap("user").getString("email"));
    }

    @Test
    public void logoutResolves() {
        configure();
        RecordingPromise promise = new RecordingPromise();
        module.logout(promise);
        resolved(promise);
    }

    @Test
    public void refreshAccessTokenKeepsEveryUserKey() {
        configure();
        JavaOnlyMap address = JavaOnlyMap.of("formatted", "1 Main St, Paris", "streetAddress", "1 Main St",
                "locality", "Paris", "region", "IDF", "postalCode", "75001", "country", "FR");
        JavaOnlyMap user = JavaOnlyMap.of("id", "u1", "name", "Ana Lima", "preferredUsername", "ana",
                "givenName", "Ana", "familyName", "Lima", "middleName", "M", "nickname", "al",
                "picture", "a.png", "website", "example.com", "email", "ana@example.com",
                "emailVerified", true, "gender", "female", "zoneinfo", "Europe/Paris", "locale", "fr",
                "phoneNumber", "+33600000000", "phoneNumberVerified", false, "address", address);
        ReadableMap token = resolved(call(module::refreshAccessToken, "accessToken", "old",
                "refreshToken", "refresh", "expiresIn", 10.0, "user", user));
        // Only the access token is renewed; the refresh token is carried over.
        assertNotEquals("old", token.getString("accessToken"));
        // JavaOnlyMap equality compares every key and value, so any user key dropped or renamed on
        // the way through OpenIdUser fails here.
        assertEquals(user, token.getMap("user"));
    }

    @Test
    public void requestPasswordResetResolves() {
        configure();
        resolved(call(module::requestPasswordReset, "email", "ana@example.com", "redirectUrl", "app://reset"));
    }

    @Test
    public void updatePasswordResolves() {
        configure();
        resolved(call(module::updatePassword, "email", "ana@example.com", "verificationCode", "1234",
                "password", "new"));
    }

    @Test
    public void everyCallRejectsBeforeInitSdk() {
        RecordingPromise logout = new RecordingPromise();
        // logout takes no map, so it is called before the loop; the other calls run while the
        // array is being built.
        module.logout(logout);
        for (RecordingPromise promise : new RecordingPromise[]{login("secret"), logout,
                call(module::refreshAccessToken, "accessToken", "a"),
                call(module::requestPasswordReset, "phoneNumber", "+33600000000"),
                call(module::updatePassword, "freshAuthToken", JavaOnlyMap.of("accessToken", "a"),
                        "password", "new")}) {
            // The module rejects these itself, before any SDK exists, with no code in front of the
            // message.
            assertEquals(" Reach5 is not configured", promise.outcome);
        }
    }

    @Test
    public void initSdkRejectsInvalidConfig() {
        // A null config is rejected in the same way as a missing key.
        assertEquals(INVALID_CONFIG, initSDK(null).outcome);
        for (String key : new String[]{"domain", "clientId", "scheme"}) {
            JavaOnlyMap config = config();
            // putString with null keeps the key but gives it a null value, so this tests a present
            // key whose value is null.
            config.putString(key, null);
            assertEquals(INVALID_CONFIG, initSDK(config).outcome);
        }
        // A context never passed to onHostResume has no current Activity, so even a full config is
        // rejected.
        module = reach5Module(new ReactApplicationContext(activity.getApplication()));
        assertEquals(INVALID_CONFIG, initSDK(config()).outcome);
    }

    @Test
    public void sdkFailuresReachJsWithCodeAsText() {
        configure();
        // A blank password passes the module and fails in the SDK, whose code 400 is written as
        // text.
        assertEquals("400 A username and a password are required", login(" ").outcome);
        JavaOnlyMap blankDomain = config();
        blankDomain.putString("domain", "");
        // An empty domain is not null, so it gets past the module's check; the SDK then rejects it
        // with no code, which reads as "null".
        assertEquals("null A domain and a client id are required", initSDK(blankDomain).outcome);
    }

    @Test
    public void tokenMapWritesAbsentUserAndAddressAsNull() {
        configure();
        // Without openid the SDK returns no user, yet the map still has the key, with null.
        ReadableMap withoutOpenId = resolved(login("secret", "email"));
        assertTrue(withoutOpenId.hasKey("user"));
        assertNull(withoutOpenId.getMap("user"));
        ReadableMap user = resolved(login("secret", "openid")).getMap("user");
        // The SDK's user has no address, so the key is present with null.
        assertTrue(user.hasKey("address"));
        assertNull(user.getMap("address"));
    }

    @Test
    public void requestPasswordResetPrefersPhoneAndNeedsEmailAndRedirectUrl() {
        configure();
        resolved(call(module::requestPasswordReset, "phoneNumber", "+33600000000"));
        // With a phone number, neither email nor redirectUrl is needed; the log names the phone.
        assertEquals("requestPasswordReset +33600000000", lastSdkLog());
        // Without a phone, both email and redirectUrl must be present, or the module rejects.
        assertEquals(INVALID_CONFIG, call(module::requestPasswordReset, "redirectUrl", "r").outcome);
        assertEquals(INVALID_CONFIG, call(module::requestPasswordReset, "email", "ana@example.com").outcome);
    }

    @Test
    public void updatePasswordTakesFirstMatchingForm() {
        configure();
        JavaOnlyMap user = JavaOnlyMap.of("id", "u1");
        JavaOnlyMap authToken = JavaOnlyMap.of("accessToken", "a", "user", user);
        JavaOnlyMap freshAuthToken = JavaOnlyMap.of("accessToken", "f", "user", user);
        // Only the last call is checked for resolving; the others are told apart by the log line,
        // which the SDK writes before it checks its input.
        call(module::updatePassword, "phoneNumber", "+33600000000", "email", "ana@example.com",
                "verificationCode", "1234", "password", "new");
        // A phone number wins over an email with a code.
        assertEquals("updatePassword SmsParams +33600000000", lastSdkLog());
        call(module::updatePassword, "email", "ana@example.com", "verificationCode", "1234", "password", "new",
                "authToken", authToken, "oldPassword", "old");
        // An email with a verification code wins over authToken and oldPassword.
        assertEquals("updatePassword EmailParams ana@example.com", lastSdkLog());
        call(module::updatePassword, "authToken", authToken, "oldPassword", "old", "password", "new",
                "freshAuthToken", freshAuthToken);
        // An authToken holding an access token, plus oldPassword, wins over freshAuthToken; the
        // log names the user's id.
        assertEquals("updatePassword AccessTokenParams u1", lastSdkLog());
        // An authToken with no access token falls through to freshAuthToken.
        resolved(call(module::updatePassword, "authToken", JavaOnlyMap.of("user", user), "oldPassword", "old",
                "password", "new", "freshAuthToken", freshAuthToken));
        assertEquals("updatePassword FreshAccessTokenParams u1", lastSdkLog());
        // A code and an old password, with no phone, email or token, match no form.
        assertEquals(INVALID_CONFIG, call(module::updatePassword, "verificationCode", "1234",
                "oldPassword", "old", "password", "new").outcome);
    }
}
