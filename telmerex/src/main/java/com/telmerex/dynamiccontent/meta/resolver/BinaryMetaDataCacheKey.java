/*
 * Wraps a mapped binary meta with its cache key under the binary-meta type, and derives a full
 * identifier from that meta on request.
 */
package com.telmerex.dynamiccontent.meta.resolver;

import com.telmerex.meta.BinaryMeta;

import java.io.Serializable;

public class BinaryMetaDataCacheKey extends MetaDataCacheKey {

	private final BinaryMeta	binaryMeta;

	public BinaryMetaDataCacheKey(BinaryMeta binaryMeta, Serializable cacheKey) {
		super(MetaDataType.BINARY_META, cacheKey);
		this.binaryMeta = binaryMeta;
	}

	public BinaryMeta getBinaryMeta() {
		return binaryMeta;
	}

	@Override
	public MetaDataIdentifier getMetaDataIdentifier() {
		// Builds a new identifier on each call from the meta's namespace, publication and URL
		// path; the meta must not be null here.
		return new MetaDataIdentifier(binaryMeta.getNamespaceId(), binaryMeta.getPublicationId(), binaryMeta.getURLPath(), MetaDataType.BINARY_META,
				getCacheKey());
	}

}
