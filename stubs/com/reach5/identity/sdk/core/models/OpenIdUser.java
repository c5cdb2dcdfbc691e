// Stand-in for the ReachFive identity SDK, the client of a sign-in service: it answers in memory,
// computing each answer from its input, and sends nothing anywhere; see README.md.
package com.reach5.identity.sdk.core.models;

import androidx.annotation.Nullable;

/** The signed-in person, as the OpenID Connect claims name them. */
public class OpenIdUser {
    private final String id;
    private final String name;
    private final String preferredUsername;
    private final String givenName;
    private final String familyName;
    private final String middleName;
    private final String nickname;
    private final String picture;
    private final String website;
    private final String email;
    @Nullable
    private final Boolean emailVerified;
    private final String gender;
    private final String zoneinfo;
    private final String locale;
    private final String phoneNumber;
    @Nullable
    private final Boolean phoneNumberVerified;
    @Nullable
    private final Address address;

    /** birthdate and externalId are taken in the SDK's order; nothing here reads them. */
    public OpenIdUser(String id, String name, String preferredUsername, String givenName, String familyName,
                      String middleName, String nickname, String picture, String website, String email,
                      @Nullable Boolean emailVerified, String gender, String zoneinfo, String locale,
                      String phoneNumber, @Nullable Boolean phoneNumberVerified, @Nullable Address address,
                      String birthdate, String externalId) {
        this.id = id;
        this.name = name;
        this.preferredUsername = preferredUsername;
        this.givenName = givenName;
        this.familyName = familyName;
        this.middleName = middleName;
        this.nickname = nickname;
        this.picture = picture;
        this.website = website;
        this.email = email;
        this.emailVerified = emailVerified;
        this.gender = gender;
        this.zoneinfo = zoneinfo;
        this.locale = locale;
        this.phoneNumber = phoneNumber;
        this.phoneNumberVerified = phoneNumberVerified;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreferredUsername() {
        return preferredUsername;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    @Nullable
    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public String getGender() {
        return gender;
    }

    public String getZoneinfo() {
        return zoneinfo;
    }

    public String getLocale() {
        return locale;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public Boolean getPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    @Nullable
    public Address getAddress() {
        return address;
    }
}
