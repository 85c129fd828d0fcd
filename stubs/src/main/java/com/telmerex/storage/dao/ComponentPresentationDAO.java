/*
 * Stand-in for the platform's ComponentPresentationDAO (not available here): reads component
 * presentations from the "componentPresentation" items of the file store. The cached form keeps
 * them in region "com.telmerex.storage.ComponentPresentation", keyed (publication, component,
 * component template).
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.ComponentPresentation;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.caching.CachedBaseDAO;
import com.telmerex.storage.util.ComponentPresentationTypeEnum;

public class ComponentPresentationDAO extends FileStoreDAO {

    public ComponentPresentationDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /** The component presentation of that type, or null when none is stored (or it has another type). */
    public ComponentPresentation getComponentPresentation(int publicationId, int componentId, int componentTemplateId,
            ComponentPresentationTypeEnum type) throws StorageException {
        StoredItem item = findOne("componentPresentation", "publicationId", publication(publicationId),
                "componentId", String.valueOf(componentId), "componentTemplateId", String.valueOf(componentTemplateId));
        if (item == null) {
            return null;
        }
        ComponentPresentation componentPresentation = new ComponentPresentation(item);
        return componentPresentation.getType() == type ? componentPresentation : null;
    }

    /** The form handed out while the object cache is on. */
    public static class Cached extends ComponentPresentationDAO implements CachedBaseDAO {
        private static final String REGION = "com.telmerex.storage.ComponentPresentation";

        public Cached(FileStore store, int namespaceId) {
            super(store, namespaceId);
        }

        @Override
        public ComponentPresentation getComponentPresentation(int publicationId, int componentId,
                int componentTemplateId, ComponentPresentationTypeEnum type) throws StorageException {
            // One presentation is stored per key, so a cached one of another type means none of this type.
            ComponentPresentation componentPresentation = getOrLoad(REGION,
                    KeyGenerator.createKey(publicationId, componentId, componentTemplateId),
                    () -> super.getComponentPresentation(publicationId, componentId, componentTemplateId, type));
            return componentPresentation != null && componentPresentation.getType() == type ? componentPresentation : null;
        }
    }
}
