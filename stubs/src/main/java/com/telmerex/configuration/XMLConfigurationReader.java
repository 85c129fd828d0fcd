/* Stand-in for the platform's XMLConfigurationReader (not available here): reads an XML configuration from the classpath and validates it against its schema. */
package com.telmerex.configuration;

import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

public class XMLConfigurationReader {

    /** The document element of the file, once it is valid against the schema. */
    public Configuration readConfiguration(String file, String schema) throws ConfigurationException {
        return new Configuration(readDocument(file, schema).getDocumentElement());
    }

    /** The file read from the classpath, once it is valid against the schema. */
    public static Document readDocument(String file, String schema) throws ConfigurationException {
        Document document;
        try (InputStream in = resource(file).openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException("Could not read " + file, e);
        }
        try {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(resource(schema)).newValidator().validate(new DOMSource(document));
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException(file + " is not valid against " + schema, e);
        }
        return document;
    }

    /** The classpath resource of that name; ConfigurationException when there is none. */
    public static URL resource(String name) throws ConfigurationException {
        URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        if (url == null) {
            throw new ConfigurationException("Resource not found on the classpath: " + name);
        }
        return url;
    }
}
