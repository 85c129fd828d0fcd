/*
 * Runs the ComponentPresentationHandler tag three times on one page context for page tcm:5-10-64.
 * Each presentation's output is appended in order, followed by a line separator: static XML, an
 * XSLT rendering whose page 10 comes from the page URI, and a dynamic presentation.
 */
package com.telmerex.web.jsp.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import com.telmerex.web.jsp.JspMocks;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class ComponentPresentationHandlerTest {

    @Test
    void writesStaticXmlAndDynamicPresentations() throws Exception {
        MockPageContext pc = JspMocks.page();
        tag(pc, "tcm:5-20", "tcm:5-30-32");
        tag(pc, "tcm:5-22", "tcm:5-32-32");
        tag(pc, "tcm:5-21", "tcm:5-31-32");
        String nl = System.lineSeparator();
        assertEquals("<p>Static</p>" + nl + "News by Ann [pub 5, page 10, tcm:5-22-16]" + nl + "<p>Hello world</p>" + nl,
                pc.getContentAsString());
    }

    /**
     * Sets the page context and parent before the attributes and then runs start and end tag, the
     * order a JSP container uses.
     */
    private static void tag(MockPageContext pc, String componentURI, String templateURI) throws JspException {
        ComponentPresentationHandler handler = new ComponentPresentationHandler();
        handler.setPageContext(pc);
        handler.setParent(null);
        handler.setPageURI("tcm:5-10-64");
        handler.setComponentURI(componentURI);
        handler.setTemplateURI(templateURI);
        // The tag includes its body and lets the rest of the page run.
        assertEquals(Tag.EVAL_BODY_INCLUDE, handler.doStartTag());
        assertEquals(Tag.EVAL_PAGE, handler.doEndTag());
    }
}
