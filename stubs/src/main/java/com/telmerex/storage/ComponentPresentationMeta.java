/* Stand-in for the platform's ComponentPresentationMeta (not available here): the encoding and type of a stored component presentation. */
package com.telmerex.storage;

import com.telmerex.storage.util.ComponentPresentationTypeEnum;

public class ComponentPresentationMeta {
    private final String encoding;
    private final ComponentPresentationTypeEnum type;

    public ComponentPresentationMeta(StoredItem item) {
        encoding = item.get("encoding") == null ? "UTF-8" : item.get("encoding");
        type = ComponentPresentationTypeEnum.forType(item.get("type"));
    }

    public String getEncoding() {
        return encoding;
    }

    public ComponentPresentationTypeEnum getType() {
        return type;
    }
}
