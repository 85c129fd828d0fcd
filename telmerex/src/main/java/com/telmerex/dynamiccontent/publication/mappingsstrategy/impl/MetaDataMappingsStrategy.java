/*
 * Maps a URL to a publication by asking metadata resolvers for page or binary meta at successive
 * relative paths derived from the URL. Each MetaDataType is tried in enum order. For each type,
 * RelativePathResolver supplies up to pathScanDepth candidate paths, and the search stops at the
 * first meta found. The namespace and publication ids of that meta are combined with the protocol,
 * host and port parsed from the URL. The result is null when no type yields an identifier.
 */
package com.telmerex.dynamiccontent.publication.mappingsstrategy.impl;

import com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataType;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolverFactory;
import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.AbstractMappingsStrategy;
import com.telmerex.dynamiccontent.publication.resolver.OptionMatcher;
import com.telmerex.dynamiccontent.util.RelativePathResolver;
import com.telmerex.meta.BinaryMeta;
import com.telmerex.meta.PageMeta;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A strategy of the mappings based on MetaData resolution to identify Publication details
 */
public class MetaDataMappingsStrategy extends AbstractMappingsStrategy {
	private static final Logger LOG = LoggerFactory.getLogger(MetaDataMappingsStrategy.class);

	/**
	 * These are capture group indexes into OptionMatcher.URL_PATTERN.
	 */
	private static final int HOST_GROUP = 3;
	private static final int PORT_GROUP = 4;

	public MetaDataMappingsStrategy(int pathScanDepth) {
		super(pathScanDepth);
	}

	/**
	 * Resolve PublicationMapping by url based on MetaData
	 *
	 * @param url - site url to search publication for
	 * @return PublicationMapping
	 */
	public PublicationMapping resolvePublicationMapping(String url) {
		LOG.debug("Resolving: {}", url);
		PublicationMapping publicationMapping = null;
		// The first type that yields an identifier wins, and the later types are never queried.
		for (MetaDataType metaDataType : MetaDataType.values()) {
			// A namespace of 0 makes resolveMetaInstance use the resolve call that takes no
			// namespace.
			MetaDataIdentifier mdi = fetchMetaDataIdentifier(0, url, metaDataType);
			if (mdi != null) {
				publicationMapping = preparePublicationMapping(mdi, url);
				break;
			}
		}

		return publicationMapping;
	}

	/**
	 * Resolve Publication Mapping by namespace and site url based on MetaData
	 *
	 * @param namespaceId
	 * @param siteUrl - site url to search publication for
	 * @return PublicationMapping
	 */
	public PublicationMapping resolvePublicationMapping(int namespaceId, final String siteUrl) {
		LOG.debug("Resolving namespace: {} and url: {}", namespaceId, siteUrl);
		PublicationMapping publicationMapping = null;
		for (MetaDataType metaDataType : MetaDataType.values()) {
			MetaDataIdentifier mdi = fetchMetaDataIdentifier(namespaceId, siteUrl, metaDataType);
			if (mdi != null) {
				publicationMapping = preparePublicationMapping(mdi, siteUrl);
				break;
			}
		}
		return publicationMapping;
	}

	/**
	 * The path is always "". For a URL without a protocol, protocol and host become "", and
	 * getPortNumber returns "" because it receives null.
	 */
	private PublicationMapping preparePublicationMapping(MetaDataIdentifier mdi, final String url) {
		/* The given url may have a domain or just a path;
			without a domain protocol, host and port stay empty.
		 */
		URL fullUrl = null;
		try {
			// A bare path such as "/a/b.html" has no protocol and throws MalformedURLException;
			// the error is logged and mapping continues with fullUrl left null.
			fullUrl = new URL(url);
		} catch (MalformedURLException e) {
			LOG.error("Malformed url: ", e);
		}
		return new PublicationMapping(
				mdi.getNamespaceId(),
				mdi.getPublicationId(),
				fullUrl == null ? "" : fullUrl.getProtocol(),
				fullUrl == null ? "" : fullUrl.getHost(),
				AbstractStorageMappingsStrategy.getPortNumber(fullUrl),
				"",
				getPathScanDepth()
		);
	}

