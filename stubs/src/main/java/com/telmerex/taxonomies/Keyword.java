/*
 * Stand-in for the platform's Keyword (not available here): one keyword of a taxonomy as the
 * TaxonomyFactory reads it from the file store, with the children loaded so far.
 */
package com.telmerex.taxonomies;

import java.util.ArrayList;
import java.util.List;

public class Keyword {
    private final String keywordURI;
    private final String taxonomyURI;
    private final String keywordName;
    private final String keywordDescription;
    private final boolean keywordNavigable;
    private final int referencedContentCount;
    private final boolean hasStoredChildren;
    private final List<Keyword> keywordChildren = new ArrayList<>();
    private Keyword parentKeyword;

    Keyword(String keywordURI, String taxonomyURI, String keywordName, String keywordDescription,
            boolean keywordNavigable, int referencedContentCount, boolean hasStoredChildren) {
        this.keywordURI = keywordURI;
        this.taxonomyURI = taxonomyURI;
        this.keywordName = keywordName;
        this.keywordDescription = keywordDescription;
        this.keywordNavigable = keywordNavigable;
        this.referencedContentCount = referencedContentCount;
        this.hasStoredChildren = hasStoredChildren;
    }

    public String getKeywordURI() {
        return keywordURI;
    }

    public String getTaxonomyURI() {
        return taxonomyURI;
    }

    public String getKeywordName() {
        return keywordName;
    }

    public String getKeywordDescription() {
        return keywordDescription;
    }

    public boolean isKeywordNavigable() {
        return keywordNavigable;
    }

    /** The number of items this keyword classifies. */
    public int getReferencedContentCount() {
        return referencedContentCount;
    }

    /** The children loaded so far; empty, never null. */
    public List<Keyword> getKeywordChildren() {
        return keywordChildren;
    }

    /** True when the store holds children of this keyword, even when none are loaded. */
    public boolean hasKeywordChildren() {
        return hasStoredChildren;
    }

    public Keyword getParentKeyword() {
        return parentKeyword;
    }

    /**
     * Sets the parent and adds this keyword to the parent's children. The keyword stays in the
     * children of a former parent (callers move children while iterating over that list).
     */
    public void setParentKeyword(Keyword parent) {
        this.parentKeyword = parent;
        if (parent != null && !parent.keywordChildren.contains(this)) {
            parent.keywordChildren.add(this);
        }
    }

    @Override
    public String toString() {
        return keywordURI + " (" + keywordName + ")";
    }
}
