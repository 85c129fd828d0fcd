/* Stand-in for the platform's broker PageMeta (not available here): the meta of a page as the delivery API hands it out. */
package com.telmerex.meta;

public class PageMeta {
    private final int namespaceId;
    private final int publicationId;
    private final int id;
    private final String urlPath;

    public PageMeta(int namespaceId, int publicationId, int id, String urlPath) {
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

    public int getId() {
        return id;
    }

    public String getURLPath() {
        return urlPath;
    }

    @Override
    public String toString() {
        return "PageMeta tcm:" + publicationId + "-" + id + "-64 " + urlPath;
    }
}
