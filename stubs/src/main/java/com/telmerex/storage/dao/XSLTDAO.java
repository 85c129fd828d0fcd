/*
 * Stand-in for the platform's XSLTDAO (not available here): reads the XSLT of a component
 * template from the "xslt" items of the file store. The cached form keeps it in region
 * "com.telmerex.storage.XSLT", keyed (publication, component template).
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.XSLTContent;
import com.telmerex.storage.caching.CachedBaseDAO;

public class XSLTDAO extends FileStoreDAO {

    public XSLTDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /** The template's XSLT, or null when none is stored. */
    public XSLTContent findByPrimaryKey(int publicationId, int componentTemplateId) throws StorageException {
        StoredItem item = findOne("xslt", "publicationId", publication(publicationId),
                "componentTemplateId", String.valueOf(componentTemplateId));
        return item == null ? null : new XSLTContent(item);
    }

    /** The form handed out while the object cache is on. */
    public static class Cached extends XSLTDAO implements CachedBaseDAO {
        private static final String REGION = "com.telmerex.storage.XSLT";

        public Cached(FileStore store, int namespaceId) {
            super(store, namespaceId);
        }

        @Override
        public XSLTContent findByPrimaryKey(int publicationId, int componentTemplateId) throws StorageException {
            return getOrLoad(REGION, KeyGenerator.createKey(publicationId, componentTemplateId),
                    () -> super.findByPrimaryKey(publicationId, componentTemplateId));
        }
    }
}
