/*
 * Stand-in for the platform's CustomerCharacteristics (not available here): a user's named values,
 * the file store's "customerCharacteristic" items (user, name, value). Without a user every value
 * is null.
 */
package com.telmerex.personalization;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.user.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerCharacteristics {
    private static final Logger LOG = LoggerFactory.getLogger(CustomerCharacteristics.class);

    private final User user;

    public CustomerCharacteristics(User user) {
        this.user = user;
    }

    /** The stored value of the user's characteristic, or null. */
    public String getValue(String name) {
        if (user == null || name == null) {
            return null;
        }
        try {
            StoredItem item = FileStore.getInstance().findOne("customerCharacteristic",
                    "user", String.valueOf(user.getId()), "name", name);
            return item == null ? null : item.get("value");
        } catch (StorageException e) {
            LOG.error("Could not read the customer characteristics from the store", e);
            return null;
        }
    }
}
