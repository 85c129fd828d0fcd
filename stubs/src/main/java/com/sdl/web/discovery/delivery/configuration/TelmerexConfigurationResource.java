/* Stand-in for the platform's product configuration resource type (not available here): the resource a hybrid load returns, named after its area. */
package com.sdl.web.discovery.delivery.configuration;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationResource;

public class TelmerexConfigurationResource extends ConfigurationResource {
    public TelmerexConfigurationResource(String name, Configuration configuration) {
        super(name, configuration);
    }
}
