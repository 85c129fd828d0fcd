package com.telmerex.dynamiccontent.meta.resolver;

/** Generic interface for objects that can return info about a page/binary entity given a particular URL. */
public interface MetaResolver<T> {

	/**
	 * Lookup by URL using a default namespace.
	 *
	 * @param publicationId The id of the publication the entity lives in
	 * @param url The URL of the entity.
	 * @return A meta object containing relevant information for the entity.
	 */
	T resolve(int publicationId, String url);

	/**
	 * Lookup by URL using a given namespace.
	 *
	 * @param namespaceId The namespace to resolve the URL.
	 * @param publicationId The id of the publication the entity lives in
	 * @param url The URL of the entity.
	 * @return A meta object containing relevant information for the entity.
	 */
	T resolve(int namespaceId, int publicationId, String url);

}
