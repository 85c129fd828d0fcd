/*
 * Stand-in for the platform's PublicationDAO (not available here): finds publications, the
 * "publication" items of the file store, by one of their properties. The cached form keeps a
 * lookup in region "com.telmerex.storage.publication" under (namespace, property, value),
 * depending on the key (publication id) of each publication found.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.Publication;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.caching.CachedBaseDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublicationDAO extends FileStoreDAO {

    public PublicationDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /**
     * The publications whose stored attribute of that name holds the value. The name must be a
     * declared field of Publication (e.g. id, title, publicationUrl), else a StorageException.
     */
    public List<Publication> findByProperty(String propertyName, String value) throws StorageException {
        boolean isField = Arrays.stream(Publication.class.getDeclaredFields())
                .anyMatch(field -> field.getName().equals(propertyName));
        if (!isField) {
            throw new StorageException("A publication has no property " + propertyName);
        }
        List<Publication> publications = new ArrayList<>();
        for (StoredItem publication : find("publication", propertyName, value)) {
            publications.add(new Publication(publication));
        }
        return publications;
    }

    /** The form handed out while the object cache is on. */
    public static class Cached extends PublicationDAO implements CachedBaseDAO {
        private static final String REGION = "com.telmerex.storage.publication";

        public Cached(FileStore store, int namespaceId) {
            super(store, namespaceId);
        }

        @Override
        public List<Publication> findByProperty(String propertyName, String value) throws StorageException {
            Serializable key = KeyGenerator.createKey(getNamespaceId(), propertyName, value);
            List<Publication> publications = getOrLoad(REGION, key, () -> super.findByProperty(propertyName, value));
            for (Publication publication : publications) {
                dependOn(REGION, key, KeyGenerator.createKey(publication.getPublicationId()));
            }
            return publications;
        }
    }
}
