package com.telmerex.tcdl.renderer;

import com.telmerex.personalization.TrackingKeys;
import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.transformer.TCDLTransformerException;
import com.telmerex.user.User;

/**
 * Renderer for <IncrementTrackingKey> tag from TCDL language.
 *
 */
public class IncrementTrackingKeyTagRenderer implements TagRenderer {

    private String name;
    private String componentURI;

    /**
     * Tracking Key name required for the renderer.
     * @param requiredName Name of the tracking key
     */
    public void setRequiredName(String requiredName) {
        this.name = requiredName;
    }

    /**
     * Tracking key Item required for the renderer.
     * @param tcmURI URI of the component the key is incremented for.
     */
    public void setTcmURI(String tcmURI) {
        this.componentURI = tcmURI;
    }

    public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

        // The user is null when the context holds none, and it is passed to TrackingKeys as is.
        final User user = (User)context.getProperty("user",null);
        final TrackingKeys trackingKeys = new TrackingKeys(user);
        // A null or empty component URI increments the key on its own. Otherwise the increment is
        // tied to that component.
        if ((this.componentURI != null) && !"".equals(this.componentURI)) {
            trackingKeys.incrementKey(this.name, this.componentURI);
        } else {
            trackingKeys.incrementKey(this.name);
        }
        // Runs once per tag, after the increment call.
        trackingKeys.executeUpdate();

        // Returns 1, and doEndTag returns an empty string, so the tag emits no text.
        return 1;
    }

    public String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

        return "";
    }

    public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
        return false;
    }

}
