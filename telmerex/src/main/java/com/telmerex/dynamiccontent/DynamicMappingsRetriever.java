/*
 * Lookup helpers for publication mappings that delegate to the DynamicContent singleton, fetching
 * its current resolver or configuration on each call, so the first use triggers its loading. The
 * single-argument URL lookup throws when no mapping matches, and the protocol, domain, port, path
 * and scan depth getters all rely on it. The namespace-aware lookup instead passes a null result
 * straight back. getPublicationUrls walks the configured web applications to build one URL per
 * base URL for a publication.
 */
package com.telmerex.dynamiccontent;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationPath;
import com.sdl.delivery.configuration.Value;
import com.sdl.delivery.configuration.XPathConfigurationPath;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.configuration.util.ConfigurationMappingHelper;
import com.telmerex.configuration.util.ConfigurationUtil;
import com.telmerex.dynamiccontent.publication.PublicationMapping;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicMappingsRetriever {

    private static final Logger LOG = LoggerFactory.getLogger(DynamicMappingsRetriever.class);
    /**
     * Relative path, applied to each web application configuration, that selects its base URL
     * entries.
     */
    private static final ConfigurationPath BASE_URLS_REL_PATH = new XPathConfigurationPath("/BaseURLs");

    public PublicationMapping getPublicationMapping(String url) throws ConfigurationException {
        PublicationMapping publicationMapping =
                DynamicContent.getInstance().getMappingsResolver().getPublicationMappingFromUrl(url);
        if (publicationMapping == null) {
            throw new ConfigurationException("Can't resolve publication from given URL: " + url);
        }
        return publicationMapping;
    }

    /**
     * Unlike the single-argument form, this returns null when nothing matches instead of throwing.
     */
    public PublicationMapping getPublicationMapping(int namespaceId, String url) {
        return DynamicContent.getInstance().getMappingsResolver().getPublicationMappingFromUrl(namespaceId, url);
    }


    public int getPublicationId(String url) throws ConfigurationException {
        return getPublicationMapping(url).getPublicationId();
    }

    public String getPublicationProtocol(String url) throws ConfigurationException {
        return getPublicationMapping(url).getProtocol();
    }

    public String getPublicationDomain(String url) throws ConfigurationException {
        return getPublicationMapping(url).getDomain();
    }

    public String getPublicationPort(String url) throws ConfigurationException {
        return getPublicationMapping(url).getPort();
    }

    public String getPublicationPath(String url) throws ConfigurationException {
        return getPublicationMapping(url).getPath();
    }

    public int getPublicationPathScanDepth(String url) throws ConfigurationException {
        return getPublicationMapping(url).getPathScanDepth();
    }

    /**
     * Gets all urls configured for the publication mapping with the specified id
     * @param publicationId the publication id to get the URLs for
     * @return the list of urls configured for the publication
     */
    public List<String> getPublicationUrls(int publicationId) throws ConfigurationException {
        // Stays empty when no web application maps the publication or when reading the
        // configuration fails.
        List<String> publicationUrls = new ArrayList<>();
        Configuration configuration = DynamicContent.getInstance().getConfiguration();
        try {
            for (Configuration webAppConfig : configuration.getConfigurations(ConfigurationUtil.WEB_APP_PATH)) {
                Value contextPathValue = ConfigurationMappingHelper.getContextPathValue(webAppConfig);
                // A web application with no context path value is treated as mounted at "/".
                String contextPath = (contextPathValue != null) ? contextPathValue.asString() : "/";

                // A failure inside one web application is logged and the loop moves on to the next
                // one.
                try {
                    Configuration publicationConfig =
                            ConfigurationMappingHelper.getPublicationMappingConfig(publicationId, webAppConfig);
                    if (publicationConfig != null) {
                        Value pubPathValue = ConfigurationMappingHelper.getRelativeURL(publicationConfig);
                        // A mapping without a relative URL uses "/" as its path.
                        String publicationPath = (pubPathValue != null) ? pubPathValue.asString() : "/";

                        // One URL per base URL entry, so a web application with two base URLs adds
                        // two URLs for the same publication.
                        for (Configuration baseUrlConfig : webAppConfig.getConfigurations(BASE_URLS_REL_PATH)) {
                            String relativePath = ConfigurationUtil.getRelativePath(contextPath, publicationPath);
                            publicationUrls.add(ConfigurationUtil.createUrlFrom(baseUrlConfig, relativePath));
                        }
                    }
                    else {
                        LOG.info("Publication with id '{}' not found in Web application with path '{}'", publicationId, contextPath);
                    }
                } catch (com.sdl.delivery.configuration.ConfigurationException e) {
                    LOG.info("Publication with id '{}' not found in Web application with path '{}'", publicationId, contextPath);
                }

            }
        }
        catch (com.sdl.delivery.configuration.ConfigurationException e) {
            // The failure is logged and the URLs collected before it are still returned.
            LOG.error("Error trying to process publication configurations", e);
        }
        return publicationUrls;
    }

}
