package com.telmerex.dynamiccontent;

import com.telmerex.taxonomies.Keyword;
import com.telmerex.taxonomies.TaxonomyFactory;
import com.telmerex.taxonomies.filters.CompositeFilter;
import com.telmerex.taxonomies.filters.DepthFilter;
import com.telmerex.taxonomies.filters.TaxonomyFilter;
import com.telmerex.taxonomies.formatters.TaxonomyFormatter;
import com.telmerex.taxonomies.formatters.TaxonomyHierarchyFormatter;
import com.telmerex.util.StringUtils;

import java.util.List;

/**
 * The class is responsible for assembling taxonomy.
 *
 */
public class TaxonomyAssembler {
    /**
     * After construction these three fields are never null, because each null constructor argument
     * is replaced by a default.
     */
    private final TaxonomyFilter taxonomyFilter;
    private final TaxonomyFormatter taxonomyFormatter;
    private final TaxonomyFactory taxonomyFactory;

    public TaxonomyAssembler() {
        this(null, null, null);
    }

    /**
     * Any null argument gets its default: a CompositeFilter, a TaxonomyHierarchyFormatter(true),
     * or a new TaxonomyFactory.
     */
    public TaxonomyAssembler(TaxonomyFilter taxonomyFilter,
                             TaxonomyFormatter taxonomyFormatter,
                             TaxonomyFactory taxonomyFactory) {
        if (taxonomyFilter == null) {
            this.taxonomyFilter = new CompositeFilter();
        } else {
            this.taxonomyFilter = taxonomyFilter;
        }

        if (taxonomyFormatter == null) {
            this.taxonomyFormatter = new TaxonomyHierarchyFormatter(true);
        } else {
            this.taxonomyFormatter = taxonomyFormatter;
        }

        if (taxonomyFactory == null) {
            this.taxonomyFactory = new TaxonomyFactory();
        } else {
            this.taxonomyFactory = taxonomyFactory;
        }
    }

    /**
     * This method starts the assembly of the taxonomy
     * The output of the method is in a HTML format, where the keywords are presented as an <ul> element:
     * <ul>
     * <li class="class"><a ...>Child1 of root node</a></li>
     * <li class="class"><a ...>Child2 of root node</a>
     * <ul>
     * <li class="class"><a ...>Child1 of child2 of root node</a></li>
     * ...
     * </ul>
     * </li>
     * ...
     * <li class="class"><a ...>Child3 of root node</a></li>
     * </ul>
     * <p/>
     *
     * @param taxonomyURI          - the uri of the taxonomy to be rendered
     * @param contextKeyword       - the uri of the keyword to be rendered
     * @param showRoot             - flag that shows whether to show the parent keyword context as well
     * @param showEmptyKeywords    - flag that shows whether to show empty keywords
     * @param showDescription      - flag that shows whether to display description
     * @param pageRedirect         - the page to redirect to when clicking a keyword
     * @param keywordParameterName - the keyword parameter name to send the keyword uri to the redirect page
     * @return the html representation of the taxonomy
     */
    public StringBuffer assembleTaxonomy(String taxonomyURI, String contextKeyword, boolean showRoot,
                                         boolean showEmptyKeywords, boolean showDescription, String pageRedirect,
                                         String keywordParameterName) {
        // Passes no expand and no selected keywords, so no extra level is loaded and nothing is
        // rendered bold.
        return assembleTaxonomy(taxonomyURI, null, null, contextKeyword, showRoot, showEmptyKeywords, showDescription,
                pageRedirect, keywordParameterName);
    }

