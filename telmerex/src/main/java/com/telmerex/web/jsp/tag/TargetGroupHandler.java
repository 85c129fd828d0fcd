package com.telmerex.web.jsp.tag;

import com.telmerex.web.jsp.JSPPage;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class for the target group tag: its body is written only when every result its nested
 * Conditions/Condition tags report is true (or none reports). The body is buffered, because the
 * conditions report while it is evaluated.
 */
public class TargetGroupHandler extends BodyTagSupport implements EvaluationListener {
    private static final Logger LOG = LoggerFactory.getLogger(TargetGroupHandler.class);

    private String pageURI;
    private JSPPage targetPage;
    private boolean evaluationResult;

    public TargetGroupHandler() {
    }

    @Override
    public int doStartTag() throws JspException {
        // Reset for each use, as the container may reuse a handler instance (it sets no body
        // content for an empty body).
        targetPage = null;
        bodyContent = null;
        evaluationResult = true;
        return EVAL_BODY_BUFFERED;
    }

    @Override
    public int doEndTag() throws JspException {
        LOG.debug("TargetGroup evaluated to {}", evaluationResult);
        try {
            if (evaluationResult && bodyContent != null) {
                bodyContent.writeOut(getPreviousOut());
            }
        } catch (IOException e) {
            throw new JspException("Couldn't write the target group body. " + e.toString());
        }
        targetPage = null;
        return EVAL_PAGE;
    }

    @Override
    public void updateEvaluationResult(boolean result) {
        evaluationResult = evaluationResult && result;
    }

    /**
     * The page the conditions are evaluated for (its user), built once per use of the tag.
     */
    public JSPPage getTargetPage() {
        if (targetPage == null) {
            targetPage = new JSPPage(pageContext, pageURI);
        }
        return targetPage;
    }

    // JavaBean setters

    public void setPageURI(String pageURI) {
        this.pageURI = TagHelper.decodeAttribute(pageURI);
    }
}
