/* Stand-in for the platform's StorageTypeMapping (not available here): the names of the item types StorageManagerFactory hands out DAOs for. */
package com.telmerex.storage;

public final class StorageTypeMapping {
    public static final String PAGE = "Page";
    public static final String PAGE_META = "PageMeta";
    public static final String ITEM_META = "ItemMeta";
    public static final String BINARY_VARIANT = "BinaryVariant";
    public static final String PUBLICATION = "Publication";
    public static final String COMPONENT_PRESENTATION = "ComponentPresentation";
    public static final String COMPONENT_PRESENTATION_META = "ComponentPresentationMeta";
    public static final String XSLT = "XSLT";

    private StorageTypeMapping() {
    }
}