    /**
     * This method starts the assembly of the taxonomy
     * The output of the method is in a HTML format, where the keywords are presented as an <ul> element:
     * <ul>
     * <li class="class"><a ...>Child1 of root node</a></li>
     * <li class="class"><a ...>Child2 of root node</a>
     * <ul>
     * <li class="class"><a ...>Child1 of child2 of root node</a></li>
     * ...
     * </ul>
     * </li>
     * ...
     * <li class="class"><a ...>Child3 of root node</a></li>
     * </ul>
     * <p/>
     *
     * @param taxonomyURI          - the uri of the taxonomy to be rendered
     * @param expandKeywords       - the URIs of the keywords that should be expanded wen rendering the hierarchy
     * @param selectedKeywords     - the selected (bolded) keywords
     * @param contextKeyword       - the uri of the keyword to be rendered
     * @param showRoot             - flag that shows whether to show the parent keyword context as well
     * @param showEmptyKeywords    - flag that shows whether to show empty keywords
     * @param showDescription      - flag that shows whether to display description
     * @param pageRedirect         - the page to redirect to when clicking a keyword
     * @param keywordParameterName - the keyword parameter name to send the keyword uri to the redirect page
     * @return the html representation of the taxonomy
     */
    public StringBuffer assembleTaxonomy(String taxonomyURI, String[] expandKeywords, Keyword[] selectedKeywords,
                                         String contextKeyword, boolean showRoot, boolean showEmptyKeywords,
                                         boolean showDescription, String pageRedirect, String keywordParameterName) {
        // Returns null, never an empty buffer, for a null or empty URI and for a taxonomy the
        // factory cannot return.
        if (taxonomyURI == null || taxonomyURI.equals("")) {
            return null;
        }
        Keyword rootElement = taxonomyFactory.getTaxonomyKeywords(taxonomyURI, taxonomyFilter, contextKeyword,
                selectedKeywords, taxonomyFormatter);
        if (rootElement == null) {
            return null;
        }
        //the method adds the missing children to the element that needs to be expanded
        if (expandKeywords != null && expandKeywords.length > 0) {
            // This changes rootElement in place before writing, so the added children appear in
            // the output.
            expandElements(rootElement, taxonomyURI, expandKeywords, selectedKeywords);
        }

        StringBuffer stringOutput = new StringBuffer();
        // With showRoot, writeTaxonomy emits an <li> for the root itself, which needs this
        // enclosing list: <ul><li>root<ul>children</ul></li></ul>. Without it, the output is just
        // writeTaxonomy's own <ul>children</ul>.
        if (showRoot) {
            stringOutput.append("<ul>");
        }
        writeTaxonomy(stringOutput, rootElement, taxonomyURI, selectedKeywords, showRoot, showEmptyKeywords,
                showDescription, pageRedirect, keywordParameterName);
        if (showRoot) {
            stringOutput.append("</ul>");
        }
        return stringOutput;
    }

