/*
 * Stand-in for the platform's claim store (not available here): the values (claims) of one
 * request, by URI.
 */
package com.telmerex.ambientdata.web;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClaimStore {
    private final Map<URI, Object> claims = new ConcurrentHashMap<>();

    /** The claim's value, or null. */
    public Object get(URI claimURI) {
        return claims.get(claimURI);
    }

    /** The claim's value as the type, or null; a value of another type throws ClassCastException. */
    public <T> T get(URI claimURI, Class<T> type) {
        return type.cast(claims.get(claimURI));
    }

    /** Sets the claim; a null value removes it. */
    public void put(URI claimURI, Object value) {
        if (value == null) {
            claims.remove(claimURI);
        } else {
            claims.put(claimURI, value);
        }
    }
}
