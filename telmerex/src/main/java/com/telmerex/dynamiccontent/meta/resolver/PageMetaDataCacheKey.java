/*
 * Wraps a mapped page meta with its cache key under the page-meta type, so a resolved page and its
 * key travel together.
 */
package com.telmerex.dynamiccontent.meta.resolver;

import com.telmerex.meta.PageMeta;

import java.io.Serializable;

public class PageMetaDataCacheKey extends MetaDataCacheKey {

	private final PageMeta	pageMeta;

	public PageMetaDataCacheKey(PageMeta pageMeta, Serializable cacheKey) {
		super(MetaDataType.PAGE_META, cacheKey);
		this.pageMeta = pageMeta;
	}

	public PageMeta getPageMeta() {
		return pageMeta;
	}

	@Override
	public MetaDataIdentifier getMetaDataIdentifier() {
		// Each call builds a new identifier from the page meta's namespace, publication and URL
		// path plus this key's cache key.
		return new MetaDataIdentifier(pageMeta.getNamespaceId(), pageMeta.getPublicationId(), pageMeta.getURLPath(), MetaDataType.PAGE_META, getCacheKey());
	}

}
