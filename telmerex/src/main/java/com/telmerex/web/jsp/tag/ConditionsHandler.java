package com.telmerex.web.jsp.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Handler class for the conditions tag.
 */
public class ConditionsHandler extends TagSupport implements EvaluationListener {

    private boolean negate;
    // Logical operator, AND or OR
    private String operator;

    private boolean evaluationResult = false;
    private int conditionCount;

    public ConditionsHandler() {
    }

    @Override
    public int doStartTag() throws JspException {
        // true is neutral for AND, false is neutral for OR
        evaluationResult = ("AND".equals(operator));
        // Reset on every start tag so a reused handler instance does not keep the count of an
        // earlier use.
        conditionCount = 0;

        return EVAL_BODY_INCLUDE;
    }

    @Override
    public int doEndTag() throws JspException {
        // notify the parent evaluation listener of the result
        EvaluationListener listener = (EvaluationListener) findAncestorWithClass(this, EvaluationListener.class);
        if (listener == null) { throw new JspTagException("Illegal tag location: the parent EvaluationListener handler wasn't found."); }

        // protect variable evaluationResult from changing it using negate for zero conditions
        if (negate) {
            // For example, an AND with no conditions reports true, but reports false when negated.
            evaluationResult = (conditionCount != 0) && !evaluationResult;
        }

        listener.updateEvaluationResult(evaluationResult);

        return EVAL_PAGE;
    }

    @Override
    public void updateEvaluationResult(boolean result) {
        // Only the exact string "AND" selects AND; any other value, including null, acts as OR.
        boolean andMode = "AND".equals(operator);
        // increase number of conditions
        conditionCount++;
        // Each nested condition reports here in turn. There is no short-circuit: every nested tag
        // is still evaluated.
        evaluationResult = andMode ? evaluationResult && result : evaluationResult || result;
    }

    // JavaBean setters

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public void setOperator(String operator) {
        this.operator = TagHelper.decodeAttribute(operator);
    }

}
