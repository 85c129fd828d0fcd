/*
 * Stand-in for the platform's TaxonomyFilter (not available here): tells the TaxonomyFactory how
 * many levels of keywords below the root keyword to load.
 */
package com.telmerex.taxonomies.filters;

public interface TaxonomyFilter {
    /** Whether keywords this many levels below the root are loaded (1 = the root's children). */
    boolean acceptsDepth(int depth);
}
