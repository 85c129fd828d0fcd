package com.telmerex.dynamiccontent.publication.mappingsstrategy.impl;

import com.telmerex.configuration.Configuration;
import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.storage.Publication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A strategy of the mappings using the storage DB
 * where the url and its parts are looked up to find Publication details.
 *
 */
public class DynamicStorageMappingsStrategy extends AbstractStorageMappingsStrategy {
	private static final Logger LOG = LoggerFactory.getLogger(DynamicStorageMappingsStrategy.class);
	/**
	 * Compiled once and reused for every split in getPublicationFromProperty.
	 */
	private static final Pattern SINGLE_SLASH = Pattern.compile("/");

	public DynamicStorageMappingsStrategy(Configuration configuration, int pathScanDepth) {
		super(configuration, pathScanDepth);
	}

	/**
	 * Resolve PublicationMapping by url
	 *
	 * @param url - site url to search publication for
	 * @return PublicationMapping
	 */
	public PublicationMapping resolvePublicationMapping(String url) {
		// Namespace 0 selects the storage DAO without a namespace.
		URL fullUrl = getUrl(url);
		if (fullUrl == null) {
			return null;
		}
		return searchForPublication(0, fullUrl);
	}

	/**
	 * Resolve Publication Mapping by namespace and site url
	 *
	 * @param namespaceId
	 * @param siteUrl - site url to search publication for
	 * @return PublicationMapping
	 */
	public PublicationMapping resolvePublicationMapping(int namespaceId, String siteUrl) {
		URL fullUrl = getUrl(siteUrl);
		if (fullUrl == null) {
			return null;
		}
		return searchForPublication(namespaceId, fullUrl);
	}

	/**
	 * Requires an absolute URL with a protocol. A bare path such as "/a/b" throws
	 * MalformedURLException and yields null, so the chain falls through to metadata.
	 */
	private URL getUrl(String url) {
		URL fullUrl;
		try {
			fullUrl = new URL(url);
		} catch (MalformedURLException e) {
			LOG.error("Malformed url: ", e);
			return null;
		}
		return fullUrl;
	}

	/**
	 * Walks the segments left to right, trying first the bare segment and then the joined prefix.
	 * For "/en/news" the tries are "", "", "en", "/en", "news" and "/en/news". The first hit wins,
	 * so shorter prefixes beat longer ones. The path comes from the stored publication, not the
	 * request. pathScanDepth does not bound this walk and is only copied into the result.
	 */
	private PublicationMapping searchForPublication(int namespaceId, URL fullUrl) {
		StringJoiner pathJoiner = new StringJoiner("/");
		for (String pathPart : getPathParts(fullUrl)) {
			Publication foundPub = getPublicationFromProperty(namespaceId, pathPart);
			if (foundPub != null) {
				return new PublicationMapping(
						foundPub.getNamespaceId(),
						foundPub.getPublicationId(),
						fullUrl.getProtocol(),
						fullUrl.getHost(),
						getPortNumber(fullUrl),
						foundPub.getPublicationUrl(),
						getPathScanDepth()
				);
			}

			pathJoiner.add(pathPart);
			foundPub = getPublicationFromProperty(namespaceId, pathJoiner.toString());
			if (foundPub != null) {
				return new PublicationMapping(
						foundPub.getNamespaceId(),
						foundPub.getPublicationId(),
						fullUrl.getProtocol(),
						fullUrl.getHost(),
						getPortNumber(fullUrl),
						foundPub.getPublicationUrl(),
						getPathScanDepth()
				);
			}
		}
		return null;
	}

	private String[] getPathParts(URL url) {
		String path = url.getPath();
		return path.isEmpty() ? new String[]{} : path.split("/");
	}

	private String normalizeRootPath(int namespaceId, int pubId, String fullUrl, String pubUrl) {
		String urlPath = fullUrl.substring(0, fullUrl.indexOf(pubUrl) + pubUrl.length());
		if ("publicationUrl".equals(getStoragePublicationProperty())) {
			Publication publication = findPublicationByProperty(namespaceId, "id", String.valueOf(pubId));
			if (publication != null) {
				urlPath = urlPath.replace(publication.getPublicationUrl(), "");
			}
		}
		return urlPath;
	}

	/**
	 * Values with fewer than three slash-separated parts, such as "/en", get only the direct
	 * lookup. Returns null when nothing matches.
	 */
	private Publication getPublicationFromProperty(final int namespaceId, final String propertyValue) {
		/*
		 * For example, /publication/example/content will be resolved next way:
		 * 1. resolve "/publication/example/content"
		 * 2. resolve "/example/content"
		 * 3. resolve "/content"
		 */
		Publication foundPub = getPublicationForIdentifierFromStorage(namespaceId, propertyValue);
		if (foundPub == null) {
			String[] pathParts = SINGLE_SLASH.split(propertyValue);
			if (pathParts != null && pathParts.length > 2) {
				StringBuilder toReplace = new StringBuilder("/").append(pathParts[1]);
				for (int i = 2; i < pathParts.length; i++) {
					// Removes the growing prefix at its first occurrence. With "/a/b/c", "/a"
					// gives "/b/c" and then "/a/b" gives "/c". toReplace is quoted, so segments
					// such as "c++" are matched literally.
					String prop = propertyValue.replaceFirst(Pattern.quote(toReplace.toString()), "");
					foundPub = getPublicationForIdentifierFromStorage(namespaceId, prop);
					if (foundPub != null) {
						return foundPub;
					}
					toReplace.append("/").append(pathParts[i]);
				}
				return foundPub;
			}
		}
		return foundPub;
	}
}
