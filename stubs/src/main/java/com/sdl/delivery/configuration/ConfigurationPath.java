/* Stand-in for the platform's ConfigurationPath (not available here): a path that selects elements of a configuration. */
package com.sdl.delivery.configuration;

public interface ConfigurationPath {
    String getPath();
}
