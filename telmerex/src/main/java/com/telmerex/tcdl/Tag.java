/*
 * Holds one tag's name and its attributes, read through the getters by the renderers; the
 * attribute map is a read-only copy.
 */
package com.telmerex.tcdl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A TCDL tag being rendered: its name and its (XML-unescaped) attributes.
 */
public class Tag {

    private final String name;
    private final Map<String, String> attributes;

    public Tag(String name, Map<String, String> attributes) {
        this.name = name;
        // Copying into a LinkedHashMap keeps the source map's iteration order, and later changes
        // to the caller's map don't show here; a null map throws NullPointerException.
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
