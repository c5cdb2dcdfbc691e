/*
 * Exposes identity calls from the ReachFive SDK to React Native JavaScript: SDK setup, password
 * login, logout, token refresh, password-reset requests and password updates. initSDK must succeed
 * in building the shared ReachFive instance held in a field first; until then every other method
 * rejects with the not-configured message. Each method checks its ReadableMap and rejects with an
 * empty code and "Invalid config" when a required value is missing. Otherwise it calls the SDK
 * with a success lambda that resolves the promise and a failure lambda that rejects it with the
 * SDK error. Tokens leave through convertAuthTokenToMap, and they come back in as maps that are
 * rebuilt into AuthToken and OpenIdUser objects.
 */
package com.zalvenix.reachfive;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.reach5.identity.sdk.core.ReachFive;
import com.reach5.identity.sdk.core.models.Address;
import com.reach5.identity.sdk.core.models.AuthToken;
import com.reach5.identity.sdk.core.models.OpenIdUser;
import com.reach5.identity.sdk.core.models.SdkConfig;
import com.reach5.identity.sdk.core.models.requests.UpdatePasswordRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One module object serves every JavaScript call, so the SDK instance field below is shared by all
 * the bridge methods.
 */
public class ReachFiveModule extends ReactContextBaseJavaModule {
    /**
     * Used only in initSDK, to fetch the Activity the SDK is built on.
     */
    private ReactApplicationContext mContext;
    /**
     * Stays null until initSDK passes its checks, and each later initSDK call replaces it. It is
     * assigned before initialize reports back, so another method called while initialization is
     * still pending, or after it failed, passes the null check.
     */
    private ReachFive mReachFiveInstance = null;

    /**
     * Every rejection using this message, or the one below, passes an empty string as the error
     * code, so JavaScript can tell these local checks apart from SDK errors, which carry a code.
     */
    private static final String NOT_CONFIGURED_ERROR_MESSAGE = "Reach5 is not configured";
    private static final String INVALID_CONFIG_MESSAGE = "Invalid config";

    /**
     * Returned by getName; React Native uses it as the module's key on the JavaScript side.
     */
    private static final String NAME = "Reach5SDK";

    public ReachFiveModule(ReactApplicationContext reactContext) {
        mContext = reactContext;
    }

    /**
     * Builds the JavaScript-side token object: the top-level token fields, a nested "user" map,
     * and inside that a nested "address" map. refreshAccessToken and updatePassword read the same
     * key names back, so renaming a key here breaks the round trip.
     */
    private WritableMap convertAuthTokenToMap(AuthToken authToken) {
        WritableMap writableAuthToken = Arguments.createMap();
        writableAuthToken.putString("accessToken", authToken.getAccessToken());
        // If the expiry is absent, the read throws NullPointerException and 0 is written instead,
        // so the conversion does not fail; JavaScript then sees expiresIn 0 rather than a missing
        // value.
        try {
            writableAuthToken.putInt("expiresIn", authToken.getExpiresIn());
        } catch (NullPointerException e) {
            writableAuthToken.putInt("expiresIn", 0);
        }
        writableAuthToken.putString("idToken", authToken.getIdToken());
        writableAuthToken.putString("refreshToken", authToken.getRefreshToken());
        writableAuthToken.putString("tokenType", authToken.getTokenType());

        // The profile map is always created but is attached only when the token carries a user;
        // otherwise "user" is set to null.
        WritableMap writableProfile = Arguments.createMap();
        OpenIdUser profile = authToken.getUser();
        if (profile != null) {
            // A failing id read stores null instead of aborting the conversion.
            try {
                writableProfile.putString("id", profile.getId());
            } catch (NullPointerException e) {
                writableProfile.putString("id", null);
            }
            writableProfile.putString("name", profile.getName());
            writableProfile.putString("preferredUsername", profile.getPreferredUsername());
            writableProfile.putString("givenName", profile.getGivenName());
            writableProfile.putString("familyName", profile.getFamilyName());
            writableProfile.putString("middleName", profile.getMiddleName());
            writableProfile.putString("nickname", profile.getNickname());
            writableProfile.putString("picture", profile.getPicture());
            writableProfile.putString("website", profile.getWebsite());
            writableProfile.putString("email", profile.getEmail());
            // A missing verification flag becomes false, so JavaScript cannot tell "not verified"
            // from "unknown". By contrast, convertMapToOpenIdUser turns a missing flag into null.
            try {
                writableProfile.putBoolean("emailVerified", profile.getEmailVerified());
            } catch (NullPointerException e) {
                writableProfile.putBoolean("emailVerified", false);
            }
            writableProfile.putString("gender", profile.getGender());
            writableProfile.putString("zoneinfo", profile.getZoneinfo());
            writableProfile.putString("locale", profile.getLocale());
            writableProfile.putString("phoneNumber", profile.getPhoneNumber());
            // Same fallback as emailVerified: a missing phone verification flag is sent as false.
            try {
                writableProfile.putBoolean("phoneNumberVerified", profile.getPhoneNumberVerified());
            } catch (NullPointerException e) {
                writableProfile.putBoolean("phoneNumberVerified", false);
            }

            // The address is nested one level deeper, under "user"."address"; a user without an
            // address gets an explicit null entry.
            WritableMap writableAddress = Arguments.createMap();
            Address address = profile.getAddress();
            if (address != null) {
                try {
                    writableAddress.putString("country", address.getCountry());
                } catch (NullPointerException e) {
                    writableAddress.putString("country", null);
                }
                writableAddress.putString("formatted", address.getFormatted());
                writableAddress.putString("locality", address.getLocality());
                writableAddress.putString("postalCode", address.getPostalCode());
                writableAddress.putString("region", address.getRegion());
                writableAddress.putString("streetAddress", address.getStreetAddress());
                writableProfile.putMap("address", writableAddress);
            } else {
                writableProfile.putMap("address", null);
            }

            writableAuthToken.putMap("user", writableProfile);
        } else {
            writableAuthToken.putMap("user", null);
        }

        return writableAuthToken;
    }

