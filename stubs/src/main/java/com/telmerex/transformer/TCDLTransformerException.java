/*
 * Stand-in for the platform's TCDLTransformerException (not available here): thrown by a TCDL tag renderer.
 */
package com.telmerex.transformer;

import com.telmerex.DeliveryException;

public class TCDLTransformerException extends DeliveryException {
    public TCDLTransformerException(String message) {
        super(message);
    }

    public TCDLTransformerException(Throwable cause) {
        super(cause);
    }

    public TCDLTransformerException(String message, Throwable cause) {
        super(message, cause);
    }
}