	private MetaDataIdentifier fetchMetaDataIdentifier(int namespaceId, String urlPath, MetaDataType metaDataType) {
		MetaDataIdentifier metaDataIdentifier = null;

		// If no resolver exists for this type, null is returned and the caller moves on to the
		// next type.
		MetaResolver<Object> metaResolver = MetaResolverFactory.getMetaPublicationResolver(metaDataType);
		if (metaResolver != null) {
			// The depth is raised to at least 1, so a configured depth of 0 or a negative depth
			// still checks one path.
			int pathDepth = getPathScanDepth() < 1 ? 1 : getPathScanDepth();
			RelativePathResolver relativePathResolver = new RelativePathResolver(urlPath);
			for (int i = 0; i < pathDepth; i++) {
				String path = relativePathResolver.resolve();
				LOG.debug("Resolving following path for meta: {}", path);
				// A null path means the candidates are used up, so the search stops early and
				// returns null.
				if (path == null) {
					return metaDataIdentifier;
				}
				Object metaInstance = resolveMetaInstance(namespaceId, path, metaResolver);
				if (metaInstance != null) {
					LOG.debug("Fetched meta data for URL: {}", urlPath);
					// The identifier can still be null if the meta is neither PageMeta nor
					// BinaryMeta; the loop breaks anyway, so the caller then tries the next type.
					metaDataIdentifier = resolveMetaDataIdentifier(metaInstance);
					break;
				}
				LOG.debug("Could not find meta for URL: " + urlPath);
			}
		}
		return metaDataIdentifier;
	}

	/**
	 * A positive namespace selects the three-argument resolve; any other value uses the
	 * two-argument form.
	 */
	private Object resolveMetaInstance(int namespaceId, String path, MetaResolver metaResolver) {
		if (namespaceId > 0) {
			return metaResolver.resolve(namespaceId, -1, path);
		}
		return metaResolver.resolve(-1, path);
	}

	/**
	 * Only PageMeta and BinaryMeta are recognised, and any other instance gives null.
	 */
	private MetaDataIdentifier resolveMetaDataIdentifier(Object metaInstance) {
		MetaDataIdentifier metaDataIdentifier = null;
		if (metaInstance instanceof PageMeta) {
			PageMeta pm = (PageMeta) metaInstance;
			metaDataIdentifier = new MetaDataIdentifier(pm.getNamespaceId(), pm.getPublicationId(), pm.getURLPath());
		} else if (metaInstance instanceof BinaryMeta) {
			BinaryMeta bm = (BinaryMeta) metaInstance;
			metaDataIdentifier = new MetaDataIdentifier(bm.getNamespaceId(), bm.getPublicationId(), bm.getURLPath());
		}
		return metaDataIdentifier;
	}

	/**
	 * Returns null when the URL does not match the pattern, and "" when it matches but has no host
	 * group.
	 */
	private String extractHost(String url) {
		Matcher matcher = OptionMatcher.URL_PATTERN.matcher(url);
		String host = null;
		if (matcher.matches()) {
			host = matcher.group(HOST_GROUP);
			host = host == null ? "" : host;
			LOG.debug("The host extracted from the url is: [{}]", host);
		}
		return host;
	}

	private String extractPort(String url) {
		Matcher matcher = OptionMatcher.URL_PATTERN.matcher(url);
		String port = null;
		if (matcher.matches()) {
			port = matcher.group(PORT_GROUP);
			// The group's first character is dropped, so a group of ":8080" gives "8080"; an
			// absent group gives "".
			port = port != null ? port.substring(1) : "";
			LOG.debug("The port extracted from the url is: [{}]", port);
		}
		return port;
	}
}
