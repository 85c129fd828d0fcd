/*
 * Builds an in-memory list of publication mappings from web-application configuration once, in the
 * constructor, and resolves URLs against that list. For every web app, every publication entry
 * that has an id and every configured base URL, populateUrlMappings joins the app's context path
 * with the publication's relative URL and creates a PublicationMapping carrying the base URL's
 * protocol, host and port. Both resolve methods pass the list to a fresh PublicationResolverImpl,
 * which scores each mapping and returns the best one or null. The list is filled before the
 * constructor returns and is only read afterwards.
 */
package com.telmerex.dynamiccontent.publication.mappingsstrategy.impl;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationException;
import com.sdl.delivery.configuration.Value;
import com.sdl.delivery.spring.provider.ApplicationContextBeanProvider;
import com.telmerex.broker.StorageException;
import com.telmerex.configuration.util.ConfigurationMappingHelper;
import com.telmerex.configuration.util.ConfigurationUtil;
import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.AbstractMappingsStrategy;
import com.telmerex.dynamiccontent.publication.resolver.PublicationResolver;
import com.telmerex.dynamiccontent.publication.resolver.PublicationResolverImpl;
import com.telmerex.storage.namespace.NamespaceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaticMappingsStrategy extends AbstractMappingsStrategy {

	private static final Logger LOG = LoggerFactory.getLogger(StaticMappingsStrategy.class);

	/**
	 * Holds the constructor's configurations, copied into this class's own list, so later changes
	 * to the caller's list do not reach it.
	 */
	private final List<Configuration> webAppConfigs = new ArrayList<>();

	private final List<PublicationMapping> publicationStaticMappings;

	private NamespaceService namespaceService;

	public StaticMappingsStrategy(List<Configuration> webAppConfigs, int pathScanDepth) {
		super(pathScanDepth);
		this.webAppConfigs.addAll(webAppConfigs);
		// Synchronized because resolve calls may read the list from several threads.
		publicationStaticMappings = Collections.synchronizedList(new ArrayList<PublicationMapping>());
		namespaceService = ApplicationContextBeanProvider.getBean(NamespaceService.class, new NamespaceService());
		// Must run last: it needs webAppConfigs and namespaceService to be set already.
		populateUrlMappings();
	}

	@Override
	public PublicationMapping resolvePublicationMapping(String fullURL) {
		LOG.debug("Resolving: {}", fullURL);
		PublicationResolver publicationResolver = new PublicationResolverImpl();
		// A namespace id of 0 turns off namespace filtering in the resolver, so mappings from
		// every namespace compete.
		return publicationResolver.resolvePublication(0, fullURL, publicationStaticMappings);
	}

	@Override
	public PublicationMapping resolvePublicationMapping(final int namespaceId, String siteUrl) {
		LOG.debug("Resolving by namespace: {} and URL: {}", namespaceId, siteUrl);
		return new PublicationResolverImpl().resolvePublication(namespaceId, siteUrl, this.publicationStaticMappings);
	}

	private void populateUrlMappings() {

		try {
			int namespaceId;
			for (Configuration webAppConfig : webAppConfigs) {
				Value contextPathValue = ConfigurationMappingHelper.getContextPathValue(webAppConfig);
				// A web app without a context path is treated as mounted at the root.
				String contextPath = contextPathValue != null ? contextPathValue.asString() : "/";

				for (Configuration publicationConfig : ConfigurationMappingHelper.getPublicationMappings(webAppConfig)) {
					Value pubIdValue = publicationConfig.getValue("id");

					if (pubIdValue != null) {
						// BigInteger.intValue keeps only the low 32 bits, so an id beyond int
						// range wraps around.
						int pubId = pubIdValue.asBigInteger().intValue();
						namespaceId = getNamespaceId(publicationConfig);
						Value pubPathValue = ConfigurationMappingHelper.getRelativeURL(publicationConfig);
						String pubPath = pubPathValue != null ? pubPathValue.asString() : "/";

						// Each publication yields one mapping per base URL; for example, two
						// publications and three base URLs give six mappings.
						for (Configuration baseUrlConfig : webAppConfig.getConfigurations(ConfigurationUtil.BASE_URLS_REL_PATH)) {

							String relativePath = ConfigurationUtil.getRelativePath(contextPath, pubPath);
							publicationStaticMappings.add(getPublicationMapping(namespaceId, pubId, relativePath, baseUrlConfig));
						}
					} else {
						LOG.error("Publication Id or Namespace Id is missing for at least one publication");
					}
				}
			}
		} catch (ConfigurationException | StorageException e) {
			LOG.error("Error trying to process publication configurations", e);
		}

	}

	private int getNamespaceId(Configuration publicationConfig) throws ConfigurationException, StorageException {
		int namespaceId;
		Value namespaceIdValue = publicationConfig.getValue("NamespaceId");
		if (namespaceIdValue == null) {
			// Without an explicit NamespaceId, the publication falls into the base namespace that
			// the namespace service reads from configuration.
			namespaceId = namespaceService.getBaseNamespaceIdFromConfiguration();
		} else {
			namespaceId = namespaceIdValue.asBigInteger().intValue();
		}
		return namespaceId;
	}

	private PublicationMapping getPublicationMapping(int namespaceId, int pubId, String relativePath, Configuration baseUrlConfig)
	    throws ConfigurationException {
		String protocol = ConfigurationUtil.getBaseUrlProtocol(baseUrlConfig);
		String host = baseUrlConfig.getValue("Host").asString();

		int portAsInt = ConfigurationUtil.getBaseUrlPort(baseUrlConfig, protocol);

		String port = "";

		// An explicit port wins; otherwise https gets "443", http gets "80", and any other
		// protocol leaves the port empty, so PortOptionMatcher falls back to the protocol.
		if (ConfigurationUtil.isPortSet(portAsInt)) {
			port = String.valueOf(portAsInt);
		} else if ("https".equals(protocol)) {
			port = String.valueOf(443);
		} else if ("http".equals(protocol)) {
			port = String.valueOf(80);
		}
		return new PublicationMapping(namespaceId, pubId, protocol, host, port, relativePath, getPathScanDepth());
	}

}
