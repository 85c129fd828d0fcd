package com.telmerex.web.jsp;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;

/**
 * Response handed to an included JSP: its writer writes into the including page's JspWriter, so the
 * included output lands at the place of the tag. Without a JspWriter the wrapped response's own writer
 * is used.
 */
public class ResponseWrapper extends HttpServletResponseWrapper {

    private final JspWriter jspWriter;
    private PrintWriter writer;

    public ResponseWrapper(HttpServletResponse response, JspWriter jspWriter) {
        super(response);
        this.jspWriter = jspWriter;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (jspWriter == null) {
            return super.getWriter();
        }
        if (writer == null) {
            writer = new PrintWriter(jspWriter);
        }
        return writer;
    }
}
