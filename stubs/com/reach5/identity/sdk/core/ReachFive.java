// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core;

import android.app.Activity;
import android.util.Log;

import com.reach5.identity.sdk.core.models.AuthToken;
import com.reach5.identity.sdk.core.models.OpenIdUser;
import com.reach5.identity.sdk.core.models.ReachFiveError;
import com.reach5.identity.sdk.core.models.SdkConfig;
import com.reach5.identity.sdk.core.models.requests.UpdatePasswordRequest;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The SDK's entry point. Each call logs one line (tag "ReachFive") naming the call and the account
 * it is for, never a password, then ends in exactly one of its two callbacks.
 */
public class ReachFive {
    private static final String TAG = "ReachFive";
    private static final int BAD_REQUEST = 400;
    /**
     * A fixed lifetime in this stub; the real SDK reports the lifetime that the service granted.
     */
    private static final int EXPIRES_IN_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Makes the sign-in provider that a creator stands for, on the app's Activity. */
    public interface ProviderCreator {
        Object create(Activity activity);
    }

    private final Activity activity;
    private final SdkConfig sdkConfig;
    private final List<ProviderCreator> providerCreators;

    public ReachFive(Activity activity, SdkConfig sdkConfig, List<ProviderCreator> providerCreators) {
        this.activity = activity;
        this.sdkConfig = sdkConfig;
        this.providerCreators = providerCreators;
    }

    public void initialize(Function1<List<Object>, Unit> success, Function1<ReachFiveError, Unit> failure) {
        Log.i(TAG, "initialize " + sdkConfig.getClientId() + " on " + sdkConfig.getDomain());
        if (isBlank(sdkConfig.getDomain()) || isBlank(sdkConfig.getClientId())) {
            failure.invoke(new ReachFiveError("A domain and a client id are required", null));
            return;
        }
        List<Object> providers = new ArrayList<>();
        for (ProviderCreator providerCreator : providerCreators) {
            providers.add(providerCreator.create(activity));
        }
        success.invoke(providers);
    }

    /**
     * With "openid" in the scopes the token also carries an id token and the user, whose id is
     * derived from the username and whose email or phone number is the username.
     */
    public void loginWithPassword(String username, String password, List<String> scopes,
                                  Function1<AuthToken, Unit> success, Function1<ReachFiveError, Unit> failure) {
        Log.i(TAG, "loginWithPassword " + username + " " + scopes);
        if (isBlank(username) || isBlank(password)) {
            failure.invoke(new ReachFiveError("A username and a password are required", BAD_REQUEST));
            return;
        }
        OpenIdUser user = null;
        String idToken = null;
        if (scopes.contains("openid")) {
            boolean isEmail = username.contains("@");
            // A name-based UUID of the username, so the same username always gets the same id; the
            // real SDK takes the id from the service.
            String id = UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString();
            user = new OpenIdUser(id, null, null, null, null, null, null, null, null,
                    isEmail ? username : null, null, null, null, null,
                    isEmail ? null : username, null, null, null, null);
            idToken = newToken();
        }
        success.invoke(new AuthToken(idToken, newToken(), newToken(), "Bearer", EXPIRES_IN_SECONDS, user));
    }

    public void logout(Function1<Unit, Unit> success, Function1<ReachFiveError, Unit> failure) {
        Log.i(TAG, "logout " + sdkConfig.getClientId());
        success.invoke(Unit.INSTANCE);
    }

    /** A new access token for the same session: the rest of the token is carried over. */
    public void refreshAccessToken(AuthToken authToken,
                                   Function1<AuthToken, Unit> success, Function1<ReachFiveError, Unit> failure) {
        Log.i(TAG, "refreshAccessToken " + (authToken.getUser() == null ? null : authToken.getUser().getId()));
        if (isBlank(authToken.getRefreshToken())) {
            failure.invoke(new ReachFiveError("The token has no refresh token", BAD_REQUEST));
            return;
        }
        success.invoke(new AuthToken(authToken.getIdToken(), newToken(), authToken.getRefreshToken(),
                authToken.getTokenType(), EXPIRES_IN_SECONDS, authToken.getUser()));
    }

    /** Sends the reset to the phone number when there is one, else to the email. */
    public void requestPasswordReset(String email, String redirectUrl, String phoneNumber,
                                     Function1<Unit, Unit> success, Function1<ReachFiveError, Unit> failure) {
        String account = phoneNumber != null ? phoneNumber : email;
        Log.i(TAG, "requestPasswordReset " + account);
        if (isBlank(account)) {
            failure.invoke(new ReachFiveError("An email or a phone number is required", BAD_REQUEST));
            return;
        }
        success.invoke(Unit.INSTANCE);
    }

    public void updatePassword(UpdatePasswordRequest request,
                               Function1<Unit, Unit> success, Function1<ReachFiveError, Unit> failure) {
        Log.i(TAG, "updatePassword " + request.getClass().getSimpleName() + " " + request.getAccount());
        if (isBlank(request.getPassword()) || isBlank(request.getProof())) {
            failure.invoke(new ReachFiveError("A new password and its proof are required", BAD_REQUEST));
            return;
        }
        success.invoke(Unit.INSTANCE);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Random 32-byte values, base64url-encoded without padding, so 43 characters each; the real
     * SDK returns tokens that the service issued.
     */
    private static String newToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
