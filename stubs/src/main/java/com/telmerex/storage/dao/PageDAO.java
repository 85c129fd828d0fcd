/* Stand-in for the platform's PageDAO (not available here): reads a page's content, the text of its "page" item in the file store. */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.data.CharacterData;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;

public class PageDAO extends FileStoreDAO {

    public PageDAO(FileStore store, int namespaceId) {
        super(store, namespaceId);
    }

    /** The page's content, or null when there is no such page. */
    public CharacterData findByPrimaryKey(int publicationId, int pageId) throws StorageException {
        StoredItem page = findOne("page", "publicationId", publication(publicationId), "id", String.valueOf(pageId));
        return page == null ? null : new CharacterData(page.getText());
    }
}
