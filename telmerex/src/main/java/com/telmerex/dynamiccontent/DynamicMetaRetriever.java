package com.telmerex.dynamiccontent;

import com.telmerex.dynamiccontent.meta.resolver.BinaryMetaDataCacheKey;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataCacheKey;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataType;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolverFactory;
import com.telmerex.dynamiccontent.meta.resolver.PageMetaDataCacheKey;
import com.telmerex.meta.BinaryMeta;
import com.telmerex.meta.PageMeta;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides the dynamic meta retrieval for dynamic page and binary meta, given the URL.
 *
 */
public class DynamicMetaRetriever {

    private static final Logger LOG = LoggerFactory.getLogger(DynamicMetaRetriever.class);
    private static final ActionTimerFactory ACTION_TIMER_FACTORY =
            ActionTimerFactory.createActionTimer(DynamicMetaRetriever.class);

    /**
     * Retrieves the Dynamic Page Meta for the URL supplied.
     *
     * @param urlPath the url to resolve as a string
     * @return the Page Meta associated with the URL
     */
    public PageMeta getPageMetaByURL(String urlPath) {

        LOG.debug("Searching for pageMeta for url='{}'.", urlPath);
        // The cast holds only if a PAGE_META lookup yields a PageMetaDataCacheKey; any other key
        // type throws ClassCastException here.
        PageMetaDataCacheKey pageMetaDataCacheKey =
                (PageMetaDataCacheKey) getMetaByURL(urlPath, MetaDataType.PAGE_META);

        // Null means no meta was found for the URL. It is not an error.
        return (pageMetaDataCacheKey != null) ? pageMetaDataCacheKey.getPageMeta() : null;
    }


    /**
     * Retrieves the Dynamic Binary Meta for the URL supplied.
     *
     * @param urlPath the url to resolve as a string
     * @return the Binary Meta associated with the URL
     */
    public BinaryMeta getBinaryMetaByURL(String urlPath) {

        LOG.debug("Searching for binaryMeta for url='{}'.", urlPath);
        // As with page meta, the cast depends on a BINARY_META lookup yielding a
        // BinaryMetaDataCacheKey.
        BinaryMetaDataCacheKey binaryMetaDataCacheKey =
                (BinaryMetaDataCacheKey) getMetaByURL(urlPath, MetaDataType.BINARY_META);

        return (binaryMetaDataCacheKey != null) ? binaryMetaDataCacheKey.getBinaryMeta() : null;
    }

    /**
     * Returns the key DynamicContent resolved directly. When that key is only a
     * MetaDataIdentifier, it instead returns the meta fetched by publication id and relative path.
     * Returns null when neither yields one.
     */
    private MetaDataCacheKey getMetaByURL(final String urlPath, MetaDataType metaDataType) {

        final MetaResolver<MetaDataCacheKey> metaResolver = MetaResolverFactory.getMetaResolver(metaDataType);

        // The outer "Get Meta by URL" action wraps the nested actions, so it is started first and
        // stopped last.
        ActionTimer actionTimer = ACTION_TIMER_FACTORY.createTimer();
        actionTimer.startAction("Get Meta by URL");

        actionTimer.startAction("Resolve publication id");
        MetaDataCacheKey resolvedMetaCacheKey =
                DynamicContent.getInstance().getResolvedMetaDataIdentifier(urlPath, metaDataType);
        actionTimer.stopAndReportAction("Resolve publication id");

        MetaDataCacheKey metaInstance;
        // an identifier only points to the meta data, which still has to be fetched
        if (resolvedMetaCacheKey instanceof MetaDataIdentifier) {
            actionTimer.startAction("Fetch metadata");
            metaInstance = metaResolver.resolve(resolvedMetaCacheKey.getMetaDataIdentifier().getPublicationId(),
                    resolvedMetaCacheKey.getMetaDataIdentifier().getRelativePath());
            actionTimer.stopAndReportAction("Fetch metadata");
        } else {
            metaInstance = resolvedMetaCacheKey;
        }

        if (metaInstance == null) {
            LOG.debug("Could not find publication for url:{} and MataDataType:{} ", urlPath, metaDataType.name());
        }

        actionTimer.stopAndReportAction("Get Meta by URL");

        return metaInstance;
    }
}
