/* Stand-in for the platform's ComponentPresentationMetaDAO (not available here): reads the meta (encoding, type) of the "componentPresentation" items of the file store. */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.ComponentPresentationMeta;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;

public class ComponentPresentationMetaDAO extends FileStoreDAO {

    public ComponentPresentationMetaDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /** The meta of the component presentation, or null when none is stored. */
    public ComponentPresentationMeta findByPrimaryKey(int publicationId, int componentId, int componentTemplateId)
            throws StorageException {
        StoredItem item = findOne("componentPresentation", "publicationId", publication(publicationId),
                "componentId", String.valueOf(componentId), "componentTemplateId", String.valueOf(componentTemplateId));
        return item == null ? null : new ComponentPresentationMeta(item);
    }
}
