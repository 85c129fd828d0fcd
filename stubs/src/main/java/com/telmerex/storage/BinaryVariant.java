/* Stand-in for the platform's BinaryVariant (not available here): one variant of a binary, read from a "binaryVariant" item of the file store. */
package com.telmerex.storage;

public class BinaryVariant {
    private final int binaryId;
    private final int publicationId;
    private final int namespaceId;
    private final String variantId;
    private final String url;

    public BinaryVariant(StoredItem item) {
        binaryId = item.getInt("binaryId", -1);
        publicationId = item.getInt("publicationId", -1);
        namespaceId = item.getInt("namespaceId", 1);
        variantId = item.get("variantId") == null ? "" : item.get("variantId");
        url = item.get("url");
    }

    public int getBinaryId() {
        return binaryId;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BinaryVariant tcm:" + publicationId + "-" + binaryId + " '" + variantId + "' " + url;
    }
}
