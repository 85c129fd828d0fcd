/*
 * Stand-in for the platform's ObjectSize (not available here): estimates memory sizes for the
 * object cache.
 */
package com.telmerex.util;

public final class ObjectSize {
    private ObjectSize() {
    }

    /** An estimate of a string's size in bytes: a header plus two bytes a character; 0 for null. */
    public static int sizeofString(String value) {
        return value == null ? 0 : 40 + 2 * value.length();
    }
}