    /**
     * Rebuilds an SDK user from a JavaScript map shaped like the "user" map produced above. It is
     * used for the "user" entry in refreshAccessToken and for both token maps in updatePassword.
     */
    private OpenIdUser convertMapToOpenIdUser(ReadableMap authTokenUser) {
        String id = authTokenUser.getString("id");
        String name = authTokenUser.getString("name");
        String preferredUsername = authTokenUser.getString("preferredUsername");
        String givenName = authTokenUser.getString("givenName");
        String familyName = authTokenUser.getString("familyName");
        String middleName = authTokenUser.getString("middleName");
        String nickname = authTokenUser.getString("nickname");
        String picture = authTokenUser.getString("picture");
        String website = authTokenUser.getString("website");
        String email = authTokenUser.getString("email");
        // Any exception from the boolean read leaves the flag null. So an absent key, or a value
        // that is not a boolean, becomes null here, even though convertAuthTokenToMap sends a
        // missing flag as false.
        Boolean emailVerified = null;
        try {
            emailVerified = authTokenUser.getBoolean("emailVerified");
        } catch (Exception e) {
            // Do nothing
        }
        String gender = authTokenUser.getString("gender");
        String zoneinfo = authTokenUser.getString("zoneinfo");
        String locale = authTokenUser.getString("locale");
        String phoneNumber = authTokenUser.getString("phoneNumber");
        Boolean phoneNumberVerified = null;
        try {
            phoneNumberVerified = authTokenUser.getBoolean("phoneNumberVerified");
        } catch (Exception e) {
            // Do nothing
        }
        // An address map yields an Address object; with no "address" key, or a null value, the
        // user has no address at all.
        ReadableMap addressReadableMap = authTokenUser.getMap("address");
        Address address = null;
        if (addressReadableMap != null) {
            // country is not normalized to "" like the other parts. A null returned by getString
            // stays null, and "" remains only if the read throws NullPointerException.
            String country = "";
            try {
                country = addressReadableMap.getString("country");
            } catch (NullPointerException e) {
                // Do nothing
            }

            String formatted = addressReadableMap.getString("formatted"),
                    locality = addressReadableMap.getString("locality"),
                    postalCode = addressReadableMap.getString("postalCode"),
                    region = addressReadableMap.getString("region"),
                    streetAddress = addressReadableMap.getString("streetAddress");
            // Missing address parts become empty strings. For example, {locality: "Lyon"} gives
            // formatted "", streetAddress "", locality "Lyon", region "", postalCode "".
            formatted = formatted == null ? "" : formatted;
            locality = locality == null ? "" : locality;
            postalCode = postalCode == null ? "" : postalCode;
            region = region == null ? "" : region;
            streetAddress = streetAddress == null ? "" : streetAddress;
            // The constructor order (formatted, streetAddress, locality, region, postalCode,
            // country) differs from the order the keys are read in, so keep the arguments aligned
            // when editing.
            address = new Address(formatted, streetAddress, locality, region, postalCode, country);
        }
        // birthdate and externalId are read here, but convertAuthTokenToMap never writes them. A
        // user sent to JavaScript and back therefore loses them unless the caller adds them.
        String birthdate = authTokenUser.getString("birthdate");
        String externalId = authTokenUser.getString("externalId");
        return new OpenIdUser(
                id,
                name,
                preferredUsername,
                givenName,
                familyName,
                middleName,
                nickname,
                picture,
                website,
                email,
                emailVerified,
                gender,
                zoneinfo,
                locale,
                phoneNumber,
                phoneNumberVerified,
                address,
                birthdate,
                externalId
        );
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Requires domain, clientId and scheme plus a current Activity. All three failures use the
     * same invalid-config rejection, so the message alone does not say which check failed.
     */
    @ReactMethod
    public void initSDK(
            @Nullable ReadableMap config,
            Promise promise
    ) {
        if (config == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }

        String domain = config.getString("domain"),
                clientId = config.getString("clientId"),
                scheme = config.getString("scheme");
        if (domain == null || clientId == null || scheme == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }
        // The SDK is bound to whatever Activity is in the foreground at call time; with no
        // Activity, no instance is created and the old one, if any, stays in place.
        Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }

        SdkConfig sdkConfig = new SdkConfig(domain, clientId, scheme);
        // An empty provider-creator list is passed, so this module registers no provider creators
        // with the SDK.
        List providerCreators = new ArrayList<>();
        mReachFiveInstance = new ReachFive(activity, sdkConfig, providerCreators);
        mReachFiveInstance.initialize(
                (providers) -> {
                    promise.resolve(null);
                    return null;
                },
                (error) -> {
                    // Formatting the code with %s turns any code type into a string, for example
                    // 401 into "401" and a null code into "null", because Promise.reject takes a
                    // string code.
                    promise.reject(
                            String.format("%s", error.getCode()),
                            error.getMessage(),
                            error
                    );
                    return null;
                }
        );
    }

