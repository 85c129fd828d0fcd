/*
 * Compares the two strings as decimal ints and reports whether comparedValue is smaller; any
 * unparsable operand yields false.
 */
package com.telmerex.tcdl.renderer.targetgroup.operator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strategy to validate the less than operator.
 */
public class LessThanEvaluationStrategy implements OperatorEvaluationStrategy {
    private static final Logger LOG = LoggerFactory.getLogger(LessThanEvaluationStrategy.class);

    @Override
    public boolean evaluate(String comparedValue, String referenceValue) {
        // A null, blank, fractional or out-of-range value such as "1.5" or "3000000000" makes
        // parseInt throw, which is logged and gives false, so both "5"<"x" and "x"<"5" are false.
        try {
            int operand1 = Integer.parseInt(comparedValue);
            int operand2 = Integer.parseInt(referenceValue);
            return operand1 < operand2;
        } catch (NumberFormatException e) {
            LOG.error("Operator < is not supported for non integer values in tcdl:condition tag", e);
        }
        return false;
    }
}
