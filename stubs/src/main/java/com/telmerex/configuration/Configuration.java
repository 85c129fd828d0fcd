/* Stand-in for the platform's Configuration (not available here): an element of an XML configuration, read through its attributes. */
package com.telmerex.configuration;

import org.w3c.dom.Element;

public class Configuration {
    private final Element element;

    public Configuration(Element element) {
        this.element = element;
    }

    Element getElement() {
        return element;
    }

    public boolean hasAttribute(String name) {
        return element.hasAttribute(name);
    }

    /** The attribute's value; ConfigurationException when the element has no such attribute. */
    public String getAttribute(String name) throws ConfigurationException {
        if (!element.hasAttribute(name)) {
            throw new ConfigurationException("Attribute " + name + " missing on " + element.getTagName());
        }
        return element.getAttribute(name);
    }

    public boolean getBooleanValue(String name, boolean defaultValue) {
        return element.hasAttribute(name) ? Boolean.parseBoolean(element.getAttribute(name).trim()) : defaultValue;
    }
}