    /**
     * Requires username and password; scopes are optional.
     */
    @ReactMethod
    public void loginWithPassword(
            @Nullable ReadableMap params,
            Promise promise
    ) {
        if (mReachFiveInstance == null) {
            promise.reject("", NOT_CONFIGURED_ERROR_MESSAGE);
            return;
        } else if (params == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }

        String username = params.getString("username"),
                password = params.getString("password");
        if (username == null || password == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }
        ReadableArray scopesReadableArray = params.getArray("scopes");
        // Without a "scopes" array, an empty list is sent, which leaves scope choice to the SDK.
        List<String> scopesArray = new ArrayList<String>();
        if (scopesReadableArray != null) {
            // Each element is turned into a string, and null entries become "". For example,
            // ["openid", null] is sent as ["openid", ""].
            for (Object scope: scopesReadableArray.toArrayList()) {
                scopesArray.add(Objects.toString(scope, ""));
            }
        }
        mReachFiveInstance.loginWithPassword(
                username,
                password,
                scopesArray,
                (authToken) -> {
                    // The new token is converted to the map shape that refreshAccessToken and
                    // updatePassword accept back.
                    promise.resolve(convertAuthTokenToMap(authToken));
                    return null;
                },
                (error) -> {
                    promise.reject(
                            String.format("%s", error.getCode()),
                            error.getMessage(),
                            error
                    );
                    return null;
                }
        );
    }

    @ReactMethod
    public void logout(
            Promise promise
    ) {
        // Logout needs no parameters, only a configured instance; the Unit result is dropped and
        // JavaScript receives null.
        if (mReachFiveInstance == null) {
            promise.reject("", NOT_CONFIGURED_ERROR_MESSAGE);
            return;
        }

        mReachFiveInstance.logout(
                (unit) -> {
                    promise.resolve(null);
                    return null;
                },
                (error) -> {
                    promise.reject(String.format("%s", error.getCode()), error.getMessage(), error);
                    return null;
                }
        );
    }

