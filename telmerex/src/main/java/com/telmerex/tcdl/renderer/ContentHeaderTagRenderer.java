/*
 * Marks the start of an item's content. doStartTag stores the item URI from the tag in the
 * transform context, where later renderers such as ComponentPresentationTagRenderer read it. For
 * tracked items it also registers a ContentHeaderTagRendererPostProcessor in the context's
 * post-processor list. The tag's body passes through unchanged.
 */
package com.telmerex.tcdl.renderer;

import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.tcdl.renderer.postprocessor.ContentHeaderTagRendererPostProcessor;
import com.telmerex.tcdl.renderer.postprocessor.TagRendererPostProcessor;
import com.telmerex.transformer.TCDLTransformerException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Renderer for <ContentHeader> tag from TCDL language.
 *
 */
public class ContentHeaderTagRenderer implements TagRenderer {

	private static final Logger LOG = LoggerFactory.getLogger(ContentHeaderTagRenderer.class);

    private boolean tracked;
    private String itemURI;

    /**
     * TCM URI Item required for the renderer.
     * @param requiredTcmURI TCM URI for item to be retrieve content.
     */
    public void setRequiredTcmURI(String requiredTcmURI) {
        this.itemURI = requiredTcmURI;
    }

    /**
     * Whether the item is tracked.
     * @param requiredTracked "true" or "false"
     */
    public void setRequiredTracked(String requiredTracked) {
        // Only the exact lowercase "true" counts; "TRUE", null or anything else leaves the item
        // untracked.
        this.tracked = "true".equals(requiredTracked);
    }

    @SuppressWarnings("unchecked")
	public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

		// This is set before the tracking check, so the context's item URI changes even when the
		// item is not tracked.
		context.setItemURI(itemURI);

		if (tracked) {
	        // The list belongs to the transform context under the key "tagPostProcessors". This
	        // renderer only adds to it, and each tracked start tag adds one more post-processor.
	        List<TagRendererPostProcessor> postProcessors = (List<TagRendererPostProcessor>)context.getProperty("tagPostProcessors", null);
	        if (postProcessors != null) {
	        	postProcessors.add(new ContentHeaderTagRendererPostProcessor());
	        } else {
	        	LOG.warn("Postprocessing list is not defined in Transformation context. No postprocessing will be executed for ContentHeader tag renderer.");
	        }
		}

		return 0;
	}

	public String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

		return tagBody.toString();
	}

	public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
		return false;
	}

}
