/*
 * Stand-in for the platform's StringUtils (not available here): null-safe emptiness checks.
 */
package com.telmerex.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