    /**
     * Checks whether the facet is among selected facets.
     *
     * @param facetURI          - the facet uri to check for
     * @param taxonomyURI       - the taxonomy uri o fth efacet
     * @param selectedKeywords- the array of the facets to be compared with
     * @return true if selected
     */
    private boolean isSelectedFacet(String facetURI, String taxonomyURI, Keyword[] selectedKeywords) {
        // A null array means nothing is selected. A match needs both the keyword URI and the
        // taxonomy URI to be equal, so the same keyword URI in another taxonomy does not count.
        if (selectedKeywords != null) {
            for (Keyword selectedKeyword : selectedKeywords) {
                if (selectedKeyword.getKeywordURI().equals(facetURI)
                        && selectedKeyword.getTaxonomyURI().equals(taxonomyURI)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method adds one level of children to the keywords that are in the expandedKeywords array. This is used
     * for example to add the next level of child keywords, when user clicks on a plus nxt to a keyword.
     *
     * @param rootElement       - the root element of the keyword tree
     * @param taxonomyURI       - the taxonomy uri of the keywords in the tree
     * @param expandedKeywords  - the URIs of the keywords that need to be expanded (keywords, for which direct children need to be added)
     * @param selectedKeywords- selected (bolded) keywords
     */
    private void expandElements(Keyword rootElement, String taxonomyURI, String[] expandedKeywords,
                                Keyword[] selectedKeywords) {
        //filter for the children of the element
        DepthFilter childrenFilter = new DepthFilter(1, 1);

        // URIs not found in the tree as currently loaded are skipped, so only keywords already in
        // the tree can be expanded.
        for (String expandedURI : expandedKeywords) {
            //check whether the element to be expanded is in the list of elements displayed in the tree
            Keyword expandedElement = findElement(expandedURI, rootElement);
            if (expandedElement == null) {
                continue;
            }
            //if the element has keyword children.
            boolean hasChildren = expandedElement.hasKeywordChildren();
            //check whether the children of the selected element are not loaded yet
            if (hasChildren && expandedElement.getKeywordChildren().size() == 0) {
                //get the taxonomy with the next level of children
                Keyword parentElement = taxonomyFactory.getTaxonomyKeywords(taxonomyURI, childrenFilter,
                        expandedElement.getKeywordURI(), selectedKeywords, new TaxonomyHierarchyFormatter(true));
                // If the factory returns nothing, the element stays unexpanded and the loop
                // continues.
                if (parentElement == null) {
                    continue;
                }
                //add children to the element that needs to be expanded
                for (Keyword childElement : parentElement.getKeywordChildren()) {
                    // Children are attached only through setParentKeyword; nothing is added to
                    // expandedElement's child list directly here.
                    childElement.setParentKeyword(expandedElement);
                }
            }
        }
    }

    /**
     * Checks whether the element with the specified URI is present in the taxonomy
     *
     * @param taxonomyElementURI - the URI to check for check for
     * @param currentElement     - the current element at which the search is performed (works recursively, so looks at non-root
     *                           elements as well)
     * @return the element from taxonomy, matching taxonomyElementURI, null if no such element is present in
     *         the taxonomy
     */
    private Keyword findElement(String taxonomyElementURI, Keyword currentElement) {
        // Depth-first search where the first match wins. The recursion goes as deep as the tree.
        if (currentElement.getKeywordURI().equals(taxonomyElementURI)) {
            return currentElement;
        } else {
            for (Keyword child : currentElement.getKeywordChildren()) {
                Keyword result = findElement(taxonomyElementURI, child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Writes the keywords in the following format:
     * <p/>
     * <ul>
     * <li class="class"><a ...>Child1 of root node</a></li>
     * <li class="class"><a ...>Child2 of root node</a>
     * <ul>
     * <li class="class"><a ...>Child1 of child2 of root node</a></li>
     * ...
     * </ul>
     * </li>
     * ...
     * <li class="class"><a ...>Child3 of root node</a></li>
     * </ul>
     *
     * @param stringOutput         - the stringBuffer to write the current keyword to
     * @param taxonomyElement      - the current element in the taxonomy whose children need to be written
     * @param taxonomyURI          - the URI of the taxonomy displayed
     * @param selectedKeywords     - the array of the currently active selected keywords, needs to be bolded
     * @param showRoot             - flag whether to show the parent keyword context
     * @param showEmptyKeywords    - flag whether to show empty keywords (keywords that do not have any items assigned
     *                             to them
     * @param showDescription      - flag whether to show description of the facet
     * @param pageRedirect         - the url of the page to direct to upon facet click
     * @param keywordParameterName - the name of the paramename to be appended to the pageRedirect url
     */
    private void writeTaxonomy(StringBuffer stringOutput, Keyword taxonomyElement, String taxonomyURI,
                               Keyword[] selectedKeywords, boolean showRoot, boolean showEmptyKeywords,
                               boolean showDescription, String pageRedirect, String keywordParameterName) {

        // endFacet stays empty when this element is not written, so its children's <ul> is then
        // emitted without a wrapping <li>.
        StringBuilder endFacet = new StringBuilder("");
        // This amounts to: (has a parent, or showRoot) and (showEmptyKeywords, or count > 0). For
        // example, a keyword with count 0 is hidden when showEmptyKeywords is false, but its
        // children are still written.
        if ((taxonomyElement.getParentKeyword() != null || taxonomyElement.getParentKeyword() == null && showRoot)
                && (showEmptyKeywords
                || !showEmptyKeywords && taxonomyElement.getReferencedContentCount() > 0)) {
            stringOutput.append("<li>");
            stringOutput.append(getFacetAsHTML(taxonomyElement, taxonomyURI, selectedKeywords, showDescription,
                    pageRedirect, keywordParameterName));
            endFacet.append("</li>");
        }
        List<Keyword> elementChildren = taxonomyElement.getKeywordChildren();
        // Children are written whether or not this element was, so a <ul> can sit directly inside
        // another <ul>.
        if (elementChildren.size() > 0) {
            stringOutput.append("<ul>");
            for (Keyword taxonomyChild : elementChildren) {
                writeTaxonomy(stringOutput, taxonomyChild, taxonomyURI, selectedKeywords, showRoot, showEmptyKeywords,
                        showDescription, pageRedirect, keywordParameterName);
            }
            stringOutput.append("</ul>");
        }
        // The </li> comes after the nested list so that the child <ul> stays inside its parent's
        // item.
        stringOutput.append(endFacet);

    }

    /**
     * Returns the formatted for as html
     *
     * @param facet                - the facet in the taxonomy to be displayed
     * @param taxonomyURI          - the URI of the taxonomy displayed
     * @param selectedKeywords     - the array of the currently active selected keywords, needs to be bolded
     * @param showDescription      - flag whether to show description of the facet
     * @param pageRedirect         - the url of the page to direct to upon facet click
     * @param keywordParameterName - the name of the paramename to be appended to the pageRedirect url
     * @return the formatted representation of the taxonomy facet
     */
    private String getFacetAsHTML(Keyword facet, String taxonomyURI, Keyword[] selectedKeywords,
                                  boolean showDescription, String pageRedirect, String keywordParameterName) {
        String displayName;
        // The description is used only when showDescription is set and the description is
        // non-empty. Otherwise the name is shown.
        if (showDescription && StringUtils.isNotEmpty(facet.getKeywordDescription())) {
            displayName = escapeHtml(facet.getKeywordDescription());
        } else {
            displayName = escapeHtml(facet.getKeywordName());
        }
        StringBuilder stringOutput = new StringBuilder();

        // The check uses the facet's own taxonomy URI, not the taxonomyURI parameter. A selected
        // facet becomes a bold <b> with no link.
        if (!isSelectedFacet(facet.getKeywordURI(), facet.getTaxonomyURI(), selectedKeywords)) {
            stringOutput.append("<a anchor=\"");
            stringOutput.append(escapeHtml(facet.getKeywordURI()));
            stringOutput.append("\" taxonomyURI=\"");
            stringOutput.append(escapeHtml(taxonomyURI));
            stringOutput.append("\" elementURI=\"");
            stringOutput.append(escapeHtml(facet.getKeywordURI()));
            stringOutput.append("\"");
            // Class rule: "expandable" means children exist but none are loaded, "collapsable"
            // means children are loaded, and "notexpandable" means no children. The bold branch
            // repeats this rule, so keep the two in step.
            if (facet.hasKeywordChildren()) {
                if (facet.getKeywordChildren().size() == 0) {
                    stringOutput.append(" class=\"expandable\"");
                } else {
                    stringOutput.append(" class=\"collapsable\"");
                }
            } else {
                stringOutput.append(" class=\"notexpandable\"");
            }
            // Only navigable keywords get an href. For example, pageRedirect "list.jsp", parameter
            // "kw", keyword "k1" and taxonomy "t1" give href="list.jsp?kw=k1&amp;taxonomyURI=t1".
            // The values are HTML-escaped, not URL-encoded.
            if (facet.isKeywordNavigable()) {
                stringOutput.append(" href=\"");
                stringOutput.append(escapeHtml(pageRedirect));
                stringOutput.append("?");
                stringOutput.append(escapeHtml(keywordParameterName));
                stringOutput.append("=");
                stringOutput.append(escapeHtml(facet.getKeywordURI()));
                stringOutput.append("&amp;taxonomyURI=");
                stringOutput.append(escapeHtml(facet.getTaxonomyURI()));
                stringOutput.append("\"");
            }
            stringOutput.append(">");
            stringOutput.append(displayName);
            // The count follows the name in parentheses, for example "News (3)".
            stringOutput.append(" (");
            stringOutput.append(facet.getReferencedContentCount());
            stringOutput.append(")");
            stringOutput.append("</a>");
        } else {
            stringOutput.append("<b");
            if (facet.hasKeywordChildren()) {
                if (facet.getKeywordChildren().size() == 0) {
                    stringOutput.append(" class=\"expandable\"");
                } else {
                    stringOutput.append(" class=\"collapsable\"");
                }
            } else {
                stringOutput.append(" class=\"notexpandable\"");
            }
            stringOutput.append(">");
            stringOutput.append(displayName);
            stringOutput.append(" (");
            stringOutput.append(facet.getReferencedContentCount());
            stringOutput.append(")");
            stringOutput.append("</b>");
        }
        return stringOutput.toString();
    }

    /**
     * Escapes &, <, >, " and ' so values cannot break out of attribute quotes or markup. For
     * example, "A&B" becomes "A&amp;B". A null input returns null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // The capacity is only a starting size; each escaped character adds up to five more chars.
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
