/* Stand-in for the platform's KeyGenerator (not available here): builds object cache keys from their parts. */
package com.telmerex.cache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.stream.Collectors;

public final class KeyGenerator {
    private KeyGenerator() {
    }

    /** A key that equals every other key made of equal parts in the same order. */
    public static Serializable createKey(Object... parts) {
        return new Key(parts);
    }

    private static final class Key implements Serializable {
        private static final long serialVersionUID = 1L;
        private final Object[] parts;

        private Key(Object[] parts) {
            this.parts = parts.clone();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key && Arrays.equals(parts, ((Key) other).parts);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(parts);
        }

        @Override
        public String toString() {
            return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":"));
        }
    }
}
