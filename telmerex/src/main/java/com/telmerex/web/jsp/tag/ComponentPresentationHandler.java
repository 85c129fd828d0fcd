/*
 * Tag handler that, at its start tag, builds a JSPPage for the page URI, hands it to the
 * dynamic-content assembler and prints the assembled component presentation for the component and
 * template URIs into the JSP output, timing each of the three steps. The three URI attributes are
 * decoded by their setters before doStartTag reads them.
 */
package com.telmerex.web.jsp.tag;

import com.telmerex.dynamiccontent.ComponentPresentationAssembler;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;
import com.telmerex.web.jsp.JSPPage;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>
 * Handler class for the component presentation include tag.
 * </p>
 */
public class ComponentPresentationHandler extends TagSupport {

    private final com.telmerex.util.timer.ActionTimerFactory timerFactory = ActionTimerFactory.createActionTimer(ComponentPresentationHandler.class);

    private String pageURI;
    private String componentURI;
    private String templateURI;

    public ComponentPresentationHandler() {
    }

    @Override
    public int doStartTag() throws JspException {
        try {
            ActionTimer actionTimer = timerFactory.createTimer();
            actionTimer.startAction("JspPage");
            // Building the page runs its init, which may load the personalized user and add a
            // cookie to the response.
            JSPPage targetPage = new JSPPage(pageContext, pageURI);
            actionTimer.stopAndReportAction("JspPage");

            actionTimer.startAction("CpAssembly");
            ComponentPresentationAssembler assembler = new ComponentPresentationAssembler(targetPage);
            actionTimer.stopAndReportAction("CpAssembly");

            actionTimer.startAction("WriteCP");
            JspWriter out = pageContext.getOut();
            // println appends a line separator after the content, and the tag body is included
            // after it.
            out.println(assembler.getContent(componentURI, templateURI));
            actionTimer.stopAndReportAction("WriteCP");
        } catch (IOException e) {
            // Only the IOException's text is carried into the JspException.
            throw new JspException("Couldn't process component presentation tag. " + e.toString());
        }
        return EVAL_BODY_INCLUDE;
    }

    // JavaBean setters

    public void setPageURI(String pageURI) {
        this.pageURI = TagHelper.decodeAttribute(pageURI);
    }

    public void setComponentURI(String componentURI) {
        this.componentURI = TagHelper.decodeAttribute(componentURI);
    }

    public void setTemplateURI(String templateURI) {
        this.templateURI = TagHelper.decodeAttribute(templateURI);
    }
}
