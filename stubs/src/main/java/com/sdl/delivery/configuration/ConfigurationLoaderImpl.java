/*
 * Stand-in for the platform's ConfigurationLoaderImpl (not available here): reads an XML
 * configuration from the classpath, validates it against its schema, transforms it with its
 * stylesheet and returns the resulting document as the resource's configuration. No discovery
 * service runs here, so a hybrid descriptor loads its XML side under the OData side's resource
 * name. Every load notifies the observers registered with ConfigurationRepositoryRegister.
 */
package com.sdl.delivery.configuration;

import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.TelmerexConfigurationResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationLoaderImpl implements ConfigurationLoader {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationLoaderImpl.class);

    @Override
    public ConfigurationResource load(XMLResourceDescriptor descriptor) throws ConfigurationException {
        ConfigurationResource resource = new ConfigurationResource(descriptor.getFile(), read(descriptor));
        ConfigurationRepositoryRegister.loaded(resource);
        return resource;
    }

    @Override
    public ConfigurationResource load(HybridResourceDescriptor descriptor) throws ConfigurationException {
        ConfigurationResource resource = new TelmerexConfigurationResource(
                descriptor.getODataResourceDescriptor().getResourceName(), read(descriptor.getXmlResourceDescriptor()));
        ConfigurationRepositoryRegister.loaded(resource);
        return resource;
    }

    private static Configuration read(XMLResourceDescriptor descriptor) throws ConfigurationException {
        LOG.debug("Loading configuration {}", descriptor.getFile());
        byte[] xml;
        try (InputStream in = resource(descriptor.getFile()).openStream()) {
            xml = in.readAllBytes();
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException("Could not read " + descriptor.getFile(), e);
        }
        try {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(resource(descriptor.getSchema())).newValidator()
                    .validate(new StreamSource(new ByteArrayInputStream(xml)));
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException(descriptor.getFile() + " is not valid against " + descriptor.getSchema(), e);
        }
        try {
            DOMResult result = new DOMResult();
            TransformerFactory.newInstance()
                    .newTransformer(new StreamSource(resource(descriptor.getStylesheet()).toExternalForm()))
                    .transform(new StreamSource(new ByteArrayInputStream(xml)), result);
            return new Configuration(result.getNode());
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException("Could not transform " + descriptor.getFile()
                    + " with " + descriptor.getStylesheet(), e);
        }
    }

    private static URL resource(String name) throws ConfigurationException {
        URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        if (url == null) {
            throw new ConfigurationException("Resource not found on the classpath: " + name);
        }
        return url;
    }
}
