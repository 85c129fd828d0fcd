/*
 * Checks the HTML lists TaxonomyAssembler builds for taxonomy tcm:5-1-512. Items nest as ul/li,
 * and each anchor carries keyword and taxonomy URIs, a class saying whether it is collapsable,
 * expandable or not expandable, and a link built from the page name and the query parameter. Three
 * flags choose whether the root and the keywords with a count of 0 show, and whether descriptions
 * replace names. A depth filter, expanded keywords and selected keywords change which levels
 * appear and how.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telmerex.taxonomies.Keyword;
import com.telmerex.taxonomies.TaxonomyFactory;
import com.telmerex.taxonomies.filters.DepthFilter;

import org.junit.jupiter.api.Test;

class TaxonomyAssemblerTest {
    private static final String T = "tcm:5-1-512";
    private static final String NEWS = "tcm:5-2-1024";
    private static final String SPORT = "tcm:5-3-1024";
    private static final String POLITICS = "tcm:5-4-1024";
    private static final String EVENTS = "tcm:5-5-1024";

    /**
     * Builds the expected anchor for one keyword; only the root gets no href, and the & in the
     * link is written as &amp;.
     */
    private static String a(String uri, String cls, String text) {
        return "<a anchor=\"" + uri + "\" taxonomyURI=\"" + T + "\" elementURI=\"" + uri + "\" class=\"" + cls + "\""
                + (uri.equals(T) ? "" : " href=\"list.jsp?kw=" + uri + "&amp;taxonomyURI=" + T + "\"") + ">" + text + "</a>";
    }

    private static String li(String content) {
        return "<li>" + content + "</li>";
    }

    @Test
    void wholeTaxonomyWithRoot() {
        String news = li(a(NEWS, "collapsable", "News (1)") + "<ul>" + li(a(SPORT, "notexpandable", "Sport (1)"))
                + li(a(POLITICS, "notexpandable", "Politics (0)")) + "</ul>");
        String events = li(a(EVENTS, "notexpandable", "Events (1)"));
        TaxonomyAssembler assembler = new TaxonomyAssembler();
        // Root and zero-count keywords shown, names used: the root wraps the whole tree and
        // Politics (0) stays.
        assertEquals("<ul>" + li(a(T, "collapsable", "Topics (0)") + "<ul>" + news + events + "</ul>") + "</ul>",
                assembler.assembleTaxonomy(T, null, true, true, false, "list.jsp", "kw").toString());
        // Passing NEWS as the start keyword gives just that keyword's subtree.
        assertEquals("<ul>" + news + "</ul>", assembler.assembleTaxonomy(T, NEWS, true, true, false, "list.jsp", "kw").toString());
    }

    @Test
    void rootAndEmptyKeywordsHiddenDescriptionShown() {
        // With the root and zero-count keywords hidden, the root's children form the top list and
        // Politics (0) is dropped. The descriptions "Latest news" and "All events" replace the
        // names.
        assertEquals("<ul>" + li(a(NEWS, "collapsable", "Latest news (1)") + "<ul>" + li(a(SPORT, "notexpandable", "Sport (1)"))
                        + "</ul>") + li(a(EVENTS, "notexpandable", "All events (1)")) + "</ul>",
                new TaxonomyAssembler().assembleTaxonomy(T, null, false, false, true, "list.jsp", "kw").toString());
    }

    @Test
    void expandedKeywordGainsChildrenAndSelectedIsBold() {
        // With this depth filter only the first level is assembled, so News is marked expandable
        // and shows no children.
        TaxonomyAssembler assembler = new TaxonomyAssembler(new DepthFilter(1, 1), null, null);
        String events = li(a(EVENTS, "notexpandable", "Events (1)"));
        assertEquals("<ul>" + li(a(NEWS, "expandable", "News (1)")) + events + "</ul>",
                assembler.assembleTaxonomy(T, null, false, true, false, "list.jsp", "kw").toString());

        // Fetched on its own so it can be passed as the selected keyword.
        Keyword sport = new TaxonomyFactory().getTaxonomyKeywords(T, null, SPORT, null, null);
        // Expanding NEWS brings its children back despite the depth filter, and the selected Sport
        // is written as bold text instead of a link.
        assertEquals("<ul>" + li(a(NEWS, "collapsable", "News (1)") + "<ul>" + li("<b class=\"notexpandable\">Sport (1)</b>")
                        + li(a(POLITICS, "notexpandable", "Politics (0)")) + "</ul>") + events + "</ul>",
                assembler.assembleTaxonomy(T, new String[] {NEWS}, new Keyword[] {sport}, null, false, true, false,
                        "list.jsp", "kw").toString());
    }

    @Test
    void noTaxonomyGivesNull() {
        TaxonomyAssembler assembler = new TaxonomyAssembler();
        // A null, empty or unknown taxonomy URI gives null rather than an empty list.
        assertNull(assembler.assembleTaxonomy(null, null, true, true, false, "list.jsp", "kw"));
        assertNull(assembler.assembleTaxonomy("", null, true, true, false, "list.jsp", "kw"));
        assertNull(assembler.assembleTaxonomy("tcm:5-9-512", null, true, true, false, "list.jsp", "kw"));
    }
}
