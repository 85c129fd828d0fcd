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
import com.telmerex.configuration.XMLConfigurationReader;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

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
        try {
            Document document = XMLConfigurationReader.readDocument(descriptor.getFile(), descriptor.getSchema());
            DOMResult result = new DOMResult();
            TransformerFactory.newInstance()
                    .newTransformer(new StreamSource(XMLConfigurationReader.resource(descriptor.getStylesheet()).toExternalForm()))
                    .transform(new DOMSource(document), result);
            return new Configuration(result.getNode());
        } catch (com.telmerex.configuration.ConfigurationException e) {
            throw new ConfigurationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ConfigurationException("Could not transform " + descriptor.getFile()
                    + " with " + descriptor.getStylesheet(), e);
        }
    }
}
