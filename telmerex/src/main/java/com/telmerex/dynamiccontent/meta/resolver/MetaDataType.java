package com.telmerex.dynamiccontent.meta.resolver;

/**
 * Identify the type of meta data held in the cache.
 *
 */
public enum MetaDataType {
	BINARY_META("BinaryMeta"), NONE("None"), PAGE_META("PageMeta");

	private final String type;

	MetaDataType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Returns the label, such as "PageMeta"; name() still gives PAGE_META.
		return this.type;
	}
}