    /**
     * Takes back a token map shaped like convertAuthTokenToMap's output and asks the SDK for a new
     * one. accessToken is the only required field; every other field may be missing and is then
     * passed as null.
     */
    @ReactMethod
    public void refreshAccessToken(
            @Nullable ReadableMap params,
            Promise promise
    ) {
        if (mReachFiveInstance == null) {
            promise.reject("", NOT_CONFIGURED_ERROR_MESSAGE);
            return;
        } else if (params == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }

        String idToken = params.getString("idToken"),
                accessToken = params.getString("accessToken");
        Integer expiresIn = null;
        // A missing or non-numeric expiresIn stays null instead of rejecting the call. Note that a
        // token that went out through convertAuthTokenToMap with no expiry comes back as 0, not
        // null.
        try {
            expiresIn = params.getInt("expiresIn");
        } catch (Exception e) {
            // Do nothing
        }
        String refreshToken = params.getString("refreshToken"),
                tokenType = params.getString("tokenType");
        // The user is converted before the accessToken check, so an exception thrown during that
        // conversion escapes before the rejection below can run.
        ReadableMap authTokenUserReadableMap = params.getMap("user");
        OpenIdUser authTokenUser = null;
        if (authTokenUserReadableMap != null) {
            authTokenUser = convertMapToOpenIdUser(authTokenUserReadableMap);
        }
        if (accessToken == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }
        // The constructor order here is idToken, accessToken, refreshToken, tokenType, expiresIn,
        // user, which differs from the order the values were read in.
        AuthToken authToken = new AuthToken(
                idToken,
                accessToken,
                refreshToken,
                tokenType,
                expiresIn,
                authTokenUser
        );
        mReachFiveInstance.refreshAccessToken(
                authToken,
                (newAuthToken) -> {
                    // The refreshed token goes through the same conversion as a login result, so
                    // JavaScript handles both alike.
                    promise.resolve(convertAuthTokenToMap(newAuthToken));
                    return null;
                },
                (error) -> {
                    promise.reject(String.format("%s", error.getCode()), error.getMessage(), error);
                    return null;
                }
        );
    }

    /**
     * Chooses between two reset channels. A phone number takes priority; only when it is absent
     * are email and redirectUrl both required. For example, {phoneNumber, email} takes the phone
     * path and ignores email.
     */
    @ReactMethod
    public void requestPasswordReset(@Nullable ReadableMap params, Promise promise) {
        if (mReachFiveInstance == null) {
            promise.reject("", NOT_CONFIGURED_ERROR_MESSAGE);
            return;
        } else if (params == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }
        String phoneNumber = params.getString("phoneNumber");
        if (phoneNumber != null) {
            // The phone path passes null for the email and redirect URL arguments; the email path
            // below does the reverse.
            mReachFiveInstance.requestPasswordReset(
                    null,
                    null,
                    phoneNumber,
                    (unit) -> {
                        promise.resolve(null);
                        return null;
                    },
                    (error) -> {
                        promise.reject(String.format("%s", error.getCode()), error.getMessage(), error);
                        return null;
                    }
            );
        } else {
            String email = params.getString("email"),
                    redirectUrl = params.getString("redirectUrl");
            if (email == null || redirectUrl == null) {
                promise.reject("", INVALID_CONFIG_MESSAGE);
                return;
            }
            mReachFiveInstance.requestPasswordReset(
                    email,
                    redirectUrl,
                    null,
                    (unit) -> {
                        promise.resolve(null);
                        return null;
                    },
                    (error) -> {
                        promise.reject(String.format("%s", error.getCode()), error.getMessage(), error);
                        return null;
                    }
            );
        }
    }

