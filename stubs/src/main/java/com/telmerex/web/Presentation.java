/*
 * Stand-in for the platform's Presentation (not available here): the personalization settings of a
 * publication's web presentation, read by Page from the file store.
 */
package com.telmerex.web;

public class Presentation {
    private final int presentationId;
    private final boolean personalizationEnabled;
    private final String cookieName;
    private final double expireDate;

    public Presentation(int presentationId, boolean personalizationEnabled, String cookieName, double expireDate) {
        this.presentationId = presentationId;
        this.personalizationEnabled = personalizationEnabled;
        this.cookieName = cookieName;
        this.expireDate = expireDate;
    }

    public int getPresentationId() {
        return presentationId;
    }

    public boolean isPersonalizationEnabled() {
        return personalizationEnabled;
    }

    /** The name of the cookie that holds the user id. */
    public String getCookieName() {
        return cookieName;
    }

    /** How long the user cookie lives, in seconds. */
    public double getExpireDate() {
        return expireDate;
    }
}
