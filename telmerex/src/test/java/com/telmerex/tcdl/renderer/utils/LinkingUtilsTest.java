/*
 * Checks where LinkingUtils finds the relative-link flag and the link and binary-link prefixes.
 * Execution arguments in the TransformContext are consulted first, then the ClaimStore bound to
 * the current WebContext, and with neither the flag is off and the prefixes are empty. Prefixes
 * come back trimmed, and a blank prefix counts as absent. parseUri returns CMURI.NULL_URI for text
 * it cannot parse.
 */
package com.telmerex.tcdl.renderer.utils;

import static com.telmerex.ambientdata.web.WebClaims.TCDL_RENDER_BINARY_LINK_PREFIX;
import static com.telmerex.ambientdata.web.WebClaims.TCDL_RENDER_LINK_PREFIX;
import static com.telmerex.ambientdata.web.WebClaims.TCDL_RENDER_RELATIVE_LINK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.ambientdata.web.ClaimStore;
import com.telmerex.ambientdata.web.WebContext;
import com.telmerex.tcdl.GlobalExecutionArguments;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.util.CMURI;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LinkingUtilsTest {

    private static TransformContext context(Map<String, Object> args) {
        // Argument keys are the claim names as strings, so one map can stand in for each claim.
        return new TransformContext("tcm:5-10-64", Map.of(), args == null ? null : new GlobalExecutionArguments(args));
    }

    private static void bindClaims(boolean relative, String prefix, String binaryPrefix) {
        ClaimStore claims = new ClaimStore();
        claims.put(TCDL_RENDER_RELATIVE_LINK, relative);
        claims.put(TCDL_RENDER_LINK_PREFIX, prefix);
        claims.put(TCDL_RENDER_BINARY_LINK_PREFIX, binaryPrefix);
        // Binds claims for the current context. unbind clears them after each test so later tests
        // start with no claim store.
        WebContext.setCurrentClaimStore(claims);
    }

    @AfterEach
    void unbind() {
        WebContext.setCurrentClaimStore(null);
    }

    @Test
    void executionArgumentsComeFirst() {
        bindClaims(false, "/claimed", "/claimed-bin");
        // The arguments win even though the bound claims say false and "/claimed".
        TransformContext context = context(Map.of(TCDL_RENDER_RELATIVE_LINK.toString(), true,
                TCDL_RENDER_LINK_PREFIX.toString(), " /p ", TCDL_RENDER_BINARY_LINK_PREFIX.toString(), "/b"));
        assertTrue(LinkingUtils.isRelativeLinkRender(context));
        // " /p " is trimmed to "/p".
        assertEquals(Optional.of("/p"), LinkingUtils.getCustomLinkPrefix(context));
        assertEquals(Optional.of("/b"), LinkingUtils.getCustomBinaryLinkPrefix(context));
    }

    @Test
    void claimStoreElseOff() {
        TransformContext none = context(null);
        assertFalse(LinkingUtils.isRelativeLinkRender(none));
        assertEquals(Optional.empty(), LinkingUtils.getCustomLinkPrefix(none));
        // A null context is accepted, and with no claims bound it gives empty.
        assertEquals(Optional.empty(), LinkingUtils.getCustomBinaryLinkPrefix(null));

        bindClaims(true, " /c ", " ");
        assertTrue(LinkingUtils.isRelativeLinkRender(none));
        // Even a null context still falls back to the claim store.
        assertTrue(LinkingUtils.isRelativeLinkRender(null));
        assertEquals(Optional.of("/c"), LinkingUtils.getCustomLinkPrefix(none));
        // The binary claim " " trims to blank and so is treated as absent.
        assertEquals(Optional.empty(), LinkingUtils.getCustomBinaryLinkPrefix(none));

        // The argument "true" is a String, not a Boolean. The result is false and the true claim
        // is not consulted.
        assertFalse(LinkingUtils.isRelativeLinkRender(context(Map.of(TCDL_RENDER_RELATIVE_LINK.toString(), "true"))));
        // A blank string argument falls through to the claim "/c", but the non-String 1 gives
        // empty without falling through.
        assertEquals(Optional.of("/c"), LinkingUtils.getCustomLinkPrefix(context(Map.of(TCDL_RENDER_LINK_PREFIX.toString(), "  "))));
        assertEquals(Optional.empty(), LinkingUtils.getCustomLinkPrefix(context(Map.of(TCDL_RENDER_LINK_PREFIX.toString(), 1))));
    }

    @Test
    void badCmUriGivesNullUri() {
        // "page-10" cannot be parsed, so the shared NULL_URI instance comes back, while an "ish"
        // URI parses and prints unchanged.
        assertSame(CMURI.NULL_URI, LinkingUtils.parseUri("page-10"));
        assertEquals("ish:5-10-64", LinkingUtils.parseUri("ish:5-10-64").toString());
    }
}
