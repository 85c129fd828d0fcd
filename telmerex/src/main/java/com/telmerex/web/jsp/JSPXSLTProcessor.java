package com.telmerex.web.jsp;

import com.telmerex.dcp.XMLComponentPresentation;
import com.telmerex.web.XSLTProcessor;

import java.io.PrintWriter;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the stylesheet of an XML Component Presentation's template and writes the result to a
 * JSP page or a given writer.
 */
public class JSPXSLTProcessor extends XSLTProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(JSPXSLTProcessor.class);

    /**
     * Apply this stylesheet to the specified XMLComponentPresentation and write the result to the output of the
     * page's JSP page context.
     *
     * @param cp The XMLComponentPresentation to transform.
     * @param page The page for the XMLComponentPresentation in which the Xslt output will be written.
     *
     */
    public void apply(XMLComponentPresentation cp, JSPPage page) {
        StringReader xmlSR = new StringReader(cp.getContent(false));
        try {
            // Apply the stylesheet if existing
            Transformer transformer = super.getTransformer(cp.getPublicationId(), cp.getComponentTemplateId());
            // When the template has no stylesheet, nothing is written and no error is logged.
            if (transformer == null) {
                return;
            }

            // The publication id comes first, then the real page id, whereas the PrintWriter
            // overload passes -1 as page id because it has no page.
            transform(transformer, page.getPublicationId(), page.getId(), cp.getComponentId(), cp.getComponentTemplateId(),
                    new StreamSource(xmlSR), new StreamResult(page.getPageContext().getOut()));

        } catch (Throwable t) {
            LOG.error("XSLT Could not be applied!", t);
        }
    }

    /**
     * Apply this stylesheet to the specified XMLComponentPresentation and write to the specified printWriter.
     * Convenience method for displaying the component presentation from anywhere.
     * 
     * @param cp The XMLComponentPresentation to transform.
     * @param printWriter the PrintWriter to write the output to
     */
    public void apply(XMLComponentPresentation cp, PrintWriter printWriter) {
        StringReader xmlSR = new StringReader(cp.getContent(false));
        try {
            // Apply the stylesheet if existing
            Transformer transformer = super.getTransformer(cp.getPublicationId(), cp.getComponentTemplateId());
            if (transformer == null) {
                return;
            }

            // -1 stands in for the page id (after the publication id) because this overload has no page.
            transform(transformer, cp.getPublicationId(), -1, cp.getComponentId(), cp.getComponentTemplateId(),
                    new StreamSource(xmlSR), new StreamResult(printWriter));
        } catch (Throwable t) {
            LOG.error("XSLT Could not be applied!", t);
        }
    }
}
