package com.telmerex.tcdl.renderer.targetgroup.operator;

import java.util.Objects;

/**
 * Strategy to validate the equals operator (strategy pattern).
 */
public class EqualsEvaluationStrategy implements OperatorEvaluationStrategy {
    @Override
    public boolean evaluate(String comparedValue, String referenceValue) {
        // Tolerates null and is case-sensitive: two nulls are equal, but null and "" are not.
        return Objects.equals(comparedValue, referenceValue);
    }

}
