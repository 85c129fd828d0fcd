/* Stand-in for the platform's ConfigurationUtil (not available here): paths into the web capability configuration and the URLs its web applications, base URLs and publications make. */
package com.telmerex.configuration.util;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.ConfigurationPath;
import com.sdl.delivery.configuration.Value;
import com.sdl.delivery.configuration.XPathConfigurationPath;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigurationUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationUtil.class);

    public static final ConfigurationPath WEB_APP_PATH = new XPathConfigurationPath("/WebCapability/WebApplications");
    public static final ConfigurationPath BASE_URLS_REL_PATH = new XPathConfigurationPath("/BaseURLs");

    private ConfigurationUtil() {
    }

    /** The child elements of what the path selects; empty when it cannot be read. */
    public static List<Configuration> getConfigurations(Configuration configuration, ConfigurationPath path) {
        try {
            return configuration.getConfigurations(path);
        } catch (ConfigurationException e) {
            LOG.warn("Cannot read configurations at {}", path.getPath(), e);
            return Collections.emptyList();
        }
    }

    /** Each publication's URL (per base URL of its web application) mapped to its id. */
    public static Map<String, Integer> getUrlToPublicationIdMappings(Configuration configuration) {
        Map<String, Integer> mappings = new HashMap<>();
        for (Configuration webAppConfig : getConfigurations(configuration, WEB_APP_PATH)) {
            Value contextPathValue = ConfigurationMappingHelper.getContextPathValue(webAppConfig);
            String contextPath = contextPathValue != null ? contextPathValue.asString() : "/";
            try {
                for (Configuration publicationConfig : ConfigurationMappingHelper.getPublicationMappings(webAppConfig)) {
                    Value id = publicationConfig.getValue("id");
                    if (id == null) {
                        continue;
                    }
                    Value pubPathValue = ConfigurationMappingHelper.getRelativeURL(publicationConfig);
                    String relativePath = getRelativePath(contextPath, pubPathValue != null ? pubPathValue.asString() : "/");
                    for (Configuration baseUrlConfig : webAppConfig.getConfigurations(BASE_URLS_REL_PATH)) {
                        mappings.put(createUrlFrom(baseUrlConfig, relativePath), id.asBigInteger().intValue());
                    }
                }
            } catch (ConfigurationException | NumberFormatException e) {
                LOG.error("Error trying to process publication configurations", e);
            }
        }
        return mappings;
    }

    /** The two paths joined with exactly one slash between them. */
    public static String getRelativePath(String contextPath, String pubPath) {
        String start = contextPath == null ? "" : contextPath.replaceAll("/+$", "");
        String end = pubPath == null ? "" : pubPath.replaceAll("^/+", "");
        return start + "/" + end;
    }

    /** protocol://host[:port]path of a BaseURL element; the port is left out when unset. */
    public static String createUrlFrom(Configuration baseUrlConfig, String path) {
        String protocol = getBaseUrlProtocol(baseUrlConfig);
        Value host = baseUrlConfig.getValue("Host");
        int port = getBaseUrlPort(baseUrlConfig, protocol);
        return protocol + "://" + (host != null ? host.asString() : "")
                + (isPortSet(port) ? ":" + port : "") + path;
    }

    /** The Protocol of a BaseURL element, "http" when unset. */
    public static String getBaseUrlProtocol(Configuration baseUrlConfig) {
        Value protocol = baseUrlConfig.getValue("Protocol");
        return protocol != null ? protocol.asString() : "http";
    }

    /** The Port of a BaseURL element, -1 when unset. */
    public static int getBaseUrlPort(Configuration baseUrlConfig, String protocol) {
        Value port = baseUrlConfig.getValue("Port");
        return port != null && !port.asString().trim().isEmpty() ? Integer.parseInt(port.asString().trim()) : -1;
    }

    public static boolean isPortSet(int port) {
        return port > 0;
    }
}
