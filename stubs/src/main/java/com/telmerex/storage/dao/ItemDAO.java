/*
 * Stand-in for the platform's ItemDAO (not available here): reads page meta from the "page" items
 * of the file store. The cached form keeps it in region "com.telmerex.broker.pages.meta.PageMeta",
 * keyed (publication, page id); a lookup by URL is kept under (namespace, publication, URL) and
 * depends on the key of each page it found.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.caching.CachedBaseDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemDAO extends FileStoreDAO {

    public ItemDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /**
     * The meta of the page, or null. The selector names the kind of item (pages only here); the
     * flag is not used by the file store.
     */
    public PageMeta findByPrimaryKey(int publicationId, int itemId, ItemTypeSelector selector, boolean flag)
            throws StorageException {
        StoredItem page = findOne("page", "publicationId", publication(publicationId), "id", String.valueOf(itemId));
        return page == null ? null : new PageMeta(page);
    }

    /** The meta of every page at this URL, in all publications. */
    public List<PageMeta> findByPageURL(String url) throws StorageException {
        List<PageMeta> metas = new ArrayList<>();
        for (StoredItem page : find("page", "url", url)) {
            metas.add(new PageMeta(page));
        }
        return metas;
    }

    /** The meta of the page at this URL in the publication, or null. */
    public PageMeta findByPageURL(int publicationId, String url) throws StorageException {
        StoredItem page = findOne("page", "publicationId", publication(publicationId), "url", url);
        return page == null ? null : new PageMeta(page);
    }

    /** The form handed out while the object cache is on. */
    public static class Cached extends ItemDAO implements CachedBaseDAO {
        private static final String REGION = "com.telmerex.broker.pages.meta.PageMeta";

        public Cached(FileStore store, int namespaceId) {
            super(store, namespaceId);
        }

        @Override
        public PageMeta findByPrimaryKey(int publicationId, int itemId, ItemTypeSelector selector, boolean flag)
                throws StorageException {
            return getOrLoad(REGION, KeyGenerator.createKey(publicationId, itemId),
                    () -> super.findByPrimaryKey(publicationId, itemId, selector, flag));
        }

        @Override
        public List<PageMeta> findByPageURL(String url) throws StorageException {
            Serializable key = KeyGenerator.createKey(getNamespaceId(), url);
            List<PageMeta> metas = getOrLoad(REGION, key, () -> super.findByPageURL(url));
            for (PageMeta meta : metas) {
                dependOn(REGION, key, KeyGenerator.createKey(meta.getPublicationId(), meta.getId()));
            }
            return metas;
        }

        @Override
        public PageMeta findByPageURL(int publicationId, String url) throws StorageException {
            Serializable key = KeyGenerator.createKey(getNamespaceId(), publicationId, url);
            PageMeta meta = getOrLoad(REGION, key, () -> super.findByPageURL(publicationId, url));
            if (meta != null) {
                dependOn(REGION, key, KeyGenerator.createKey(meta.getPublicationId(), meta.getId()));
            }
            return meta;
        }
    }
}
