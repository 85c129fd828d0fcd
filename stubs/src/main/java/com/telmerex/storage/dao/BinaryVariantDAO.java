/*
 * Stand-in for the platform's BinaryVariantDAO (not available here): reads binary variants from
 * the "binaryVariant" items of the file store by URL. The cached form keeps a lookup in region
 * "com.telmerex.broker.binaries.meta.BinaryMeta" under (namespace, [publication,] URL), depending
 * on the key of each variant found: (publication, binary id[, lower-cased variant id]).
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.caching.CachedBaseDAO;
import com.telmerex.util.BinaryVariantUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BinaryVariantDAO extends FileStoreDAO {

    public BinaryVariantDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /** Every variant at this URL, in all publications. */
    public List<BinaryVariant> findByURL(String url) throws StorageException {
        List<BinaryVariant> variants = new ArrayList<>();
        for (StoredItem variant : find("binaryVariant", "url", url)) {
            variants.add(new BinaryVariant(variant));
        }
        return variants;
    }

    /** The variant at this URL in the publication, or null. */
    public BinaryVariant findByURL(int publicationId, String url) throws StorageException {
        StoredItem variant = findOne("binaryVariant", "publicationId", publication(publicationId), "url", url);
        return variant == null ? null : new BinaryVariant(variant);
    }

    /** The form handed out while the object cache is on. */
    public static class Cached extends BinaryVariantDAO implements CachedBaseDAO {
        private static final String REGION = "com.telmerex.broker.binaries.meta.BinaryMeta";

        public Cached(FileStore store, int namespaceId) {
            super(store, namespaceId);
        }

        @Override
        public List<BinaryVariant> findByURL(String url) throws StorageException {
            Serializable key = KeyGenerator.createKey(getNamespaceId(), url);
            List<BinaryVariant> variants = getOrLoad(REGION, key, () -> super.findByURL(url));
            for (BinaryVariant variant : variants) {
                dependOn(REGION, key, itemKey(variant));
            }
            return variants;
        }

        @Override
        public BinaryVariant findByURL(int publicationId, String url) throws StorageException {
            Serializable key = KeyGenerator.createKey(getNamespaceId(), publicationId, url);
            BinaryVariant variant = getOrLoad(REGION, key, () -> super.findByURL(publicationId, url));
            if (variant != null) {
                dependOn(REGION, key, itemKey(variant));
            }
            return variant;
        }

        private static Serializable itemKey(BinaryVariant variant) {
            return BinaryVariantUtils.isEmptyVariantId(variant.getVariantId())
                    ? KeyGenerator.createKey(variant.getPublicationId(), variant.getBinaryId())
                    : KeyGenerator.createKey(variant.getPublicationId(), variant.getBinaryId(),
                            variant.getVariantId().toLowerCase());
        }
    }
}
