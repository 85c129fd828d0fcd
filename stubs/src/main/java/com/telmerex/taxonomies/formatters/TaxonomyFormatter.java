/*
 * Stand-in for the platform's TaxonomyFormatter (not available here): shapes the keyword tree the
 * TaxonomyFactory built before it is returned.
 */
package com.telmerex.taxonomies.formatters;

import com.telmerex.taxonomies.Keyword;

public interface TaxonomyFormatter {
    /** The root keyword of the tree to return, given the root of the tree as built. */
    Keyword formatTaxonomy(Keyword root);
}
