/*
 * Stand-in for the platform's StorageManagerFactory (not available here): hands out the DAO for a
 * storage type, all reading the one file store. The publication and the extension do not select
 * a storage here (there is one); a namespace above 0 limits the DAO to that namespace's items.
 * While the object cache is on, the DAOs that have a cached form hand out that form (a
 * CachedBaseDAO); page content and component presentation meta are always read directly.
 */
package com.telmerex.storage;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.CacheFactory;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.dao.ComponentPresentationDAO;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.dao.FileStoreDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.PageDAO;
import com.telmerex.storage.dao.PublicationDAO;
import com.telmerex.storage.dao.XSLTDAO;

public final class StorageManagerFactory {
    /** No namespace given: the DAO sees the items of every namespace. */
    private static final int ANY_NAMESPACE = 0;

    private StorageManagerFactory() {
    }

    /** The DAO for the type; publication -1 means any publication. */
    public static FileStoreDAO getDAO(int publicationId, String type) throws StorageException {
        return createDAO(ANY_NAMESPACE, type);
    }

    /** The DAO for the type and file extension (e.g. ".html"); one store holds every extension. */
    public static FileStoreDAO getDAO(int publicationId, String type, String extension) throws StorageException {
        return createDAO(ANY_NAMESPACE, type);
    }

    /** The DAO for the type, seeing only the items of the namespace. */
    public static FileStoreDAO getDAO(int namespaceId, int publicationId, String type) throws StorageException {
        return createDAO(namespaceId, type);
    }

    public static FileStoreDAO getDefaultDAO(String type) throws StorageException {
        return createDAO(ANY_NAMESPACE, type);
    }

    public static FileStoreDAO getDefaultDAO(int namespaceId, String type) throws StorageException {
        return createDAO(namespaceId, type);
    }

    private static FileStoreDAO createDAO(int namespaceId, String type) throws StorageException {
        FileStore store = FileStore.getInstance();
        boolean cached = CacheFactory.getInstance().isEnabled();
        switch (type) {
            case StorageTypeMapping.PAGE:
                return new PageDAO(store, namespaceId);
            case StorageTypeMapping.PAGE_META:
            case StorageTypeMapping.ITEM_META:
                return cached ? new ItemDAO.Cached(store, namespaceId) : new ItemDAO(store, namespaceId);
            case StorageTypeMapping.BINARY_VARIANT:
                return cached ? new BinaryVariantDAO.Cached(store, namespaceId) : new BinaryVariantDAO(store, namespaceId);
            case StorageTypeMapping.PUBLICATION:
                return cached ? new PublicationDAO.Cached(store, namespaceId) : new PublicationDAO(store, namespaceId);
            case StorageTypeMapping.COMPONENT_PRESENTATION:
                return cached ? new ComponentPresentationDAO.Cached(store, namespaceId)
                        : new ComponentPresentationDAO(store, namespaceId);
            case StorageTypeMapping.COMPONENT_PRESENTATION_META:
                return new ComponentPresentationMetaDAO(store, namespaceId);
            case StorageTypeMapping.XSLT:
                return cached ? new XSLTDAO.Cached(store, namespaceId) : new XSLTDAO(store, namespaceId);
            default:
                throw new StorageException("No DAO for storage type " + type);
        }
    }
}
