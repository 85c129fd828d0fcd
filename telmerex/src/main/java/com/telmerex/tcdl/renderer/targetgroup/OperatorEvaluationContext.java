/*
 * Holds one comparison strategy and forwards evaluations to it. The constructor and the setter
 * both refuse null with TargetGroupOperatorException, so evaluateOperator never meets a null
 * strategy.
 */
package com.telmerex.tcdl.renderer.targetgroup;

import com.telmerex.tcdl.renderer.targetgroup.operator.OperatorEvaluationStrategy;

public class OperatorEvaluationContext {

    private OperatorEvaluationStrategy operatorEvaluationStrategy;

    public OperatorEvaluationContext(OperatorEvaluationStrategy operatorEvaluationStrategy) throws TargetGroupOperatorException {
        if (operatorEvaluationStrategy == null) {
            throw new TargetGroupOperatorException("Operator in tcdl:condition tag not supported.");
        }
        this.operatorEvaluationStrategy = operatorEvaluationStrategy;
    }

    /**
     * Argument order matters for the asymmetric strategies: comparedValue is the string searched
     * or the left operand, and referenceValue is the pattern or right operand. For example,
     * contains("abc","b") is true and the reverse is false.
     */
    public boolean evaluateOperator(String comparedValue, String referenceValue) {
        return operatorEvaluationStrategy.evaluate(comparedValue, referenceValue);
    }

    public void setOperatorEvaluationStrategy(OperatorEvaluationStrategy operatorEvaluationStrategy) throws TargetGroupOperatorException {
        if (operatorEvaluationStrategy == null) {
            throw new TargetGroupOperatorException("Operator in tcdl:condition tag not supported.");
        }
        this.operatorEvaluationStrategy = operatorEvaluationStrategy;
    }
}
