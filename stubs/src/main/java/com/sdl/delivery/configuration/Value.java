/* Stand-in for the platform's configuration Value (not available here): the text of a configuration attribute. */
package com.sdl.delivery.configuration;

import java.math.BigInteger;

public class Value {
    private final String value;

    public Value(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public BigInteger asBigInteger() {
        return new BigInteger(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
