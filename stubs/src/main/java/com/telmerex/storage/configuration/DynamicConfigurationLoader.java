/*
 * Stand-in for the platform's DynamicConfigurationLoader (not available here): reads
 * cd_dynamic_conf.xml from the classpath, as the site writes it, validated against its schema, and
 * hands out its URLMappings/StorageLayer and TCDL/Engine elements (an empty element when absent).
 */
package com.telmerex.storage.configuration;

import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.configuration.ConfigurationHelper;
import com.telmerex.configuration.XMLConfigurationReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DynamicConfigurationLoader {
    private static final String DYNAMIC_CONFIG_FILE_NAME = "cd_dynamic_conf.xml";
    private static final String DYNAMIC_CONFIG_SCHEMA_NAME = "schemas/cd_dynamic_conf.xsd";

    private final Configuration storageMappingsConfig;
    private final Configuration tcdlEngineConfig;

    public DynamicConfigurationLoader() throws ConfigurationException {
        Configuration configuration = new XMLConfigurationReader()
                .readConfiguration(DYNAMIC_CONFIG_FILE_NAME, DYNAMIC_CONFIG_SCHEMA_NAME);
        storageMappingsConfig = orEmpty(ConfigurationHelper.getConfiguration(
                configuration, "/Configuration/URLMappings/StorageLayer"), "StorageLayer");
        tcdlEngineConfig = orEmpty(ConfigurationHelper.getConfiguration(
                configuration, "/Configuration/TCDL/Engine"), "Engine");
    }

    public Configuration getStorageMappingsConfig() {
        return storageMappingsConfig;
    }

    public Configuration getTCDLEngineConfig() {
        return tcdlEngineConfig;
    }

    private static Configuration orEmpty(Configuration configuration, String elementName) throws ConfigurationException {
        if (configuration != null) {
            return configuration;
        }
        try {
            return new Configuration(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .newDocument().createElement(elementName));
        } catch (ParserConfigurationException e) {
            throw new ConfigurationException(e);
        }
    }
}
