/*
 * Stand-in for the platform's delivery Configuration (not available here): a node of a loaded XML
 * configuration. Paths are XPath expressions read relative to this node: a leading "/" starts at
 * this node, so on a loaded document "/WebCapability/..." selects from its document element and
 * on a WebApplication element "/BaseURLs" selects its child BaseURLs.
 */
package com.sdl.delivery.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Configuration {
    private final Node node;

    public Configuration(Node node) {
        this.node = node;
    }

    /** The first element the path selects; ConfigurationException when it selects none. */
    public Configuration getConfiguration(ConfigurationPath path) throws ConfigurationException {
        Element element = select(path);
        if (element == null) {
            throw new ConfigurationException("Nothing found at " + path.getPath());
        }
        return new Configuration(element);
    }

    /** The child elements of the element the path selects; empty when it selects none. */
    public List<Configuration> getConfigurations(ConfigurationPath path) throws ConfigurationException {
        List<Configuration> configurations = new ArrayList<>();
        Element element = select(path);
        if (element != null) {
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Element) {
                    configurations.add(new Configuration(children.item(i)));
                }
            }
        }
        return configurations;
    }

    /** The value of the named attribute of this element, or null. */
    public Value getValue(String name) {
        if (node instanceof Element && ((Element) node).hasAttribute(name)) {
            return new Value(((Element) node).getAttribute(name));
        }
        return null;
    }

    private Element select(ConfigurationPath path) throws ConfigurationException {
        String expression = path.getPath().startsWith("/") ? "." + path.getPath() : path.getPath();
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(expression, node, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    return (Element) nodes.item(i);
                }
            }
            return null;
        } catch (XPathExpressionException e) {
            throw new ConfigurationException("Invalid configuration path " + path.getPath(), e);
        }
    }
}
