package com.telmerex.tcdl.renderer.targetgroup.operator;

import java.util.Objects;

/**
 * Strategy to validate the not equals operator.
 */
public class NotEqualsEvaluationStrategy implements OperatorEvaluationStrategy {

    @Override
    public boolean evaluate(String comparedValue, String referenceValue) {
        // Exact negation of equals: null against "" is true, and two nulls give false.
        return !Objects.equals(comparedValue, referenceValue);
    }
}
