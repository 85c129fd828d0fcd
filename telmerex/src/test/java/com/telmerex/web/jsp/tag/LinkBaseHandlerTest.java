/*
 * Checks LinkBaseHandler through SiteLink, whose getLink returns whatever link the test set.
 * render runs start tag and end tag on a fresh page and writes ": today" only when the body is
 * included. A resolved link wraps text and body in an anchor. A link with no URL and the true flag
 * writes text and body bare, and a null link or an empty URL writes nothing.
 */
package com.telmerex.web.jsp.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telmerex.linking.Link;
import com.telmerex.web.jsp.JspMocks;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

class LinkBaseHandlerTest {

    static class SiteLink extends LinkBaseHandler {
        /**
         * Set before each render; getLink hands it to the handler unchanged.
         */
        Link link;

        @Override
        protected Link getLink() {
            return link;
        }
    }

    /**
     * One handler is reused across renders, so a previous render's state must not change the next
     * result.
     */
    private final SiteLink handler = new SiteLink();

    @Test
    void wrapsTheBodyInTheResolvedLink() throws Exception {
        assertEquals("<a href=\"/en/news.html\">News: today</a>", render(new Link("/en/news.html", "News", false)));
    }

    @Test
    void writesTextOnFailOrNothing() throws Exception {
        render(new Link("/en/news.html", "News", false));
        assertEquals("", render(null));
        // No URL but the flag true: the text and body are written without an anchor.
        assertEquals("News: today", render(new Link(null, "News", true)));
        // An empty URL with the flag false writes nothing, not even the body.
        assertEquals("", render(new Link("", "News", false)));
        // The publication id is read from a tcm URI, and 0 when the text cannot be parsed.
        assertEquals(5, handler.getPublicationId("tcm:5-10-64"));
        assertEquals(0, handler.getPublicationId("news"));
    }

    private String render(Link link) throws JspException, IOException {
        MockPageContext pc = JspMocks.page();
        handler.link = link;
        handler.setPageContext(pc);
        handler.setParent(null);
        // The body is written only if the tag asked for it, as a container would.
        if (handler.doStartTag() == Tag.EVAL_BODY_INCLUDE) {
            pc.getOut().print(": today");
        }
        assertEquals(Tag.EVAL_PAGE, handler.doEndTag());
        return pc.getContentAsString();
    }
}
