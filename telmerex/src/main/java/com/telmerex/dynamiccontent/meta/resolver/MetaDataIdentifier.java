package com.telmerex.dynamiccontent.meta.resolver;

import com.telmerex.util.ObjectSize;
import com.telmerex.util.ObjectSizeProvider;

import java.io.Serializable;

/**
 * Used to identify a Binary or Page Meta Entity.
 */
public class MetaDataIdentifier extends MetaDataCacheKey implements ObjectSizeProvider, Serializable {
	private static final long	serialVersionUID	= -507993657973153700L;
	private final String		relativePath;
	private final int			publicationId;
	private final int			namespaceId;

	public MetaDataIdentifier(int publicationId, String relativePath) {
		// Without a namespace the identifier uses namespace 1.
		this(1, publicationId, relativePath);
	}

	public MetaDataIdentifier(int namespaceId, int publicationId, String relativePath) {
		// Type and cache key are left null; only the constructors taking a type and cache key set
		// them.
		super(null, null);
		this.namespaceId = namespaceId;
		this.publicationId = publicationId;
		this.relativePath = relativePath;
	}

	public MetaDataIdentifier(int publicationId, String relativePath, MetaDataType metaDataType, Serializable cacheKey) {
		this(1, publicationId, relativePath, metaDataType, cacheKey);
	}

	public MetaDataIdentifier(int namespaceId, int publicationId, String relativePath, MetaDataType metaDataType, Serializable cacheKey) {
		super(metaDataType, cacheKey);
		this.namespaceId = namespaceId;
		this.publicationId = publicationId;
		this.relativePath = relativePath;
	}

	public int getNamespaceId() {
		return this.namespaceId;
	}

	public int getPublicationId() {
		return this.publicationId;
	}

	public String getRelativePath() {
		return this.relativePath;
	}

	@Override
	public int getObjectSize() {
		// Size estimate: a fixed 16 plus the sizes of the path, the cache key's string form and
		// the type's enum name, not its label. A missing cache key or type adds nothing.
		return 16 + ObjectSize.sizeofString(this.relativePath)
				+ ObjectSize.sizeofString(this.getCacheKey() == null ? null : this.getCacheKey().toString())
				+ ObjectSize.sizeofString(this.getMetaDataType() == null ? null : this.getMetaDataType().name());
	}

	@Override
	public MetaDataIdentifier getMetaDataIdentifier() {
		// Already an identifier, so it returns itself rather than a copy.
		return this;
	}
}
