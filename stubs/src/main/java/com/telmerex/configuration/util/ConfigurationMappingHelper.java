/* Stand-in for the platform's ConfigurationMappingHelper (not available here): reads the context path and publications of a WebApplication element of the web capability configuration. */
package com.telmerex.configuration.util;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.ConfigurationPath;
import com.sdl.delivery.configuration.Value;
import com.sdl.delivery.configuration.XPathConfigurationPath;

import java.util.List;

public final class ConfigurationMappingHelper {
    private static final ConfigurationPath PUBLICATIONS_REL_PATH = new XPathConfigurationPath("/Publications");

    private ConfigurationMappingHelper() {
    }

    public static Value getContextPathValue(Configuration webAppConfig) {
        return webAppConfig.getValue("ContextPath");
    }

    /** The Publication elements of the web application. */
    public static List<Configuration> getPublicationMappings(Configuration webAppConfig) throws ConfigurationException {
        return webAppConfig.getConfigurations(PUBLICATIONS_REL_PATH);
    }

    /** The web application's Publication element with the given id, or null. */
    public static Configuration getPublicationMappingConfig(int publicationId, Configuration webAppConfig)
            throws ConfigurationException {
        for (Configuration publicationConfig : getPublicationMappings(webAppConfig)) {
            Value id = publicationConfig.getValue("id");
            if (id != null && id.asString().trim().equals(String.valueOf(publicationId))) {
                return publicationConfig;
            }
        }
        return null;
    }

    public static Value getRelativeURL(Configuration publicationConfig) {
        return publicationConfig.getValue("RelativeURL");
    }
}
