/*
 * Picks the best-matching publication mapping for a URL by scoring every candidate with four rules
 * (protocol, domain, port and path) and adding up their weights. The URL is parsed once, then
 * every mapping that passes the optional namespace filter is scored. The highest total wins, but
 * only if it reaches OptionMatcherType.MIN_ACCEPTABLE_WEIGHT; otherwise null is returned. Each
 * matcher call is timed and reported through an ActionTimer.
 */
package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.resolver.matchers.DomainOptionMatcher;
import com.telmerex.dynamiccontent.publication.resolver.matchers.OptionMatcherType;
import com.telmerex.dynamiccontent.publication.resolver.matchers.PathOptionMatcher;
import com.telmerex.dynamiccontent.publication.resolver.matchers.PortOptionMatcher;
import com.telmerex.dynamiccontent.publication.resolver.matchers.ProtocolOptionMatcher;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationResolverImpl implements PublicationResolver {

	private static final Logger LOG = LoggerFactory.getLogger(PublicationResolverImpl.class);

	private static final ActionTimerFactory ACTION_TIMER_FACTORY = ActionTimerFactory.createActionTimer(PublicationResolverImpl.class);

	private final List<OptionMatcher> urlMatchers = new ArrayList<>();

	/**
	 * Only the sum counts, so the order in which matchers are added does not change the result.
	 */
	public PublicationResolverImpl() {
		urlMatchers.add(new ProtocolOptionMatcher());
		urlMatchers.add(new DomainOptionMatcher());
		urlMatchers.add(new PortOptionMatcher());
		urlMatchers.add(new PathOptionMatcher());
	}

	@Override
	public PublicationMapping resolvePublication(int namespaceId, String urlString, List<PublicationMapping> publicationMappings) {
		URL url;
		try {
			// An unparseable URL gives null rather than an exception.
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			LOG.debug("Unable to resolve publication: the url could not be parsed.", e);
			return null;
		}
		// Starting one below 12010 means only a total of at least 12010 is accepted; protocol,
		// domain and port together give 12000, so a full host match still needs a nonzero path
		// score, such as 10 for a root mapping.
		int highestWeight = OptionMatcherType.MIN_ACCEPTABLE_WEIGHT - 1;
		ActionTimer actionTimer = ACTION_TIMER_FACTORY.createTimer();
		actionTimer.startAction("Resolve static mappings");
		PublicationMapping publicationMappingHighestWeight = null;
		for (PublicationMapping publicationMapping : publicationMappings) {
			// Zero or a negative id disables the filter; a positive id skips every mapping from
			// another namespace.
			if ((namespaceId) > 0 && (namespaceId != publicationMapping.getNamespaceId())) {
				continue;
			}
			int weight = 0;
			for (OptionMatcher optionMatcher : urlMatchers) {
				actionTimer.startAction("Option matcher");
				weight += optionMatcher.match(publicationMapping, url);
				actionTimer.stopAndReportAction("Option matcher");
			}
			// Strictly greater, so among equal totals the first mapping in list order is kept.
			if (weight > highestWeight) {
				highestWeight = weight;
				publicationMappingHighestWeight = publicationMapping;
			}
		}
		actionTimer.stopAndReportAction("Resolve static mappings");

		if (publicationMappingHighestWeight != null) {
			LOG.debug("PublicationMapping selected:[publication id: {}]", publicationMappingHighestWeight.getPublicationId());
		}

		return publicationMappingHighestWeight;
	}

}
