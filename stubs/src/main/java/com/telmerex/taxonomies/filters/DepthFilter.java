/*
 * Stand-in for the platform's DepthFilter (not available here): loads the given number of levels
 * below the root keyword. Only direction 1 (down) is known here; with any other direction no
 * level below the root is loaded.
 */
package com.telmerex.taxonomies.filters;

public class DepthFilter implements TaxonomyFilter {
    private static final int DIRECTION_DOWN = 1;

    private final int depth;
    private final int direction;

    public DepthFilter(int depth, int direction) {
        this.depth = depth;
        this.direction = direction;
    }

    @Override
    public boolean acceptsDepth(int level) {
        return direction == DIRECTION_DOWN && level <= depth;
    }
}
