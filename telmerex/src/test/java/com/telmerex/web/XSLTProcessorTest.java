/*
 * Checks that XSLTProcessor renders XML component presentations and query results through a
 * stylesheet that receives publication, page and component values. It also checks that
 * transformers and results are cached by ids and dropped when the stored stylesheet or
 * presentation they came from is removed. The page is either passed in, set by initPageURI, or 0
 * when unknown or unparsable. Missing input gives an empty string, not an exception.
 */
package com.telmerex.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.dcp.ComponentPresentationFactory;
import com.telmerex.dcp.XMLComponentPresentation;
import com.telmerex.dcp.filters.query.XMLQueryResult;
import com.telmerex.dynamiccontent.DynamicContent;

import java.io.Serializable;
import java.net.URL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class XSLTProcessorTest {
    private static final String ARTICLE = "<article><title>%s</title><author href='tcm:5-23'/></article>";

    /**
     * DynamicContent is initialised once before any test, ahead of the first cache lookup.
     */
    @BeforeAll
    static void objectCache() {
        DynamicContent.getInstance();
    }

    private static String result(String title, int page, int component) {
        // Expected output shape; for example, result("News", 10, 22) is "News by Ann [pub 5, page
        // 10, tcm:5-22-16]".
        return title + " by Ann [pub 5, page " + page + ", tcm:5-" + component + "-16]";
    }

    @Test
    void transformsPresentationsWithTheStylesheetParameters() {
        XSLTProcessor processor = new XSLTProcessor();
        XMLComponentPresentation cp = (XMLComponentPresentation) new ComponentPresentationFactory(5).getComponentPresentation(22, 32);
        assertEquals(result("News", 10, 22), processor.getString(cp, 10));
        // No page was given or set, so page is 0.
        assertEquals(result("News", 0, 22), processor.getString(5, 22, 32));
        // initPageURI stores page 11 for later calls that take no page argument, including the one
        // with a null URL.
        processor.initPageURI("tcm:5-11-64");
        assertEquals(result("News", 11, 22), processor.getString("tcm:5-22", "tcm:5-32-32"));
        assertEquals(result("News", 11, 22), processor.getString(cp, (URL) null));
        // Stylesheet 532 prints its parameters, showing publication 5, page 11, component 520,
        // template 532, and URIs including the publication URI tcm:0-5-1.
        assertEquals("5 11 520 532 tcm:0-5-1 tcm:5-11-64 tcm:5-520-16 tcm:5-532-32", processor.getString(5, 520, 532));
        // An unparsable page URI resets the page to 0 instead of keeping 11.
        processor.initPageURI("page-12");
        assertEquals(result("News", 0, 22), processor.getString(cp, (URL) null));
    }

    @Test
    void transformsQueryResults() {
        XSLTProcessor processor = new XSLTProcessor();
        XMLQueryResult query = new XMLQueryResult(String.format(ARTICLE, "Q"));
        // A query result has no component of its own, so the component in the output is 0.
        assertEquals(result("Q", 0, 0), processor.getString(query, 5, 32));
        processor.initPageURI("tcm:5-12-64");
        // The publication can also be given as a tcm:0-5-1 URI.
        assertEquals(result("Q", 12, 0), processor.getString(query, "tcm:0-5-1", "tcm:5-32-32"));
        // An unparsable publication "pub-5" gives an empty string, as does a result with null XML
        // below.
        assertEquals("", processor.getString(query, "pub-5", "tcm:5-32-32"));
        assertEquals("", processor.getString(new XMLQueryResult(null), 5, 32));
    }

    @Test
    void missingPresentationOrStylesheetGivesEmpty() {
        XSLTProcessor processor = new XSLTProcessor();
        // A presentation that cannot be found, a missing stylesheet and an unparsable template URI
        // all give an empty string.
        assertEquals("", processor.getString(5, 99, 32));
        assertEquals("", processor.getString(5, 23, 33));
        assertEquals("", processor.getString("tcm:5-22", "ct-32"));
    }

    @Test
    void cachedTransformerAndResultsUntilTheirDependenciesGo() throws Exception {
        CacheFactory caches = CacheFactory.getInstance();
        Cache results = caches.getCache("com_telmerex_TransformerResults");
        // The key (5, 32) names both the cached transformer and the stored stylesheet, which lets
        // removing one evict the other.
        Serializable xsltKey = KeyGenerator.createKey(5, 32);
        XSLTProcessor processor = new XSLTProcessor();

        assertEquals(result("One", 10, 522), processor.getString(xml(522, "One"), 10));
        Object transformer = caches.getCache("com_telmerex_Transformer").get(xsltKey);
        assertNotNull(transformer);
        assertSame(transformer, processor.getTransformer(5, 32));
        // Same ids and page 10, so the cached "One" result is returned even though the content now
        // says Two. Page 11 is a new key and renders Two.
        assertEquals(result("One", 10, 522), processor.getString(xml(522, "Two"), 10));
        assertEquals(result("Two", 11, 522), processor.getString(xml(522, "Two"), 11));

        // Removing the stored stylesheet evicts the cached transformer and the results built with
        // it, so page 10 now renders Two.
        caches.getCache("com.telmerex.storage.XSLT").remove(xsltKey);
        assertNull(results.get(KeyGenerator.createKey(5, 522, 32, 10)));
        assertNotSame(transformer, processor.getTransformer(5, 32));
        assertEquals(result("Two", 10, 522), processor.getString(xml(522, "Two"), 10));

        // A result for page 0 is cached under (5, 22, 32, 0) until the stored presentation (5, 22,
        // 32) is removed.
        processor.getString(5, 22, 32);
        Serializable resultKey = KeyGenerator.createKey(5, 22, 32, 0);
        assertNotNull(results.get(resultKey));
        caches.getCache("com.telmerex.storage.ComponentPresentation").remove(KeyGenerator.createKey(5, 22, 32));
        assertNull(results.get(resultKey));
    }

    private static XMLComponentPresentation xml(int componentId, String title) {
        return new XMLComponentPresentation(5, componentId, 32, String.format(ARTICLE, title), false, null);
    }
}
