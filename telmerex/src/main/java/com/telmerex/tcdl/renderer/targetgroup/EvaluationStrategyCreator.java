/*
 * Maps an operator string from a tcdl:condition to a new strategy object that compares two
 * strings. For an unsupported operator it returns null. OperatorEvaluationContext rejects a null
 * strategy, so once the result is handed to it, an unsupported operator surfaces as a
 * TargetGroupOperatorException.
 */
package com.telmerex.tcdl.renderer.targetgroup;

import com.telmerex.tcdl.renderer.targetgroup.operator.ContainsEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.EndsWithEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.EqualsEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.GreaterThanEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.LessThanEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.NotEqualsEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.OperatorEvaluationStrategy;
import com.telmerex.tcdl.renderer.targetgroup.operator.StartsWithEvaluationStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvaluationStrategyCreator {
    private static final Logger LOG = LoggerFactory.getLogger(EvaluationStrategyCreator.class);

    /**
     * Matching is exact and case-sensitive: "equals" and "=" both give equality, but "Equals" or "
     * = " fall through to the warning. A null operator also falls through, because each test calls
     * equals on the literal. Each call builds a new instance.
     */
    public static OperatorEvaluationStrategy getStrategy(String operator) {
        if ("equals".equals(operator)) {
            return new EqualsEvaluationStrategy();
        } else if ("=".equals(operator)) {
            return new EqualsEvaluationStrategy();
        } else if ("contains".equals(operator)) {
            return new ContainsEvaluationStrategy();
        } else if ("startswith".equals(operator)) {
            return new StartsWithEvaluationStrategy();
        } else if ("endswith".equals(operator)) {
            return new EndsWithEvaluationStrategy();
        } else if ("<>".equals(operator)) {
            return new NotEqualsEvaluationStrategy();
        } else if ("<".equals(operator)) {
            return new LessThanEvaluationStrategy();
        } else if (">".equals(operator)) {
            return new GreaterThanEvaluationStrategy();
        } else {
            // The warning prints "null" for a null operator, and null is returned instead of
            // throwing.
            LOG.warn(operator + " operator is not supported for tcdl:conditions");
            return null;
        }
    }

}
