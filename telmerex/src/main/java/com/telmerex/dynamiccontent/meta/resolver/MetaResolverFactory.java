package com.telmerex.dynamiccontent.meta.resolver;

import com.telmerex.dynamiccontent.meta.resolver.impl.BinaryMetaPublicationResolver;
import com.telmerex.dynamiccontent.meta.resolver.impl.BinaryMetaResolver;
import com.telmerex.dynamiccontent.meta.resolver.impl.PageMetaPublicationResolver;
import com.telmerex.dynamiccontent.meta.resolver.impl.PageMetaResolver;

/**
 * Creates the meta resolver for a meta data type; NONE has no resolver (null).
 */
public final class MetaResolverFactory {

    private MetaResolverFactory() {
    }

    /**
     * Returns a resolver whose results are cache keys (PageMetaDataCacheKey or BinaryMetaDataCacheKey).
     */
    @SuppressWarnings("unchecked")
    public static <T> MetaResolver<T> getMetaResolver(MetaDataType metaDataType) {
        if (metaDataType == MetaDataType.PAGE_META) {
            return (MetaResolver<T>) new PageMetaResolver();
        } else if (metaDataType == MetaDataType.BINARY_META) {
            return (MetaResolver<T>) new BinaryMetaResolver();
        }
        return null;
    }

    /**
     * Returns a resolver whose results are the meta itself (PageMeta or BinaryMeta), bypassing the cache.
     */
    @SuppressWarnings("unchecked")
    public static <T> MetaResolver<T> getMetaPublicationResolver(MetaDataType metaDataType) {
        if (metaDataType == MetaDataType.PAGE_META) {
            return (MetaResolver<T>) new PageMetaPublicationResolver();
        } else if (metaDataType == MetaDataType.BINARY_META) {
            return (MetaResolver<T>) new BinaryMetaPublicationResolver();
        }
        return null;
    }
}
