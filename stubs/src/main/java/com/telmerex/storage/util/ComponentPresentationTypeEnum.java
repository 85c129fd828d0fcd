/* Stand-in for the platform's ComponentPresentationTypeEnum (not available here): the output types of a component presentation. */
package com.telmerex.storage.util;

import java.util.Locale;

public enum ComponentPresentationTypeEnum {
    HTML(".html"), XML(".xml"), JSP(".jsp");

    private final String extension;

    ComponentPresentationTypeEnum(String extension) {
        this.extension = extension;
    }

    /** The file extension, with its leading dot. */
    public String getExtension() {
        return extension;
    }

    /** The type a stored "type" attribute names ("html", "xml", "jsp"); HTML when it names none. */
    public static ComponentPresentationTypeEnum forType(String type) {
        return type == null || type.isBlank() ? HTML : valueOf(type.trim().toUpperCase(Locale.ROOT));
    }
}
