package com.telmerex.tcdl.renderer;

import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.transformer.TCDLTransformerException;

/**
 * Renderer for <PositionMarker> tag from TCDL language.
 *
 */
public class PositionMarkerTagRenderer implements TagRenderer {

    private String identifier = null;
    private boolean codeMarkerParameterSet = false;
    private boolean useCodeMarker;

    /**
     * Whether the bookmark should be marked as code block.
     * @param codeMarker true - mark as code block, false - otherwise
     */
    public void setUseCodeMarker(String codeMarker) {
        this.codeMarkerParameterSet = true;
        // Any value other than "true", ignoring case, counts as false but still marks the
        // parameter as set.
        this.useCodeMarker = "true".equalsIgnoreCase(codeMarker);
    }

    /**
     * Identificator for the section which retrieve from the content manager.
     * @param requiredSection Identifier for the section
     */
    public void setRequiredSection(String requiredSection) {
        this.identifier = requiredSection;
    }

    public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

        // An explicit UseCodeMarker attribute wins, even when it is "false". Without it, the
        // marker follows whether the enclosing tag body is a code block.
        boolean isCodeMarkerRequested = this.codeMarkerParameterSet ? this.useCodeMarker : context.isTagBodyCodeBlock() ;
        target.setBookmark(this.identifier, isCodeMarkerRequested );
        
        return 0;
    }

    public String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

        return tagBody.toString();
    }

    public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
        return false;
    }

}
