/*
 * Stand-in for the platform's ProcessingException (not available here): thrown when content cannot be processed.
 */
package com.telmerex.deployer;

import com.telmerex.DeliveryException;

public class ProcessingException extends DeliveryException {
    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
