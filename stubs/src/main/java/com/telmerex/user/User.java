/*
 * Stand-in for the platform's User (not available here): a visitor of a personalized presentation,
 * known by id (and login when logged in); valid once it has an id.
 */
package com.telmerex.user;

public interface User {
    int getId();

    int getPresentationId();

    String getLogin();

    boolean isValid();
}
