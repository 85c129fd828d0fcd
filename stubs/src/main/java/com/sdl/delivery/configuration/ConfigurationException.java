/* Stand-in for the platform's delivery ConfigurationException (not available here): thrown when a configuration cannot be loaded or a path selects nothing. */
package com.sdl.delivery.configuration;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
