package com.telmerex.dynamiccontent.publication.mappingsstrategy;

import com.telmerex.dynamiccontent.publication.PublicationMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Context for stack of strategies to resolve the mappings for publications to a URL.
 *  Each item of the stack has one MappingsStrategy to be performed and one referencing to the next MappingsStrategyContext.
 */
public class MappingsStrategyContext implements MappingsStrategy {
	/**
	 * Singly linked chain of strategies. Each node asks its own strategy and delegates to next
	 * only on null. The last node's result, possibly null, goes back to the caller.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MappingsStrategyContext.class);
	private final MappingsStrategy strategy;
	private MappingsStrategyContext next;

	public MappingsStrategyContext(final MappingsStrategy strategy) {
		this.strategy = strategy;
		this.next = null;
	}

	public MappingsStrategyContext(final MappingsStrategy strategy, final MappingsStrategyContext next) {
		this.strategy = strategy;
		this.next = next;
	}

	/**
	 * Resolve PublicationMapping by url using strategy from this context and going up if it is available.
	 *
	 * @param url - site url to search publication for
	 * @return PublicationMapping
	 */
	public PublicationMapping resolvePublicationMapping(String url) {
		// strategy must not be null, or getClass throws before any lookup.
		LOG.debug("Resolving url using strategy: {}", strategy.getClass().getName());
		PublicationMapping publicationMapping = strategy.resolvePublicationMapping(url);
		// A non-null result stops the walk, so earlier nodes take precedence. Recursion depth
		// equals the chain length.
		if (publicationMapping == null && next != null) {
			LOG.debug("Did not found publication in urlMappings or storage for url: {}", url);
			publicationMapping = next.resolvePublicationMapping(url);
		}
		return publicationMapping;
	}

	/**
	 * Resolve Publication Mapping by namespace and site url using strategy from this context and going up if it is available
	 *
	 * @param namespaceId
	 * @param siteUrl - site url to search publication for
	 * @return PublicationMapping
	 */
	public PublicationMapping resolvePublicationMapping(int namespaceId, String siteUrl) {
		LOG.debug("Resolving namespace and url using strategy: {}", strategy.getClass().getName());
		PublicationMapping publicationMapping = strategy.resolvePublicationMapping(namespaceId, siteUrl);
		if (publicationMapping == null && next != null) {
			LOG.debug("Did not found publication in urlMappings or storage for namespace: {} and url: {}",
					namespaceId, siteUrl);
			publicationMapping = next.resolvePublicationMapping(namespaceId, siteUrl);
		}
		return publicationMapping;
	}
}
