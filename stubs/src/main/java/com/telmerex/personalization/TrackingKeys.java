/*
 * Stand-in for the platform's TrackingKeys (not available here): counts a user's interest per key
 * name. The counts are the file store's "trackingKey" items (user, name, value); increments are
 * pending until executeUpdate adds them, in the store's memory. Without a user nothing is counted
 * and every key reads 0.
 */
package com.telmerex.personalization;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.user.User;
import com.telmerex.web.Page;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingKeys {
    private static final Logger LOG = LoggerFactory.getLogger(TrackingKeys.class);

    private static final String TRACKING_KEY = "trackingKey";
    private static final Object LOCK = new Object();

    private final User user;
    private final Map<String, Integer> pending = new LinkedHashMap<>();

    public TrackingKeys(User user) {
        this.user = user;
    }

    /** The keys of the page's user. */
    public TrackingKeys(Page page) {
        this(page == null ? null : page.getUser());
    }

    public void incrementKey(String name) {
        if (user != null && name != null) {
            pending.merge(name, 1, Integer::sum);
        }
    }

    /** Increments the key for a visit of the component; it counts on the key like any increment. */
    public void incrementKey(String name, String componentURI) {
        LOG.debug("Tracking key {} for component {}", name, componentURI);
        incrementKey(name);
    }

    /** Adds the pending increments to the stored counts. */
    public void executeUpdate() {
        FileStore store = getStore();
        if (store == null) {
            return;
        }
        String userId = String.valueOf(user.getId());
        synchronized (LOCK) {
            for (Map.Entry<String, Integer> increment : pending.entrySet()) {
                StoredItem key = store.findOne(TRACKING_KEY, "user", userId, "name", increment.getKey());
                if (key == null) {
                    key = new StoredItem(TRACKING_KEY, "");
                    key.set("user", userId);
                    key.set("name", increment.getKey());
                    key.set("value", String.valueOf(increment.getValue()));
                    store.add(key);
                } else {
                    key.set("value", String.valueOf(key.getInt("value", 0) + increment.getValue()));
                }
            }
        }
        pending.clear();
    }

    /** The stored count of the key; 0 when there is none or no user. */
    public int getKey(String name) {
        FileStore store = getStore();
        if (store == null || name == null) {
            return 0;
        }
        StoredItem key = store.findOne(TRACKING_KEY, "user", String.valueOf(user.getId()), "name", name);
        return key == null ? 0 : key.getInt("value", 0);
    }

    private FileStore getStore() {
        if (user == null) {
            return null;
        }
        try {
            return FileStore.getInstance();
        } catch (StorageException e) {
            LOG.error("Could not read the tracking keys from the store", e);
            return null;
        }
    }
}
