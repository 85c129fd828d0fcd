/*
 * Checks that JSPXSLTProcessor writes the XSLT output of an XML component presentation either to a
 * PrintWriter, where the page value is -1, or to the output of a JSPPage built for page 10 of
 * publication 5.
 */
package com.telmerex.web.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telmerex.dcp.ComponentPresentationFactory;
import com.telmerex.dcp.XMLComponentPresentation;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

class JSPXSLTProcessorTest {

    @Test
    void writesTheTransformedPresentationToAWriterOrThePage() throws Exception {
        ComponentPresentationFactory factory = new ComponentPresentationFactory(5);
        XMLComponentPresentation cp = (XMLComponentPresentation) factory.getComponentPresentation(22, 32);
        StringWriter writer = new StringWriter();
        new JSPXSLTProcessor().apply(cp, new PrintWriter(writer));
        // Presentation 23 with template 33 adds nothing to the writer, so only the first result
        // appears.
        new JSPXSLTProcessor().apply((XMLComponentPresentation) factory.getComponentPresentation(23, 33), new PrintWriter(writer));
        assertEquals("News by Ann [pub 5, page -1, tcm:5-22-16]", writer.toString());

        MockPageContext pageContext = JspMocks.page();
        new JSPXSLTProcessor().apply(cp, new JSPPage(pageContext, 10, 5));
        // The JspWriter buffers, so it must be flushed before the response shows the text.
        pageContext.getOut().flush();
        assertEquals("News by Ann [pub 5, page 10, tcm:5-22-16]", ((MockHttpServletResponse) pageContext.getResponse()).getContentAsString());
    }
}
