/*
 * Checks that JSPProcessor includes a JSP component presentation's file through the request
 * dispatcher. Built from a JSPPage, the output lands in the page's JspWriter; built from servlet
 * context, request and response, it lands in the response. A file outside the document root is
 * refused with a logged error. The dispatcher prints "<b>News</b>" on each include as the included
 * page's output.
 */
package com.telmerex.web.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.dcp.JSPComponentPresentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockRequestDispatcher;
import org.springframework.mock.web.MockServletContext;

class JSPProcessorTest {

    /**
     * The location is under the servlet context's base directory, so the expected included path
     * becomes /cp/news.jsp.
     */
    private static final JSPComponentPresentation CP = new JSPComponentPresentation(5, 600, 601, "", false,
            "src/test/resources/webroot/cp/news.jsp");

    private final StringWriter pageOut = new StringWriter();
    private final MockHttpServletResponse response = new JspMocks.Response();
    /**
     * The page context writes to its own pageOut, which keeps output taken through the page route
     * apart from the response content.
     */
    private final MockPageContext pc = new MockPageContext(new MockServletContext("file:src/test/resources/webroot"),
            new MockHttpServletRequest() {
                @Override
                public RequestDispatcher getRequestDispatcher(String path) {
                    return new MockRequestDispatcher(path) {
                        @Override
                        public void include(ServletRequest request, ServletResponse response) {
                            // Spring's mock include records the URL on the response, which the
                            // assertions read back.
                            super.include(request, response);
                            try {
                                // The writer reached here is the page's out on the page route and
                                // the response's writer on the servlet route, as the two expected
                                // outputs show.
                                response.getWriter().print("<b>News</b>");
                            } catch (IOException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    };
                }
            }, response) {
        private final JspWriter out = new MockJspWriter(pageOut);

        @Override
        public JspWriter getOut() {
            return out;
        }
    };

    @Test
    void includesTheJspIntoThePage() throws Exception {
        run(CP.getFileLocation());
        assertEquals("<b>News</b>", pageOut.toString());
        // Nothing reached the response through the page route.
        assertEquals("", response.getContentAsString());
        // Running through a JSPPage leaves it on the request under the attribute "JSPPage".
        assertTrue(pc.getRequest().getAttribute("JSPPage") instanceof JSPPage);
        new JSPProcessor(pc.getServletContext(), pc.getRequest(), response).run(CP);
        assertEquals("<b>News</b>", response.getContentAsString());
        // Both routes included the same path, so two URLs are recorded.
        assertEquals(List.of("/cp/news.jsp", "/cp/news.jsp"), response.getIncludedUrls());
    }

    @Test
    void refusesAJspOutsideTheDocumentRoot() {
        // ".." leads out of webroot, which the processor must refuse.
        String location = "src/test/resources/webroot/../store.xml";
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The refusal is only logged, so stderr is captured to check it and restored in finally
        // even if run throws.
        System.setErr(new PrintStream(log, true));
        try {
            run(location);
        } finally {
            System.setErr(err);
        }
        // No include took place.
        assertNull(response.getIncludedUrl());
        assertTrue(log.toString().contains("ERROR com.telmerex.web.jsp.JSPProcessor - JSPProcessor.run(...) The JSP ComponentPresentation is not located"), log.toString());
    }

    private void run(String fileLocation) {
        new JSPProcessor(new JSPPage(pc, "tcm:5-10-64"))
                .run(new JSPComponentPresentation(5, 600, 601, "", false, fileLocation));
    }
}
