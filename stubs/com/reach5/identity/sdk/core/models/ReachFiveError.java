// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core.models;

import androidx.annotation.Nullable;

/** A failed call: a message and, for a rejected request, its HTTP status code. */
public class ReachFiveError extends Exception {
    @Nullable
    private final Integer code;

    public ReachFiveError(String message, @Nullable Integer code) {
        super(message);
        this.code = code;
    }

    @Nullable
    public Integer getCode() {
        return code;
    }
}
