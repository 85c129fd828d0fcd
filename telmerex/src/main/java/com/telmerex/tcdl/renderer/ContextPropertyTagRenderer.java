package com.telmerex.tcdl.renderer;

import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.transformer.TCDLTransformerException;

/**
 * Renderer for <ContextProperty> tag from TCDL language.
 *
 */
public class ContextPropertyTagRenderer implements TagRenderer {

    private String name;
    private String value;

    /**
     * Name of the context property.
     * @param requiredName Name of the context property
     */
    public void setRequiredName(String requiredName) {
        this.name = requiredName;
    }

    /**
     * Value for the property to be set.
     * @param value Value for the property to be set
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

        // With no value or an empty one, the tag emits the property, or an empty string if it is
        // unset. With a value, it sets a global property and emits nothing. A property that is not
        // a String fails the cast.
        if ((this.value == null) || (this.value.length() == 0)) {
            tagBody.append((String)context.getProperty(this.name,""));
        } else {
            context.setGlobalProperty(this.name, this.value);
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
