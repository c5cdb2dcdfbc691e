// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core.models;

import androidx.annotation.Nullable;

public class AuthToken {
    private final String idToken;
    private final String accessToken;
    private final String refreshToken;
    private final String tokenType;
    @Nullable
    private final Integer expiresIn;
    @Nullable
    private final OpenIdUser user;

    public AuthToken(String idToken, String accessToken, String refreshToken, String tokenType,
                     @Nullable Integer expiresIn, @Nullable OpenIdUser user) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.user = user;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    /** Seconds the access token is valid for, or null when unknown. */
    @Nullable
    public Integer getExpiresIn() {
        return expiresIn;
    }

    @Nullable
    public OpenIdUser getUser() {
        return user;
    }
}
