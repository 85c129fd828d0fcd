/*
 * Tests how page and binary metadata are looked up by full URL. The retriever resolves the URL's
 * publication and relative path, and caches the resolved identifier under the URL in the
 * metadata-identifier region. It scans the URL's folders only up to the mapping's path scan depth.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telmerex.cache.CacheFactory;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier;
import com.telmerex.meta.BinaryMeta;
import com.telmerex.meta.PageMeta;

import org.junit.jupiter.api.Test;

class DynamicMetaRetrieverTest {

    private final DynamicMetaRetriever retriever = new DynamicMetaRetriever();

    @Test
    void findsPageMetaOfAUrlAndCachesItsIdentifier() {
        String url = "http://localhost:8080/en/index.html";
        PageMeta meta = retriever.getPageMetaByURL(url);
        assertEquals(10, meta.getId());
        assertEquals(5, meta.getPublicationId());
        assertEquals("/en/index.html", meta.getURLPath());

        MetaDataIdentifier cached = (MetaDataIdentifier) CacheFactory.getInstance()
                .getCache(DynamicContent.REGION_METADATA_IDENTIFIER).get(url);
        assertEquals("/en/index.html", cached.getRelativePath());
        // The second lookup can use the cached identifier and must still give page 10.
        assertEquals(10, retriever.getPageMetaByURL(url).getId());
    }

    @Test
    void scansRelativePathsUpToThePathScanDepth() {
        // Page 11 is found under /en/a/news, while the same page one folder deeper lies beyond the
        // scan depth and gives null.
        assertEquals(11, retriever.getPageMetaByURL("http://localhost:8080/en/a/news/today.html").getId());
        assertNull(retriever.getPageMetaByURL("http://localhost:8080/en/a/b/news/today.html"));
        assertNull(retriever.getPageMetaByURL("http://unknown.org/nothing.html"));
    }

    @Test
    void findsBinaryMetaOfAUrl() {
        BinaryMeta meta = retriever.getBinaryMetaByURL("http://localhost:8080/en/img/logo.png");
        assertEquals(40, meta.getId());
        assertEquals(5, meta.getPublicationId());
        // A binary URL the store lacks gives null, not an exception.
        assertNull(retriever.getBinaryMetaByURL("http://localhost:8080/en/img/none.png"));
    }
}
