package com.telmerex.tcdl.renderer.targetgroup.operator;

/**
 * An operator of a TargetGroup condition (strategy pattern).
 */
public interface OperatorEvaluationStrategy {

    /**
     * Applies the operator: comparedValue (the user's value) against referenceValue (the condition's value).
     */
    boolean evaluate(String comparedValue, String referenceValue);
}
