/*
 * Stand-in for the platform's CompositeFilter (not available here): a composite of no filters,
 * so it sets no limit and the whole tree below the root keyword is loaded.
 */
package com.telmerex.taxonomies.filters;

public class CompositeFilter implements TaxonomyFilter {
    @Override
    public boolean acceptsDepth(int depth) {
        return true;
    }
}
