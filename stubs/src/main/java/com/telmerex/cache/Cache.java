/*
 * Stand-in for the platform's Cache (not available here): one in-memory region of the object
 * cache. Removing an entry also evicts the entries that depend on it, in any region, transitively.
 */
package com.telmerex.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {
    private final String region;
    private final CacheFactory factory;
    private final Map<Serializable, Object> entries = new ConcurrentHashMap<>();

    Cache(String region, CacheFactory factory) {
        this.region = region;
        this.factory = factory;
    }

    /** The cached value, or null. */
    public Object get(Serializable key) {
        return entries.get(key);
    }

    public void put(Serializable key, Object value) {
        entries.put(key, value);
    }

    /** Removes the entry and evicts every entry that depends on this key. */
    public void remove(Serializable key) {
        entries.remove(key);
        factory.evictDependents(region, key);
    }

    /**
     * Makes the entry under key depend on dependencyKey in dependencyRegion: when that key is
     * removed (whether or not an entry is kept under it), this entry is evicted too.
     */
    public void addDependency(Serializable key, String dependencyRegion, Serializable dependencyKey) {
        factory.addDependency(dependencyRegion, dependencyKey, region, key);
    }
}
