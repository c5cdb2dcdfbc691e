// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core.models;

public class Address {
    private final String formatted;
    private final String streetAddress;
    private final String locality;
    private final String region;
    private final String postalCode;
    private final String country;

    public Address(String formatted, String streetAddress, String locality, String region, String postalCode, String country) {
        this.formatted = formatted;
        this.streetAddress = streetAddress;
        this.locality = locality;
        this.region = region;
        this.postalCode = postalCode;
        this.country = country;
    }

    public String getFormatted() {
        return formatted;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
