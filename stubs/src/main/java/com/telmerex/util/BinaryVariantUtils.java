/*
 * Stand-in for the platform's BinaryVariantUtils (not available here): helpers for binary
 * variant ids.
 */
package com.telmerex.util;

public final class BinaryVariantUtils {
    private BinaryVariantUtils() {
    }

    /** A variant id that is null or blank names the default variant. */
    public static boolean isEmptyVariantId(String variantId) {
        return variantId == null || variantId.trim().isEmpty();
    }
}
