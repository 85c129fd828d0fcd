package com.telmerex.dynamiccontent.publication.resolver;

/**
 * This enum maps types of matchers and a express how important is the match between the absolute url and the
 * {@link PublicationMapping} should be. Different matchers have different weight. More weight importance has a match
 * more precise it should be.
 * 
 */
public enum OptionMatcherType
{

	/*
	 * Weights or values are set so domain match is greater than path match but less than precise authority (domain +
	 * port) match the rest sum
	 */
	PROTOCOL(1), 
	/**
	 * DOMAIN (10000) outweighs the best path score (5000 plus 10 per segment), but DOMAIN plus
	 * PORT (11000) outweighs DOMAIN plus any path score for a few segments.
	 */
	DOMAIN(10000), 
	PORT(1000), 
	PATH_ON_BEGGING(5000), 
	PATH_IN_MIDDLE(10);

	private int weight;

	private OptionMatcherType(int weight)
	{
		this.weight = weight;
	}

	public int toInt()
	{
		return this.weight;
	}

	/**
	 * At the moment of faching the {@link PublicationMapping} throgh a configuration. There is only supported to get at
	 * the moment lower limit with 5000 (or path on the beginning) If it goes wrong for the misconfigurations. It should be
	 * fixed in the access to the configuration or the configured mappings.
	 * 
	 * @return The lower limit to match a {@link PublicationMapping}. At the moment 5000
	 */
	public static int getLowerMatch()
	{
		// A root or leading-segment path match reaches this threshold on its own; a mid-path match
		// (10) never does.
		return PATH_ON_BEGGING.weight;
	}
}
