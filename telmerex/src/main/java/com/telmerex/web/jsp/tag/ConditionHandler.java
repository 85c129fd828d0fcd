/*
 * Evaluates one personalization condition and reports it to the nearest enclosing evaluation
 * listener. The page comes from the enclosing TargetGroup tag; a TrackingKey condition compares
 * the page's tracking-key count with value as numbers, and a CustomerCharacteristic condition
 * compares the user's characteristic as a string or, for other operators, as numbers. Negation is
 * applied last, and the body is always skipped.
 */
package com.telmerex.web.jsp.tag;

import com.telmerex.personalization.CustomerCharacteristics;
import com.telmerex.personalization.TrackingKeys;
import com.telmerex.web.jsp.JSPPage;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class for the condition tag.
 */
public class ConditionHandler extends TagSupport {
    private static final Logger LOG = LoggerFactory.getLogger(ConditionHandler.class);

    private static final String TCDL_TRACKING_TYPE_TRACKINGKEY = "TrackingKey";
    private static final String TCDL_TRACKING_TYPE_CUSTOMERCHARACTERISTIC = "CustomerCharacteristic";

    private boolean negate;
    private String operator;

    private String type;
    private String name;
    private String value;

    public ConditionHandler() {
    }

    @Override
    public int doStartTag() throws JspException {
        boolean result = false;
        // Both ancestors must exist: without a TargetGroup tag there is no page, and without a
        // listener the result has nowhere to go; either absence throws JspTagException.
        TargetGroupHandler tgHandler = (TargetGroupHandler) findAncestorWithClass(this, TargetGroupHandler.class);
        if (tgHandler == null) { throw new JspTagException("Illegal tag location: the parent TargetGroup tag wasn't found."); }

        JSPPage page = tgHandler.getTargetPage();

        // A type other than the two constants leaves result false, which negate can still flip to
        // true.
        if (type.equals(TCDL_TRACKING_TYPE_TRACKINGKEY)) {
            TrackingKeys trackingKeys = new TrackingKeys(page);
            int currentValue = trackingKeys.getKey(name);
            LOG.debug("TrackingKeys condition evaluation of key: {}, current value: {}", name, currentValue);
            // value must parse as an int or NumberFormatException leaves the tag; e.g. operator
            // ">" with a current count of 5 and value "3" gives true.
            result = evaluateNumericExpression(operator, currentValue, Integer.parseInt(value));
        } else if (type.equals(TCDL_TRACKING_TYPE_CUSTOMERCHARACTERISTIC)) {
            CustomerCharacteristics customerCharacteristics = new CustomerCharacteristics(page.getUser());
            String currentValue = customerCharacteristics.getValue(name);
            // A missing characteristic yields false without evaluating the operator, so a negated
            // condition on an absent characteristic is true.
            result = (currentValue != null) && evaluateStringExpression(operator, currentValue, value);
        }

        if (negate) {
            result = !result;
        }

        // update parent logical expression abstraction: usually the conditions tag
        EvaluationListener listener = (EvaluationListener) findAncestorWithClass(this, EvaluationListener.class);
        if (listener == null) { throw new JspTagException("Illegal tag location: the parent EvaluationListener handler wasn't found."); }

        listener.updateEvaluationResult(result);

        return SKIP_BODY;
    }

    // Evaluate a simple numeric expression. Value1 operator Value2
    private boolean evaluateNumericExpression(String operation, int value1, int value2) {
        boolean result = false;
        // The escaped forms accept entity-spelled operators; an unknown operator, such as "<=",
        // falls through to false.
        switch (operation) {
        case "<":
        case "&lt;":
            result = (value1 < value2);
            LOG.debug("Condition: " + result + " Value: {} is smaller than Value: {}", value1, value2);
            break;
        case ">":
        case "&gt;":
            result = (value1 > value2);
            LOG.debug("Condition: " + result + " Value: {} is great than Value: {}", value1, value2);
            break;
        case "<>":
        case "&lt;&gt;":
            result = (value1 != value2);
            LOG.debug("Condition: " + result + " Value: {} is unequal to Value: {}", value1, value2);
            break;
        case "=":
            // Equality is spelled only as "=", with no escaped variant.
            result = (value1 == value2);
            LOG.debug("Condition: " + result + " Value: {} is equal Value: {}", value1, value2);
            break;
        }
        return result;
    }

    /**
     * Evaluate simple string expression. Can also be used for numbers. Supported operators: contains, equals,
     * startswith, endswith
     */
    private boolean evaluateStringExpression(String operation, String value1, String value2) {
        boolean result = false;
        switch (operation) {
        case "contains":
            result = value1.contains(value2);
            break;
        case "equals":
            result = value1.equals(value2);
            break;
        case "startswith":
            result = value1.startsWith(value2);
            break;
        case "endswith":
            result = value1.endsWith(value2);
            break;
        default:
            // Any operator other than the four string ones is tried numerically, so "&gt;" on "10"
            // and "9" compares 10 > 9 and gives true; non-numeric text throws
            // NumberFormatException.
            result = evaluateNumericExpression(operation, Integer.parseInt(value1), Integer.parseInt(value2));
            break;
        }

        return result;
    }

    // JavaBean setters

    public void setName(String name) {
        this.name = name;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
