/*
 * Stand-in for the platform's storage Publication (not available here): a publication read from a
 * "publication" item of the file store. Its declared fields name the item's attributes, which is
 * what PublicationDAO.findByProperty searches on.
 */
package com.telmerex.storage;

public class Publication {
    private final int id;
    private final int namespaceId;
    private final String title;
    private final String publicationUrl;

    public Publication(StoredItem item) {
        id = item.getInt("id", -1);
        namespaceId = item.getInt("namespaceId", 1);
        title = item.get("title");
        publicationUrl = item.get("publicationUrl");
    }

    public int getPublicationId() {
        return id;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public String getPublicationUrl() {
        return publicationUrl;
    }

    @Override
    public String toString() {
        return "Publication " + id + " '" + title + "' at " + publicationUrl;
    }
}
