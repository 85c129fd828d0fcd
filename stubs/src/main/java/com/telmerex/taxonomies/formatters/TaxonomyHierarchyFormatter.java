/*
 * Stand-in for the platform's TaxonomyHierarchyFormatter (not available here): returns the keyword
 * tree as a parent/child hierarchy, which is how the TaxonomyFactory builds it, so the tree is
 * returned as built.
 */
package com.telmerex.taxonomies.formatters;

import com.telmerex.taxonomies.Keyword;

public class TaxonomyHierarchyFormatter implements TaxonomyFormatter {

    /**
     * @param hierarchical true asks for the keywords as a parent/child tree. This stand-in does not
     *                     act on the flag: the tree is returned as built either way.
     */
    public TaxonomyHierarchyFormatter(boolean hierarchical) {
    }

    @Override
    public Keyword formatTaxonomy(Keyword root) {
        return root;
    }
}
