/*
 * Resolves a URL or a publication identifier to a PublicationMapping by chaining four strategies
 * that are built once in the constructor. All four share one path scan depth, read from the
 * configuration, with 100 as the fallback. Each lookup wraps the shared strategies in a fresh
 * linked chain of MappingsStrategyContext, where a link is asked only when the link before it
 * returned null. URL lookups go static, then dynamic storage, then metadata. Identifier lookups go
 * static, then storage. The constructor fails with a RuntimeException if the dynamic configuration
 * loader cannot be created.
 */
package com.telmerex.dynamiccontent.publication;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.Value;
import com.sdl.delivery.configuration.XPathConfigurationPath;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.configuration.util.ConfigurationUtil;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.MappingsStrategyContext;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.impl.DynamicStorageMappingsStrategy;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.impl.MetaDataMappingsStrategy;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.impl.StaticMappingsStrategy;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.impl.StorageMappingsStrategy;
import com.telmerex.storage.configuration.DynamicConfigurationLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the mappings for publications to a URL.
 */
public class MappingsResolverImpl implements MappingsResolver {
	private static final Logger LOG = LoggerFactory.getLogger(MappingsResolverImpl.class);
	private static final String VALUE = "Value";
	/**
	 * Fallback depth, used when PathScanDepth is absent, cannot be read or does not parse as an
	 * int.
	 */
	private static final int MAX_DEPTH = 100;
	/**
	 * The depth is read from the attribute named by VALUE on the node this path selects.
	 */
	private static final XPathConfigurationPath MAX_DEPTH_PATH = new XPathConfigurationPath(
			"/WebCapability/ExtensionProperties[@Key='PathScanDepth']");

	/**
	 * These instances are shared by every lookup, because each call builds only new context links
	 * around them.
	 */
	private final StaticMappingsStrategy staticMappingsStrategy;
	private final StorageMappingsStrategy storageMappingsStrategy;
	private final DynamicStorageMappingsStrategy dynamicStorageMappingsStrategy;
	private final MetaDataMappingsStrategy metaDataMappingsStrategy;

	public MappingsResolverImpl(final Configuration configuration) {
		DynamicConfigurationLoader dynamicConfigurationLoader;
		try {
			dynamicConfigurationLoader = new DynamicConfigurationLoader();
		} catch (ConfigurationException e) {
			throw new RuntimeException("Cannot read cd_dynamic_conf.xml configuration", e);
		}
		// The depth is read once, before any strategy is built, so all four strategies get the
		// same value.
		int maxPathDepth = getMaxPathDepth(configuration);
		staticMappingsStrategy = new StaticMappingsStrategy(
				ConfigurationUtil.getConfigurations(configuration, ConfigurationUtil.WEB_APP_PATH),
				maxPathDepth);
		// Both storage strategies receive the same storage mappings configuration from the loader.
		storageMappingsStrategy = new StorageMappingsStrategy(dynamicConfigurationLoader.getStorageMappingsConfig(),
				maxPathDepth);
		dynamicStorageMappingsStrategy = new DynamicStorageMappingsStrategy(dynamicConfigurationLoader.getStorageMappingsConfig(),
				maxPathDepth);
		// The metadata strategy takes only the depth and no configuration.
		metaDataMappingsStrategy = new MetaDataMappingsStrategy(maxPathDepth);
	}

	/**
	 * @see  MappingsResolver#getPublicationMappingFromUrl(String)
	 *
	 * @param urlPath
	 * @return publication mapping
	 */
	public PublicationMapping getPublicationMappingFromUrl(final String urlPath) {
		LOG.debug("Getting publication mapping for {}", urlPath);
		// Example: if the static strategy returns null and dynamic storage finds a publication,
		// the metadata strategy is never called; if all three return null, the result is null.
		return getMappingStrategyContextForUrlResolving().resolvePublicationMapping(urlPath);
	}

	/**
	 * @see  MappingsResolver#getPublicationMappingFromUrl(int, String)
	 *
	 * @param namespaceId
	 * @param urlPath
	 * @return publication mapping
	 */
	public PublicationMapping getPublicationMappingFromUrl(int namespaceId, final String urlPath) {
		LOG.debug("Getting publication mapping for namespace: {} and url: {}", namespaceId, urlPath);
		// The namespace id is passed unchanged to every strategy in the chain.
		return getMappingStrategyContextForUrlResolving().resolvePublicationMapping(namespaceId, urlPath);
	}

	/**
	 * @see  MappingsResolver#getPublicationIdForIdentifier(String)
	 *
	 * @param publicationIdentifier to be checked
	 * @return PublicationMapping instance
	 */
	public PublicationMapping getPublicationIdForIdentifier(final String publicationIdentifier) {
		//For publication resolving the MetaDataMappingsStrategy is not checked
		// Static mappings are tried first and the storage strategy only on null. The dynamic
		// storage strategy is not part of this chain.
		return new MappingsStrategyContext(staticMappingsStrategy,
				new MappingsStrategyContext(storageMappingsStrategy)).resolvePublicationMapping(publicationIdentifier);
	}

	/*
	 * Chain of strategies for URL-2-Publication resolving:
	 * 1. If no url mappings than Dynamic Storage lookup
	 * 2. If no storage mappings than MetaData lookup
	 */
	private MappingsStrategyContext getMappingStrategyContextForUrlResolving() {
		return new MappingsStrategyContext(staticMappingsStrategy,
				new MappingsStrategyContext(
						dynamicStorageMappingsStrategy,
						new MappingsStrategyContext(
								metaDataMappingsStrategy
						)
				)
		);
	}

	/**
	 * Example: a value of "5" gives 5, while "abc" throws NumberFormatException, which is caught
	 * and logged, and 100 is returned. There is no range check, so "0" or a negative number is
	 * returned as is.
	 */
	private int getMaxPathDepth(final Configuration configuration) {
		int depth = MAX_DEPTH;
		String value = "";
		try {
			Configuration maxDepthConfiguration = configuration.getConfiguration(MAX_DEPTH_PATH);
			Value maxDepthValue = maxDepthConfiguration.getValue(VALUE);
			// A missing attribute is expected, so it is logged at debug level and not as a
			// warning.
			if (maxDepthValue == null) {
				LOG.debug("PathScanDepth attribute is not configured in URLMappings section of cd_dynamic_conf. " +
						"{} will be used by default.", MAX_DEPTH);
			} else {
				value = maxDepthValue.asString();
				// depth changes only after a successful parse, so a failed parse keeps the
				// default.
				depth = Integer.parseInt(value);
			}
		} catch (com.sdl.delivery.configuration.ConfigurationException | NumberFormatException e) {
			LOG.warn("Cannot read PathScanDepth attribute from URLMappings section of cd_dynamic_conf. " +
					"{} will be used by default. Found {}", depth, value, e);
		}
		return depth;
	}
}
