// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core.models;

/** Where the SDK signs in: the account's domain and the app's client id. */
public class SdkConfig {
    private final String domain;
    private final String clientId;

    /** The scheme only names the app's redirect links, which the stand-in never follows. */
    public SdkConfig(String domain, String clientId, String scheme) {
        this.domain = domain;
        this.clientId = clientId;
    }

    public String getDomain() {
        return domain;
    }

    public String getClientId() {
        return clientId;
    }
}
