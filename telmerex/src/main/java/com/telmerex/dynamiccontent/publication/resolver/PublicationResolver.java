package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;

import java.util.List;

/**
 * Callers must handle a null result, because StaticMappingsStrategy passes it on unchanged.
 */
public interface PublicationResolver {
	/**
	 * Takes list of mappings and finds closest match for the given parameters.
	 * Returns null if no match could be found. Filters publications if namespaceId is bigger than 0.
	 *
	 * @param namespaceId namespace that results should be filtered by.
	 * @param url         used in comparison
	 * @param mappings    list of available publication mappings
	 * @return closest matching mapping. Null if none matched.
	 */
	PublicationMapping resolvePublication(int namespaceId, String url, List<PublicationMapping> mappings);
}
