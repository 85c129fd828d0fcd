/*
 * Signals an unsupported tcdl:condition operator, as raised by OperatorEvaluationContext; the
 * constructors pass message and cause to DeliveryException.
 */
package com.telmerex.tcdl.renderer.targetgroup;

import com.telmerex.DeliveryException;

public class TargetGroupOperatorException extends DeliveryException {
    public TargetGroupOperatorException(String message) {
        super(message);
    }

    public TargetGroupOperatorException(Throwable embedded) {
        super(embedded);
    }

    public TargetGroupOperatorException(String message, Throwable embedded) {
        super(message, embedded);
    }
}
