/*
 * Stand-in for the platform's ConfigurationException (not available here): thrown when a configuration cannot be read.
 */
package com.telmerex.configuration;

import com.telmerex.DeliveryException;

public class ConfigurationException extends DeliveryException {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
