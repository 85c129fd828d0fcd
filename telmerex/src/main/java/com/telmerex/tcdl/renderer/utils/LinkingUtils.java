package com.telmerex.tcdl.renderer.utils;

import com.telmerex.ambientdata.web.WebClaims;
import com.telmerex.ambientdata.web.WebContext;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.util.CMURI;

import java.net.URI;
import java.text.ParseException;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is an utility class used by the TCDL tags for getting various parameters
 * from the execution context.
 */
public final class LinkingUtils {
    private static final Logger LOG = LoggerFactory.getLogger(LinkingUtils.class);

    /**
     * Private constructor for utility classes.
     */
    private LinkingUtils() {
    }

    /**
     * Check if the link renderer is on relative links.
     *
     * @param context Convertor internal context ({@link TransformContext})
     * @return <tt>true</tt> if the the link renderer is on relative links.
     */
    public static boolean isRelativeLinkRender(final TransformContext context) {
        if (context == null) {
            return isRelativeLinkRender();
        }

        // A global execution argument overrides the claim store. Only a Boolean TRUE counts, so a
        // String "true" yields false. Without the argument, the claim store decides.
        return context.getGlobalExecutionArguments()
                .flatMap(arguments -> arguments
                                .getArgument(WebClaims.TCDL_RENDER_RELATIVE_LINK.toString())
                )
                .map(arg -> Boolean.TRUE.equals(arg))
                .orElseGet(LinkingUtils::isRelativeLinkRender);
    }

    /**
     * With no current claim store, relative links are off.
     */
    private static boolean isRelativeLinkRender() {
        return Optional.ofNullable(WebContext.getCurrentClaimStore())
                .map(claimStore -> (Boolean.TRUE.equals(claimStore.get(WebClaims.TCDL_RENDER_RELATIVE_LINK))))
                .orElse(false);
    }

    /**
     * Get the custom link prefix.
     *
     * @param context Convertor internal context ({@link TransformContext})
     * @return Optional for the link prefix
     */
    public static Optional<String> getCustomLinkPrefix(final TransformContext context) {
        return getStringClaim(context, WebClaims.TCDL_RENDER_LINK_PREFIX);
    }

    /**
     * Get the custom binary link prefix.
     *
     * @param context Convertor internal context ({@link TransformContext})
     * @return Optional for the binary link prefix
     */
    public static Optional<String> getCustomBinaryLinkPrefix(final TransformContext context) {
        return getStringClaim(context, WebClaims.TCDL_RENDER_BINARY_LINK_PREFIX);
    }

    /**
     * A non-blank argument wins. A missing or whitespace-only argument falls back to the claim
     * store. Values are trimmed, e.g. " /p " becomes "/p".
     */
    private static Optional<String> getStringClaim(final TransformContext context, final URI claimUri) {
        Optional<String> result = Optional.empty();
        // A non-String argument throws ClassCastException inside this try. It is logged and empty
        // is returned without consulting the claim store.
        try {
            if (context != null) {
                result = context.getGlobalExecutionArguments()
                        .map(arguments -> ((String) arguments.getArgument(claimUri.toString(), "")).trim())
                        .filter(arg -> !arg.isEmpty());
            }
            if (!result.isPresent()) {
                result = getStringClaim(claimUri);
            }
        } catch (ClassCastException e) {
            LOG.error("Claim store has a value of invalid type for key {}. The value skipped.", claimUri.toString(), e);
        }
        return result;
    }

    /**
     * Empty when there is no claim store or the value is null or blank.
     */
    private static Optional<String> getStringClaim(final URI claimUri) {
        return Optional.ofNullable(WebContext.getCurrentClaimStore())
                .map(claimStore -> claimStore.get(claimUri, String.class))
                .filter(Objects::nonNull)
                .map(String::trim)
                .filter(value -> !value.isEmpty());
    }

    /**
     * Parses an cmuri and returns a CMURI of it. If the cmuri is not valid returns a null uri
     *
     * @param cmuri Candidate cm uri
     * @return A {@link CMURI} instance
     */
    public static CMURI parseUri(final String cmuri) {
        // Unparsable input returns CMURI.NULL_URI instead of throwing, so callers always get a
        // non-null result.
        try {
            return new CMURI(cmuri);
        } catch (ParseException e) {
            LOG.error("Couldn't parse uri " + cmuri + " for rendering a TCDL tag: " + e.getMessage());
            return CMURI.NULL_URI;
        }
    }

}
