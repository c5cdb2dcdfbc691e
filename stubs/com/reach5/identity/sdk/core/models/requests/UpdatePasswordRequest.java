// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core.models.requests;

import com.reach5.identity.sdk.core.models.AuthToken;

/**
 * A new password with what proves the caller may set it: a verification code sent by SMS or
 * email, the old password, or a fresh access token.
 */
public abstract class UpdatePasswordRequest {
    private final String account;
    private final String proof;
    private final String password;

    UpdatePasswordRequest(String account, String proof, String password) {
        this.account = account;
        this.proof = proof;
        this.password = password;
    }

    /** The phone number, email or token user id whose password changes. */
    public String getAccount() {
        return account;
    }

    public String getProof() {
        return proof;
    }

    public String getPassword() {
        return password;
    }

    private static String userIdOf(AuthToken authToken) {
        return authToken.getUser() == null ? null : authToken.getUser().getId();
    }

    public static class SmsParams extends UpdatePasswordRequest {
        public SmsParams(String phoneNumber, String verificationCode, String password) {
            super(phoneNumber, verificationCode, password);
        }
    }

    public static class EmailParams extends UpdatePasswordRequest {
        public EmailParams(String email, String verificationCode, String password) {
            super(email, verificationCode, password);
        }
    }

    /**
     * Keeps only the token's user id, or null when the token has no user, and drops the token
     * itself; the SDK's class of this name holds the whole AuthToken.
     */
    public static class AccessTokenParams extends UpdatePasswordRequest {
        public AccessTokenParams(AuthToken authToken, String oldPassword, String password) {
            super(userIdOf(authToken), oldPassword, password);
        }
    }

    public static class FreshAccessTokenParams extends UpdatePasswordRequest {
        public FreshAccessTokenParams(AuthToken freshAuthToken, String password) {
            super(userIdOf(freshAuthToken), freshAuthToken.getAccessToken(), password);
        }
    }
}
