package com.telmerex.tcdl;

import com.telmerex.transformer.TCDLTransformerException;

/**
 * Renders one occurrence of a TCDL tag. The engine creates a new instance per occurrence, sets its
 * attributes, calls doStartTag, renders the body into tagBody when doStartTag returns 0, and puts the
 * result of doEndTag in place of the tag.
 */
public interface TagRenderer {

    /**
     * @return 0 to have the rendered body appended to tagBody, anything else to skip the body
     */
    int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException;

    /**
     * @return the text that replaces the tag
     */
    String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException;

    /**
     * @return whether the tag's body is a code block (see {@link TransformContext#isTagBodyCodeBlock()})
     */
    boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag);
}