    /**
     * Reads every possible input, then builds exactly one kind of UpdatePasswordRequest from the
     * first combination that is complete. If no combination is complete, it rejects without
     * calling the SDK.
     */
    @ReactMethod
    public void updatePassword(@Nullable ReadableMap params, Promise promise) {
        if (mReachFiveInstance == null) {
            promise.reject("", NOT_CONFIGURED_ERROR_MESSAGE);
            return;
        } else if (params == null) {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }
        String phoneNumber = params.getString("phoneNumber"),
                email = params.getString("email");
        // A token map without accessToken is treated as no token at all, with no rejection. The
        // call can then still succeed through another branch, or fall through to the
        // invalid-config rejection.
        ReadableMap authTokenReadableMap = params.getMap("authToken");
        AuthToken authToken = null;
        if (authTokenReadableMap != null) {
            String accessToken = authTokenReadableMap.getString("accessToken");
            if (accessToken != null) {
                String idToken = authTokenReadableMap.getString("idToken");
                Integer expiresIn = null;
                try {
                    expiresIn = authTokenReadableMap.getInt("expiresIn");
                } catch (Exception e) {
                    // Do nothing
                }
                String refreshToken = authTokenReadableMap.getString("refreshToken"),
                        tokenType = authTokenReadableMap.getString("tokenType");
                ReadableMap authTokenUserReadableMap = authTokenReadableMap.getMap("user");
                OpenIdUser authTokenUser = null;
                if (authTokenUserReadableMap != null) {
                    authTokenUser = convertMapToOpenIdUser(authTokenUserReadableMap);
                }
                authToken = new AuthToken(
                        idToken,
                        accessToken,
                        refreshToken,
                        tokenType,
                        expiresIn,
                        authTokenUser
                );
            }
        }
        // Parsed exactly like authToken above, but it feeds only the fresh-token branch, which
        // needs no old password.
        ReadableMap freshAuthTokenReadableMap = params.getMap("freshAuthToken");
        AuthToken freshAuthToken = null;
        if (freshAuthTokenReadableMap != null) {
            String accessToken = freshAuthTokenReadableMap.getString("accessToken");
            if (accessToken != null) {
                String idToken = freshAuthTokenReadableMap.getString("idToken");
                Integer expiresIn = null;
                try {
                    expiresIn = freshAuthTokenReadableMap.getInt("expiresIn");
                } catch (Exception e) {
                    // Do nothing
                }
                String refreshToken = freshAuthTokenReadableMap.getString("refreshToken"),
                        tokenType = freshAuthTokenReadableMap.getString("tokenType");
                ReadableMap freshAuthTokenUserReadableMap = freshAuthTokenReadableMap.getMap("user");
                OpenIdUser freshAuthTokenUser = null;
                if (freshAuthTokenUserReadableMap != null) {
                    freshAuthTokenUser = convertMapToOpenIdUser(freshAuthTokenUserReadableMap);
                }
                freshAuthToken = new AuthToken(
                        idToken,
                        accessToken,
                        refreshToken,
                        tokenType,
                        expiresIn,
                        freshAuthTokenUser
                );
            }
        }
        String verificationCode = params.getString("verificationCode"),
                password = params.getString("password"),
                oldPassword = params.getString("oldPassword");
        // Order of precedence: SMS code, email code, token plus old password, then fresh token.
        // password is required in every branch, and verificationCode is shared by the first two.
        // For example, {email, verificationCode, password, authToken, oldPassword} produces
        // EmailParams, and the token is ignored.
        UpdatePasswordRequest updatePasswordRequest = null;
        if (phoneNumber != null && verificationCode != null && password != null) {
            updatePasswordRequest = new UpdatePasswordRequest.SmsParams(phoneNumber, verificationCode, password);
        } else if (email != null && verificationCode != null && password != null) {
            updatePasswordRequest = new UpdatePasswordRequest.EmailParams(email, verificationCode, password);
        } else if (authToken != null && oldPassword != null && password != null) {
            updatePasswordRequest = new UpdatePasswordRequest.AccessTokenParams(authToken, oldPassword, password);
        } else if (freshAuthToken != null && password != null) {
            updatePasswordRequest = new UpdatePasswordRequest.FreshAccessTokenParams(freshAuthToken, password);
        } else {
            promise.reject("", INVALID_CONFIG_MESSAGE);
            return;
        }
        // Only one request object reaches the SDK. Success resolves with null, and JavaScript gets
        // no new token back from this call.
        mReachFiveInstance.updatePassword(
                updatePasswordRequest,
                (unit) -> {
                    promise.resolve(null);
                    return null;
                },
                (error) -> {
                    promise.reject(String.format("%s", error.getCode()), error.getMessage(), error);
                    return null;
                }
        );
    }
}
