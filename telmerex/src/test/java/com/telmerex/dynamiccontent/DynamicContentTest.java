/*
 * Exercises the DynamicContent singleton. Publication identifiers map to ids through the store and
 * the metadata-identifier cache region, and URL mappings come from the loaded configuration.
 * Loading another dynamic configuration changes what DynamicMappingsRetriever returns. That lasts
 * until an update for the "Web" resource rebuilds the mappings from the configuration
 * DynamicContent holds.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sdl.delivery.configuration.ConfigurationLoaderImpl;
import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.ODataResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.TelmerexConfigurationResource;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier;

import java.util.Map;
import java.util.Observable;

import org.junit.jupiter.api.Test;

class DynamicContentTest {

    private final DynamicContent dynamicContent = DynamicContent.getInstance();

    @Test
    void mapsPublicationIdentifierToItsIdAndCachesHitsAndMisses() {
        assertEquals(5, dynamicContent.getPublicationIdForIdentifier("/en"));
        // An unknown identifier gives -1, and that miss is cached as well, as the cache checks
        // below show.
        assertEquals(-1, dynamicContent.getPublicationIdForIdentifier("/xx"));

        Cache cache = CacheFactory.getInstance().getCache(DynamicContent.REGION_METADATA_IDENTIFIER);
        assertEquals(5, ((MetaDataIdentifier) cache.get("/en")).getPublicationId());
        assertEquals(-1, ((MetaDataIdentifier) cache.get("/xx")).getPublicationId());
        MetaDataIdentifier withoutKey = new MetaDataIdentifier(1, 42, "/en");
        assertEquals(16 + 46, withoutKey.getObjectSize());
        // Replacing the cached entry with one for publication 42 shows that the next lookup is
        // answered from the cache, not the store.
        cache.put("/en", withoutKey);
        assertEquals(42, dynamicContent.getPublicationIdForIdentifier("/en"));
    }

    @Test
    void urlMappingsComeFromTheConfiguration() {
        assertEquals(Map.of("http://localhost:8080/en", 5, "https://www.example.com/", 5, "http://localhost:8080/de", 6,
                "https://www.example.com/de/news", 6),
                dynamicContent.getUrlMappings());
    }

    @Test
    void reloadedConfigurationRebuildsTheUrlMappings() throws Exception {
        DynamicMappingsRetriever retriever = new DynamicMappingsRetriever();
        String url = "http://localhost:9090/fresh/index.html";
        // Before the reload no mapping knows port 9090, so the lookup throws.
        assertThrows(ConfigurationException.class, () -> retriever.getPublicationId(url));

        // Loading the reload variant of the dynamic configuration, with the same storage file,
        // makes the new URL map to publication 7.
        new ConfigurationLoaderImpl().load(new HybridResourceDescriptor(
                new ODataResourceDescriptor("cd_storage_conf.xml", "Web"), new XMLResourceDescriptor(
                        "reload/cd_dynamic_conf.xml", "schemas/cd_dynamic_conf.xsd", "cd_dynamic_conf_transformer.xsl")));
        assertEquals(7, retriever.getPublicationId(url));

        // An update for a resource not named "Web" leaves the mappings as they are.
        dynamicContent.update(new Observable(), new TelmerexConfigurationResource("Other", dynamicContent.getConfiguration()));
        assertEquals(7, retriever.getPublicationId(url));
        // An update for "Web" rebuilds the mappings from DynamicContent's own configuration, so
        // the port 9090 URL is unknown again and the lookup throws.
        dynamicContent.update(new Observable(), new TelmerexConfigurationResource("Web", dynamicContent.getConfiguration()));
        assertThrows(ConfigurationException.class, () -> retriever.getPublicationId(url));
    }
}
