/*
 * Tests how DynamicMappingsRetriever maps a URL to a publication. Static mappings from the
 * configuration win first, then the publication URLs known to the store, and page meta is the last
 * resort. A URL none of them knows throws ConfigurationException. It also checks namespace
 * filtering, the getter for each part of a mapping, and the list of a publication's URLs.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telmerex.configuration.ConfigurationException;
import com.telmerex.dynamiccontent.publication.PublicationMapping;

import java.util.List;

import org.junit.jupiter.api.Test;

class DynamicMappingsRetrieverTest {

    private final DynamicMappingsRetriever retriever = new DynamicMappingsRetriever();

    @Test
    void mapsUrlToItsStaticPublication() throws ConfigurationException {
        String url = "http://localhost:8080/en/index.html";
        // The same mapping feeds every getter below: publication 5, protocol http, domain
        // localhost, port 8080, path /en and path scan depth 3.
        assertEquals(new PublicationMapping(1, 5, "http", "localhost", "8080", "/en", 3), retriever.getPublicationMapping(url));
        assertEquals(5, retriever.getPublicationId(url));
        assertEquals("http", retriever.getPublicationProtocol(url));
        assertEquals("localhost", retriever.getPublicationDomain(url));
        assertEquals("8080", retriever.getPublicationPort(url));
        assertEquals("/en", retriever.getPublicationPath(url));
        assertEquals(3, retriever.getPublicationPathScanDepth(url));
    }

    @Test
    void staticMappingsNeedProtocolDomainPortAndPathAndTakeTheDefaultPort() throws ConfigurationException {
        assertEquals(new PublicationMapping(1, 5, "https", "www.example.com", "443", "/", 3),
                retriever.getPublicationMapping("https://www.example.com/any/page.html"));
        assertEquals(6, retriever.getPublicationId("http://localhost:8080/de/start.html"));
        // static mappings come before the publication URLs of the store ("/fr" is publication 7)
        assertEquals(5, retriever.getPublicationId("https://www.example.com/fr/index.html"));
        // a mapping deeper than the URL's path doesn't hold the URL
        assertEquals(5, retriever.getPublicationId("https://www.example.com/de"));
        // the publication URL of the store, as no static mapping scores high enough
        assertEquals(new PublicationMapping(1, 7, "http", "localhost", "8080", "/fr", 3),
                retriever.getPublicationMapping("http://localhost:8080/fr/index.html"));
        assertEquals(7, retriever.getPublicationId("http://localhost:9090/fr/index.html"));
        assertEquals(7, retriever.getPublicationId("http://localhost:8080/c++/fr/other.html"));
    }

    @Test
    void fallsBackToPageMetaWhenNeitherMappingsNorStoreKnowTheUrl() throws ConfigurationException {
        // Neither mappings nor store know this host, so publication 9 comes from the page meta of
        // the URL; the path stays empty and the port takes the default 80.
        assertEquals(new PublicationMapping(1, 9, "http", "other.host", "80", "", 3),
                retriever.getPublicationMapping("http://other.host/docs/page.html"));
    }

    @Test
    void namespaceFiltersTheMappings() {
        String url = "http://localhost:8080/de/start.html";
        // The /de mapping is found only with namespace 2; asking with namespace 1 gives null
        // rather than an exception.
        assertEquals(6, retriever.getPublicationMapping(2, url).getPublicationId());
        assertNull(retriever.getPublicationMapping(1, url));
        assertEquals(5, retriever.getPublicationMapping(1, "http://localhost:8080/en/x.html").getPublicationId());
    }

    @Test
    void unknownUrlThrows() {
        assertThrows(ConfigurationException.class, () -> retriever.getPublicationId("http://unknown.org/nothing.html"));
        // A URL with no protocol or host throws as well.
        assertThrows(ConfigurationException.class, () -> retriever.getPublicationMapping("/en/index.html"));
    }

    @Test
    void listsEveryUrlOfAPublication() throws ConfigurationException {
        // The list is compared in order, and an unknown publication gives an empty list, not null.
        assertEquals(List.of("http://localhost:8080/en", "https://www.example.com/"), retriever.getPublicationUrls(5));
        assertEquals(List.of(), retriever.getPublicationUrls(99));
    }
}
