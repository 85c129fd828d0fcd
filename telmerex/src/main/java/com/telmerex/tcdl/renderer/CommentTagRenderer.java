/*
 * Renders a Comment tag as nothing. The start tag returns 1 without touching the body, and the end
 * tag returns an empty string, so no text from the tag reaches the output.
 */
package com.telmerex.tcdl.renderer;

import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.transformer.TCDLTransformerException;

/**
 * Renderer for <Comment> tag from TCDL language.
 *
 */
public class CommentTagRenderer implements TagRenderer {

	public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

		return 1;
	}

	/**
	 * The body buffer is ignored here, so any text collected inside the tag is dropped as well.
	 */
	public String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

		return "";
	}

	public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
		return false;
	}

}
