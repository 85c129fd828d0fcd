/*
 * Resolves a URL to a publication mapping by asking storage, through the inherited
 * getPublicationForIdentifierFromStorage, which publication the URL belongs to, rather than
 * scoring a configured list. The answer is wrapped in a PublicationMapping built from the
 * requested URL's protocol, host and port plus the stored publication's id and URL.
 */
package com.telmerex.dynamiccontent.publication.mappingsstrategy.impl;

import com.telmerex.configuration.Configuration;
import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.storage.Publication;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageMappingsStrategy extends AbstractStorageMappingsStrategy {

	private static final Logger LOG = LoggerFactory.getLogger(StorageMappingsStrategy.class);

	public StorageMappingsStrategy(Configuration configuration, int pathScanDepth) {
		super(configuration, pathScanDepth);
	}

	@Override
	public PublicationMapping resolvePublicationMapping(String propertyValue) {
		LOG.debug("Resolving: {}", propertyValue);
		Publication publication = getPublicationForIdentifierFromStorage(0, propertyValue);
		// Without a namespace from the caller, the namespace comes from the stored publication, or
		// is -1 when storage found none.
		return preparePublicationMapping(publication == null ? -1 : publication.getNamespaceId(), publication, propertyValue);
	}

	@Override
	public PublicationMapping resolvePublicationMapping(int namespaceId, String siteUrl) {
		LOG.debug("Resolving namespace: {} and url: {}", namespaceId, siteUrl);
		Publication publication = getPublicationForIdentifierFromStorage(namespaceId, siteUrl);
		// Here the caller's namespace id is kept even when no publication was found.
		return preparePublicationMapping(namespaceId, publication, siteUrl);
	}

	private PublicationMapping preparePublicationMapping(int namespaceId, Publication publication, String url) {
		URL fullUrl = null;
		try {
			// A malformed URL is only logged; the mapping is still built, with empty protocol and
			// host.
			fullUrl = new URL(url);
		} catch (MalformedURLException e) {
			LOG.error("Malformed url: ", e);
		}

		// A new mapping is returned even when nothing was found, marked by publication id -1 and
		// an empty path, so callers must check the id rather than test for null.
		return new PublicationMapping(namespaceId, publication == null ? -1 : publication.getPublicationId(),
		    fullUrl == null ? "" : fullUrl.getProtocol(),
		    fullUrl == null ? "" : fullUrl.getHost(),
		    getPortNumber(fullUrl),
		    publication == null ? "" : publication.getPublicationUrl(), getPathScanDepth());
	}

}
