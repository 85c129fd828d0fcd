/*
 * Part of the storage stand-in (the platform's storage layer is not available here): the base of
 * every DAO, reading the items of the file store. A DAO made for a namespace (above 0) sees only
 * the items of that namespace (an item without a namespaceId attribute is in namespace 1).
 */
package com.telmerex.storage.dao;

import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;

import java.util.List;

public abstract class FileStoreDAO {
    private final FileStore store;
    private final int namespaceId;

    protected FileStoreDAO(FileStore store, int namespaceId) {
        this.store = store;
        this.namespaceId = namespaceId;
    }

    protected int getNamespaceId() {
        return namespaceId;
    }

    /** The items of the kind with the given attribute values (name, value pairs; null matches any). */
    protected List<StoredItem> find(String kind, String... attributeValuePairs) {
        List<StoredItem> found = store.find(kind, attributeValuePairs);
        if (namespaceId > 0) {
            found.removeIf(item -> item.getInt("namespaceId", 1) != namespaceId);
        }
        return found;
    }

    /** The first item found, or null. */
    protected StoredItem findOne(String kind, String... attributeValuePairs) {
        List<StoredItem> found = find(kind, attributeValuePairs);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A publication id as an attribute value to match; -1 (any publication) matches any. */
    protected static String publication(int publicationId) {
        return publicationId == -1 ? null : String.valueOf(publicationId);
    }
}
