/*
 * Stand-in for the platform's CachedBaseDAO (not available here): what every DAO handed out while
 * the object cache is on is. It reads through the object cache: a lookup is answered from the
 * cache when its key is there, else loaded from the store and kept (nothing found is not kept).
 */
package com.telmerex.storage.caching;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;

import java.io.Serializable;
import java.util.Collection;

public interface CachedBaseDAO {

    /** Reads what a lookup finds in the store. */
    interface Loader<T> {
        T load() throws StorageException;
    }

    /** The value cached under key in region, or else the loaded one, which is then kept there. */
    @SuppressWarnings("unchecked")
    default <T> T getOrLoad(String region, Serializable key, Loader<T> loader) throws StorageException {
        Cache cache = CacheFactory.getInstance().getCache(region);
        T value = (T) cache.get(key);
        if (value == null) {
            value = loader.load();
            if (value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                cache.put(key, value);
            }
        }
        return value;
    }

    /**
     * Ties a lookup kept under key (e.g. by URL) to the key of an item it found in the same region,
     * so removing the item's key evicts the lookup too.
     */
    default void dependOn(String region, Serializable key, Serializable itemKey) {
        CacheFactory.getInstance().getCache(region).addDependency(key, region, itemKey);
    }
}
