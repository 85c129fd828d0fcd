package com.telmerex.web.jsp.tag;

/**
 * A tag that combines the results its nested condition tags report.
 */
public interface EvaluationListener {

    /**
     * Called by a nested condition tag with its result.
     */
    void updateEvaluationResult(boolean result);
}
