package com.telmerex.dynamiccontent.publication.mappingsstrategy;

import com.telmerex.dynamiccontent.publication.PublicationMapping;

/**
 * Defines contract for different strategies of Publications mappings resolving
 */
public interface MappingsStrategy {
	/**
	 * Resolve PublicationMapping by url
	 *
	 * @param url - site url to search publication for
	 * @return PublicationMapping
	 */
	PublicationMapping resolvePublicationMapping(String url);

	/**
	 * Resolve Publication Mapping by namespace and site url
	 *
	 * @param namespaceId
	 * @param siteUrl - site url to search publication for
	 * @return PublicationMapping
	 */
	PublicationMapping resolvePublicationMapping(int namespaceId, String siteUrl);
}
