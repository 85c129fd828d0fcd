/*
 * Part of the storage stand-in (the platform's storage layer is not available here): one item of
 * the file store, its kind (the element name), its attributes and its text content.
 */
package com.telmerex.storage;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class StoredItem {
    private final String kind;
    private final String text;
    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    public StoredItem(String kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public String getKind() {
        return kind;
    }

    public String getText() {
        return text;
    }

    /** The attribute's value, or null when it is not set. */
    public String get(String attribute) {
        return attributes.get(attribute);
    }

    public int getInt(String attribute, int defaultValue) {
        String value = get(attribute);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String attribute) {
        return Boolean.parseBoolean(get(attribute));
    }

    public void set(String attribute, String value) {
        attributes.put(attribute, value);
    }

    boolean matches(String... attributeValuePairs) {
        for (int i = 0; i + 1 < attributeValuePairs.length; i += 2) {
            String expected = attributeValuePairs[i + 1];
            if (expected != null && !Objects.equals(expected, get(attributeValuePairs[i]))) {
                return false;
            }
        }
        return true;
    }
}
