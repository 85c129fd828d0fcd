/*
 * Stand-in for the platform's StorageException (not available here): thrown when the store cannot be read.
 */
package com.telmerex.broker;

import com.telmerex.DeliveryException;

public class StorageException extends DeliveryException {
    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
