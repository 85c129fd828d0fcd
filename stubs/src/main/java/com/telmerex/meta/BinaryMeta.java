/* Stand-in for the platform's broker BinaryMeta (not available here): the meta of a binary (variant) as the delivery API hands it out. */
package com.telmerex.meta;

public class BinaryMeta {
    private final int namespaceId;
    private final int publicationId;
    private final int id;
    private final String urlPath;

    public BinaryMeta(int namespaceId, int publicationId, int id, String urlPath) {
        this.namespaceId = namespaceId;
        this.publicationId = publicationId;
        this.id = id;
        this.urlPath = urlPath;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public int getPublicationId() {
        return publicationId;
    }

    /** The binary's id. */
    public int getId() {
        return id;
    }

    public String getURLPath() {
        return urlPath;
    }

    @Override
    public String toString() {
        return "BinaryMeta tcm:" + publicationId + "-" + id + " " + urlPath;
    }
}
