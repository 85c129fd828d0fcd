/*
 * Stand-in for the platform's UserManager (not available here): finds a user among the file store's
 * "user" items (id, presentation, login), including those made at run time, or makes a new one with
 * a new id and keeps it in the store's memory.
 */
package com.telmerex.user;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.mapper.UserImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserManager {
    private static final Logger LOG = LoggerFactory.getLogger(UserManager.class);

    private static final String USER = "user";

    private UserManager() {
    }

    /**
     * The stored user of the presentation with this id, else the one with this login (when given),
     * else a new valid user with a new id.
     */
    public static synchronized User checkUser(int presentationId, int userId, String login) throws StorageException {
        FileStore store = FileStore.getInstance();
        String presentation = String.valueOf(presentationId);
        StoredItem item = userId > 0 ? store.findOne(USER, "id", String.valueOf(userId), "presentation", presentation) : null;
        if (item == null && login != null) {
            item = store.findOne(USER, "login", login, "presentation", presentation);
        }
        if (item == null) {
            int newId = 1;
            for (StoredItem user : store.find(USER)) {
                newId = Math.max(newId, user.getInt("id", 0) + 1);
            }
            item = new StoredItem(USER, "");
            item.set("id", String.valueOf(newId));
            item.set("presentation", presentation);
            if (login != null) {
                item.set("login", login);
            }
            store.add(item);
            LOG.debug("Made new user {} for presentation {}", newId, presentationId);
        }
        UserImpl user = new UserImpl();
        user.setId(item.getInt("id", 0));
        user.setPresentationId(item.getInt("presentation", presentationId));
        user.setLogin(item.get("login"));
        return user;
    }
}
