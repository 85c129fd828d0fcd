/* Stand-in for the platform's ConfigurationLoader (not available here): loads a configuration resource from its descriptor. */
package com.sdl.delivery.configuration;

import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;

public interface ConfigurationLoader {
    ConfigurationResource load(XMLResourceDescriptor descriptor) throws ConfigurationException;

    ConfigurationResource load(HybridResourceDescriptor descriptor) throws ConfigurationException;
}
