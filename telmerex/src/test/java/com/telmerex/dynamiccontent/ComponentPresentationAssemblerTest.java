/*
 * Checks that component presentations are fetched by numeric ids or tcm URIs. An assembler without
 * a page returns the stored text as it is, and one built from a JSP page passes XML through the
 * transformation. An unknown component or publication, or a template id not in tcm form, gives an
 * empty string. The deprecated JSP assembler must give the same results as the new one.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telmerex.web.jsp.JSPPage;
import com.telmerex.web.jsp.JspMocks;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class ComponentPresentationAssemblerTest {
    private static final String XML = "<article><title>News</title><author href=\"tcm:5-23\"/></article>";
    /**
     * The expected output names publication 5 and page 10 from page(), and the component URI
     * tcm:5-22-16.
     */
    private static final String TRANSFORMED = "News by Ann [pub 5, page 10, tcm:5-22-16]";
    private final MockPageContext pageContext = JspMocks.page();

    private JSPPage page() {
        return new JSPPage(pageContext, 10, 5);
    }

    @Test
    void staticDynamicAndXmlContent() {
        ComponentPresentationAssembler assembler = new ComponentPresentationAssembler(5);
        assertEquals("<p>Static</p>", assembler.getContent(20, 30));
        assertEquals("<p>Hello world</p>", assembler.getContent(21, 31, Map.of("k", "v")));
        assertEquals(XML, assembler.getContent(22, 32));
        // Same presentation as the line above, but the page-based assembler returns the
        // transformed text instead of the raw XML.
        assertEquals(TRANSFORMED, new ComponentPresentationAssembler(page()).getContent(22, 32));
    }

    @Test
    void uriOverloadsAndMissingOrBrokenPresentations() {
        // Built from a page URI of publication 5, so the component and template URIs below resolve
        // in that publication.
        ComponentPresentationAssembler assembler = new ComponentPresentationAssembler("tcm:5-10-64");
        assertEquals("<p>Hello world</p>", assembler.getContent("tcm:5-21", "tcm:5-31-32"));
        assertEquals(XML, assembler.getContent("tcm:5-22", "tcm:5-32-32", null));
        // A template id that is not a tcm URI gives an empty string, not an exception.
        assertEquals("", assembler.getContent("tcm:5-21", "ct-31"));
        assertEquals("", assembler.getContent(99, 30));
        // Publication 50 yields nothing for these ids either, so the empty string covers a missing
        // publication as well.
        assertEquals("", new ComponentPresentationAssembler(50).getContent(501, 502));
    }

    @Test
    @SuppressWarnings("deprecation")
    void deprecatedJspAssemblerDelegates() {
        assertEquals(TRANSFORMED, new com.telmerex.web.jsp.ComponentPresentationAssembler(page()).getContent(22, 32));
        com.telmerex.web.jsp.ComponentPresentationAssembler withoutPage =
                new com.telmerex.web.jsp.ComponentPresentationAssembler("tcm:5-10-64", pageContext.getServletContext(),
                        pageContext.getRequest(), pageContext.getResponse());
        assertEquals(XML, withoutPage.getContent("tcm:5-22", "tcm:5-32"));
        assertEquals("<p>Static</p>", withoutPage.getContent(20, 30));
    }
}
