/*
 * Runs DynamicContent against a storage configuration served from the nocache folder, where the
 * object cache is disabled. It checks that identifiers and page meta still resolve, while nothing
 * lands in the identifier cache region.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telmerex.TestClasspath;
import com.telmerex.cache.CacheFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DynamicContentNoCacheTest {

    @BeforeAll
    static void withoutObjectCache() {
        // Must run before anything reads the configuration, because DynamicContent and
        // CacheFactory are singletons built from it on first use.
        TestClasspath.serveFrom("nocache", "cd_storage_conf.xml");
    }

    @Test
    void identifiersAreResolvedEachTimeWithoutTheObjectCache() {
        DynamicContent dynamicContent = DynamicContent.getInstance();
        assertFalse(CacheFactory.getInstance().isEnabled());
        assertEquals(7, dynamicContent.getPublicationIdForIdentifier("/fr"));
        assertEquals(-1, dynamicContent.getPublicationIdForIdentifier("/xx"));
        assertNull(CacheFactory.getInstance().getCache(DynamicContent.REGION_METADATA_IDENTIFIER).get("/fr"));
        assertEquals("/fr/index.html", new DynamicMetaRetriever().getPageMetaByURL("http://localhost:8080/fr/index.html").getURLPath());
    }
}
