/*
 * Holds the fixed score each option matcher returns on a match. DOMAIN outweighs PATH_BEGINNING,
 * which outweighs PORT, PATH_SUB_OF_ROOT and PROTOCOL.
 */
package com.telmerex.dynamiccontent.publication.resolver;

/**
 * List of all the Option Matchers weights.
 */
public enum OptionMatcherType {
    PROTOCOL (1),
    DOMAIN (10000),
    PORT (1000),
    PATH_BEGINNING (5000),
    PATH_SUB_OF_ROOT(10);

    private final int weight;

    private OptionMatcherType (int weight) {
        this.weight = weight;
    }

    public int toInt() {
        return weight;
    }

    /**
     * Returns DOMAIN's weight, 10000.
     */
    public static int getLowerMatch() {
        return DOMAIN.weight;
    }
}
