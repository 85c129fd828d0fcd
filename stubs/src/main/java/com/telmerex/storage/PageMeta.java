/* Stand-in for the platform's storage PageMeta (not available here): the meta of a page, read from a "page" item of the file store. */
package com.telmerex.storage;

public class PageMeta {
    private final int id;
    private final int publicationId;
    private final int namespaceId;
    private final String url;
    private final String fileName;

    public PageMeta(StoredItem item) {
        id = item.getInt("id", -1);
        publicationId = item.getInt("publicationId", -1);
        namespaceId = item.getInt("namespaceId", 1);
        url = item.get("url");
        fileName = item.get("fileName");
    }

    public int getId() {
        return id;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "PageMeta tcm:" + publicationId + "-" + id + "-64 " + url;
    }
}
