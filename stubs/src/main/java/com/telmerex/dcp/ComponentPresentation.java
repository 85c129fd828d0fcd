/* Stand-in for the platform's dcp ComponentPresentation (not available here): a component presentation as the delivery API hands it out (HTML and other plain types). */
package com.telmerex.dcp;

public class ComponentPresentation {
    private final int publicationId;
    private final int componentId;
    private final int componentTemplateId;
    private final String content;
    private final boolean dynamic;

    public ComponentPresentation(int publicationId, int componentId, int componentTemplateId, String content,
            boolean dynamic) {
        this.publicationId = publicationId;
        this.componentId = componentId;
        this.componentTemplateId = componentTemplateId;
        this.content = content;
        this.dynamic = dynamic;
    }

    /** The content as stored. */
    public String getContent() {
        return content;
    }

    /** Whether the content holds TCDL to render. */
    public boolean isDynamic() {
        return dynamic;
    }

    /** The path of the presentation's file; null, only JSP presentations have one. */
    public String getFileLocation() {
        return null;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getComponentId() {
        return componentId;
    }

    public int getComponentTemplateId() {
        return componentTemplateId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " tcm:" + publicationId + "-" + componentId + "/" + componentTemplateId;
    }
}
