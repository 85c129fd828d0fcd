/*
 * Stand-in for the platform's TelmerexReflectionException (not available here): thrown when a class cannot be loaded or instantiated.
 */
package com.telmerex.util;

import com.telmerex.DeliveryException;

public class TelmerexReflectionException extends DeliveryException {
    public TelmerexReflectionException(String message) {
        super(message);
    }

    public TelmerexReflectionException(Throwable cause) {
        super(cause);
    }

    public TelmerexReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
