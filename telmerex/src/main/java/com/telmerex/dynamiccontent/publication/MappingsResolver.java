package com.telmerex.dynamiccontent.publication;

/**
 * Resolves the mappings for publications to a URL.
 *
 */
public interface MappingsResolver {
	/**
	 * Returns the Publication mapping for the given url.
	 *
	 * @param url to be checked in publications
	 * @return publication mapping
	 */
	PublicationMapping getPublicationMappingFromUrl(String url);

	/**
	 * Returns the Publication mapping for the given page/binary url and namespace id in case of multisite.
	 *
	 * @param namespaceId
	 * @param url to be checked in publications
	 * @return publication mapping
	 */
	PublicationMapping getPublicationMappingFromUrl(int namespaceId, String url);

	/**
	 * Returns the PublicationMapping for the given publication identifier. The type of the identifier can be defined
	 * through the @IdentifyPublicationByProperty attribute.
	 *
	 * @param publicationIdentifier Publication identifier
	 * @return PublicationMapping instance
	 */
	PublicationMapping getPublicationIdForIdentifier(final String publicationIdentifier);
}
