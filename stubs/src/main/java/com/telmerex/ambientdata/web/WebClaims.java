/*
 * Stand-in for the platform's web claims (not available here): the URIs under which link
 * rendering settings are kept in a claim store or handed in as execution arguments.
 */
package com.telmerex.ambientdata.web;

import java.net.URI;

public final class WebClaims {
    /** Boolean: render relative links. */
    public static final URI TCDL_RENDER_RELATIVE_LINK = URI.create("telmerex:tcdl:render:link:relative");
    /** String: the prefix of rendered links. */
    public static final URI TCDL_RENDER_LINK_PREFIX = URI.create("telmerex:tcdl:render:link:prefix");
    /** String: the prefix of rendered binary links. */
    public static final URI TCDL_RENDER_BINARY_LINK_PREFIX = URI.create("telmerex:tcdl:render:link:binaryprefix");

    private WebClaims() {
    }
}
