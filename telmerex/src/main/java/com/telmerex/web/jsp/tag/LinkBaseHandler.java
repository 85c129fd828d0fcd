/*
 * Base for tags that wrap their body in a link: doStartTag asks the subclass for a Link and, when
 * it is resolved, prints its markup without the closing anchor so the body lands inside the
 * anchor, and doEndTag then prints the closing tag. The linkResolved field carries that state from
 * the start tag to the end tag, so one handler instance must see both calls in order.
 */
package com.telmerex.web.jsp.tag;

import com.telmerex.linking.Link;
import com.telmerex.util.TCMURI;

import java.io.IOException;
import java.text.ParseException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for linking tags.
 *
 */
public abstract class LinkBaseHandler extends TagSupport {
    private static final Logger LOG = LoggerFactory.getLogger(LinkBaseHandler.class);

    private static final String END_TAG = "</a>";

    private boolean linkResolved = false;

    /**
     * Constructor
     */
    public LinkBaseHandler() {
    }

    /**
     * Returns the link object to be rendered.
     */
    protected abstract Link getLink();

    /**
     * Returns the publication id for the indicated component or page.
     * @param itemURI page or component URI
     * @return publication identifier
     */
    protected int getPublicationId(String itemURI) {
        // A URI that TCMURI cannot parse is logged and yields 0.
        int publicationId = 0;
        try {
            TCMURI uri = new TCMURI(itemURI);
            publicationId = uri.getPublicationId();
        } catch (ParseException e) {
            LOG.error("Couldn't retrieve publication identifier for a link tag handler. ", e);
        }
        
        return publicationId;
    }

    @Override
    public int doStartTag() throws JspException {
        // Reset because JSP tag handler instances can be pooled and reused, so an earlier tag's
        // state must not carry into this one.
        linkResolved = false;
        int result = SKIP_BODY;

        try {
            Link link = getLink();
            if (link != null) {
                linkResolved = link.isResolved();
                // An unresolved link is printed only when text-on-fail is set, and then in full
                // with no end tag added; otherwise nothing is printed and the body is skipped.
                if (linkResolved || link.getTextOnFail()) {
                    JspWriter out = pageContext.getOut();
                    String linkPresentation = link.toString();

                    if (linkResolved) {
                        int endTagIndex = linkPresentation.indexOf(END_TAG);
                        // Cuts at the first "</a>"; if none is found, or it sits at index 0, the
                        // whole string is printed, and doEndTag still adds one.
                        if (endTagIndex > 0) {
                            linkPresentation = linkPresentation.substring(0, endTagIndex);
                        }
                    }
                    out.print(linkPresentation);
                    result = EVAL_BODY_INCLUDE;
                }
            }
        } catch (IOException e) {
            throw new JspException("Couldn't process the start tag of linking object. " + e.toString());
        }

        return result;
    }

    @Override
    public int doEndTag() throws JspException {
        if (linkResolved) {
            try {
                JspWriter out = pageContext.getOut();
                out.print(END_TAG);
            } catch (IOException e) {
                throw new JspException("Couldn't process the end tag of linking object. " + e.toString());
            }
        }

        return EVAL_PAGE;
    }

}
