package com.telmerex.dynamiccontent.meta.resolver;

import java.io.Serializable;

/**
 * Key of resolved page or binary meta data: the type of the meta data and the key under which it
 * is cached.
 */
public abstract class MetaDataCacheKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final MetaDataType metaDataType;
    private final Serializable cacheKey;

    protected MetaDataCacheKey(MetaDataType metaDataType, Serializable cacheKey) {
        this.metaDataType = metaDataType;
        this.cacheKey = cacheKey;
    }

    public MetaDataType getMetaDataType() {
        return metaDataType;
    }

    public Serializable getCacheKey() {
        return cacheKey;
    }

    /**
     * Returns the identifier (namespace, publication and relative path) of the meta data.
     */
    public abstract MetaDataIdentifier getMetaDataIdentifier();
}
