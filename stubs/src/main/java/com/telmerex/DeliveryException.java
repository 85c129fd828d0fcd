/*
 * Stand-in for the platform's DeliveryException (not available here): the checked exception of the delivery API.
 */
package com.telmerex;

public class DeliveryException extends Exception {
    public DeliveryException(String message) {
        super(message);
    }

    public DeliveryException(Throwable cause) {
        super(cause);
    }

    public DeliveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
