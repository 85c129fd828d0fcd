/*
 * Stand-in for the platform's ConfigurationHelper (not available here): XPath look-ups on a
 * Configuration. An absolute path ("/Configuration/...") is read from the configuration's document,
 * a relative one ("@Attr") from its element.
 */
package com.telmerex.configuration;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public final class ConfigurationHelper {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationHelper.class);

    private ConfigurationHelper() {
    }

    /** The element the path selects, or null when none (or the path is invalid). */
    public static Configuration getConfiguration(Configuration configuration, String xpath) {
        try {
            Object found = XPathFactory.newInstance().newXPath()
                    .evaluate(xpath, configuration.getElement(), XPathConstants.NODE);
            return found instanceof Element ? new Configuration((Element) found) : null;
        } catch (XPathExpressionException e) {
            LOG.warn("Invalid configuration path {}", xpath, e);
            return null;
        }
    }

    /** The text the path selects, or the default when it selects nothing or an empty text. */
    public static String getStringValue(Configuration configuration, String xpath, String defaultValue) {
        try {
            String value = XPathFactory.newInstance().newXPath().evaluate(xpath, configuration.getElement());
            return value.isEmpty() ? defaultValue : value;
        } catch (XPathExpressionException e) {
            LOG.warn("Invalid configuration path {}", xpath, e);
            return defaultValue;
        }
    }
}
