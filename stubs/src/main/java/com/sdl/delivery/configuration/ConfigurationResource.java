/* Stand-in for the platform's ConfigurationResource (not available here): a named, loaded configuration. */
package com.sdl.delivery.configuration;

public class ConfigurationResource {
    private final String name;
    private final Configuration configuration;

    public ConfigurationResource(String name, Configuration configuration) {
        this.name = name;
        this.configuration = configuration;
    }

    public String getName() {
        return name;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
