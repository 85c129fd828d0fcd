/*
 * Checks the score each OptionMatcher gives a publication mapping for a URL. The domain matcher
 * ignores case, and the port matcher treats an empty mapping port as the protocol's default. The
 * path matcher scores a mapping that holds the URL's folder far above a bare root. Any mismatch
 * scores 0.
 */
package com.telmerex.dynamiccontent.publication.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telmerex.dynamiccontent.publication.PublicationMapping;

import java.net.URL;

import org.junit.jupiter.api.Test;

class OptionMatcherTest {

    private static int score(OptionMatcher matcher, String port, String path, String url) throws Exception {
        // Every case uses the mixed-case host Example.com, so the domain cases also test
        // case-insensitive matching.
        return matcher.match(new PublicationMapping(1, 5, "http", "Example.com", port, path, 3), new URL(url));
    }

    @Test
    void scoreAMappingAgainstAUrl() throws Exception {
        assertEquals(10000, score(new DomainOptionMatcher(), "", "/", "http://example.COM/a"));
        assertEquals(1000, score(new PortOptionMatcher(), "8080", "/", "http://example.com:8080/a"));
        // Mapping /en/news/ holds the URL's folder and scores 5020, while a bare / against
        // /en/a.html scores only 10.
        assertEquals(5020, score(new PathOptionMatcher(), "", "/en/news/", "http://example.com/en/news/item.html"));
    }

    @Test
    void pathRootAndMismatch() throws Exception {
        OptionMatcher path = new PathOptionMatcher();
        assertEquals(5000, score(path, "", "", "http://example.com/"));
        assertEquals(10, score(path, "", "/", "http://example.com/en/a.html"));
        // A sibling folder, or a URL shallower than the mapping path, scores 0.
        assertEquals(0, score(path, "", "/en/news", "http://example.com/en/sport/a.html"));
        assertEquals(0, score(path, "", "/en/news", "http://example.com/en"));
    }

    @Test
    void domainAndPortMismatchOrDefaults() throws Exception {
        assertEquals(0, score(new DomainOptionMatcher(), "", "/", "http://other.com/a"));
        OptionMatcher port = new PortOptionMatcher();
        // An empty mapping port matches only a URL on the default port, so port 8080 below scores
        // 0.
        assertEquals(1000, score(port, "", "/", "http://example.com/a"));
        assertEquals(0, score(port, "", "/", "http://example.com:8080/a"));
        // Explicit 80 and 443 match http and https URLs that give no port.
        assertEquals(1000, score(port, "80", "/", "http://example.com/a"));
        assertEquals(1000, score(port, "443", "/", "https://example.com/a"));
        assertEquals(0, score(port, "8080", "/", "http://example.com:9090/a"));
        assertEquals(0, score(port, "80", "/", "http://example.com:8080/a"));
    }
}
