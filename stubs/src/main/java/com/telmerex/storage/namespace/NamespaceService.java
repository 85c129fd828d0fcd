/* Stand-in for the platform's NamespaceService (not available here): the base namespace id, from the NamespaceId attribute of /Configuration/Global in cd_storage_conf.xml, 1 when unset. */
package com.telmerex.storage.namespace;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.configuration.ConfigurationHelper;
import com.telmerex.configuration.XMLConfigurationReader;

public class NamespaceService {
    private static final String STORAGE_CONFIG_FILE_NAME = "cd_storage_conf.xml";
    private static final String STORAGE_CONFIG_SCHEMA_NAME = "schemas/cd_storage_conf.xsd";

    public int getBaseNamespaceIdFromConfiguration() throws StorageException {
        try {
            Configuration configuration = new XMLConfigurationReader()
                    .readConfiguration(STORAGE_CONFIG_FILE_NAME, STORAGE_CONFIG_SCHEMA_NAME);
            String namespaceId = ConfigurationHelper.getStringValue(configuration, "/Configuration/Global/@NamespaceId", "1");
            return Integer.parseInt(namespaceId.trim());
        } catch (ConfigurationException | NumberFormatException e) {
            throw new StorageException("Could not read the base namespace id from " + STORAGE_CONFIG_FILE_NAME, e);
        }
    }
}
