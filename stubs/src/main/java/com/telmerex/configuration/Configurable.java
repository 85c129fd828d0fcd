/* Stand-in for the platform's Configurable (not available here): something that takes its settings from a Configuration. */
package com.telmerex.configuration;

public interface Configurable {
    void configure(Configuration configuration) throws ConfigurationException;
}
