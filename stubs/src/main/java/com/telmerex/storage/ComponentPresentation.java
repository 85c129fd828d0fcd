/*
 * Stand-in for the platform's storage ComponentPresentation (not available here): a component
 * presentation read from a "componentPresentation" item of the file store, its content being the
 * item's text.
 */
package com.telmerex.storage;

import com.telmerex.storage.util.ComponentPresentationTypeEnum;

public class ComponentPresentation {
    private final int publicationId;
    private final int componentId;
    private final int componentTemplateId;
    private final ComponentPresentationTypeEnum type;
    private final boolean dynamic;
    private final String fileLocation;
    private final String content;

    public ComponentPresentation(StoredItem item) {
        publicationId = item.getInt("publicationId", -1);
        componentId = item.getInt("componentId", -1);
        componentTemplateId = item.getInt("componentTemplateId", -1);
        type = ComponentPresentationTypeEnum.forType(item.get("type"));
        dynamic = item.getBoolean("dynamic");
        fileLocation = item.get("fileLocation");
        content = item.getText();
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

    public ComponentPresentationTypeEnum getType() {
        return type;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    /** The path of the stored file (JSP component presentations), or null. */
    public String getFileLocation() {
        return fileLocation;
    }

    public String getContent() {
        return content;
    }
}
