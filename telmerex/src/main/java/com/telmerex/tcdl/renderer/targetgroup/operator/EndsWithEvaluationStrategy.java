/*
 * Reports whether comparedValue ends with referenceValue; two nulls match, and a single null never
 * matches.
 */
package com.telmerex.tcdl.renderer.targetgroup.operator;

import java.util.Objects;

/**
 * Strategy to validate the endsWith operator.
 */
public class EndsWithEvaluationStrategy implements OperatorEvaluationStrategy {

    @Override
    public boolean evaluate(String comparedValue, String referenceValue) {
        // An empty reference matches any non-null value, e.g. ("abc","") is true.
        return Objects.equals(comparedValue, referenceValue) ||
                (comparedValue != null && referenceValue != null && comparedValue.endsWith(referenceValue));
    }
}
