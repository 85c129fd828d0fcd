/* Stand-in for the platform's XPathConfigurationPath (not available here): a configuration path given as an XPath expression. */
package com.sdl.delivery.configuration;

public class XPathConfigurationPath implements ConfigurationPath {
    private final String path;

    public XPathConfigurationPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
