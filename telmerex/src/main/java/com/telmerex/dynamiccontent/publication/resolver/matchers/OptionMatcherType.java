/*
 * Weights for each matcher outcome; MIN_ACCEPTABLE_WEIGHT is 2000 + 7000 + 3000 + 10 = 12010, the
 * lowest total a mapping can be chosen with.
 */
package com.telmerex.dynamiccontent.publication.resolver.matchers;

public enum OptionMatcherType {
	PROTOCOL(2_000), DOMAIN(7_000), PORT(3_000), PATH_BEGINNING(500), PATH_SUB_OF_ROOT(10);

	public static final int MIN_ACCEPTABLE_WEIGHT = PROTOCOL.weight + DOMAIN.weight + PORT.weight + PATH_SUB_OF_ROOT.weight;

	private final int weight;

	public int getWeight() {
		return weight;
	}

	OptionMatcherType(int value) {
		weight = value;
	}
}
