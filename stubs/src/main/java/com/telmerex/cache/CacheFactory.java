/*
 * Stand-in for the platform's CacheFactory (not available here): the one shared object cache, a
 * set of in-memory regions. It is off until configure is given an ObjectCache configuration with
 * Enabled="true"; the regions work either way, callers consult isEnabled.
 */
package com.telmerex.cache;

import com.telmerex.configuration.Configuration;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CacheFactory {
    private static final Logger LOG = LoggerFactory.getLogger(CacheFactory.class);
    private static final CacheFactory INSTANCE = new CacheFactory();

    private final Map<String, Cache> regions = new ConcurrentHashMap<>();
    /** For each (region, key): the (region, key) pairs of the entries that depend on it. */
    private final Map<List<Object>, Set<List<Object>>> dependents = new ConcurrentHashMap<>();
    private volatile boolean enabled;

    private CacheFactory() {
    }

    public static CacheFactory getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Turns the cache on when the ObjectCache element has Enabled="true". */
    public void configure(Configuration configuration) {
        enabled = configuration.getBooleanValue("Enabled", false);
        LOG.info("Object cache {}", enabled ? "enabled" : "disabled");
    }

    /** The region of that name, made on first use. */
    public Cache getCache(String region) {
        return regions.computeIfAbsent(region, name -> new Cache(name, this));
    }

    void addDependency(String region, Serializable key, String dependentRegion, Serializable dependentKey) {
        dependents.computeIfAbsent(List.of(region, key), k -> ConcurrentHashMap.newKeySet())
                .add(List.of(dependentRegion, dependentKey));
    }

    void evictDependents(String region, Serializable key) {
        // The set is taken out before recursing, so a dependency cycle ends.
        Set<List<Object>> evicted = dependents.remove(List.of(region, key));
        if (evicted != null) {
            for (List<Object> dependent : evicted) {
                LOG.debug("Evicting {} from {} because {} was removed from {}", dependent.get(1), dependent.get(0), key, region);
                getCache((String) dependent.get(0)).remove((Serializable) dependent.get(1));
            }
        }
    }
}
