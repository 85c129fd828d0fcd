/*
 * Scores the host: a mapping earns DOMAIN weight (7000) only when its domain and the URL host are
 * both non-empty and equal, ignoring case. A null URL or an empty domain scores 0.
 */
package com.telmerex.dynamiccontent.publication.resolver.matchers;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.resolver.OptionMatcher;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainOptionMatcher implements OptionMatcher {

	private static final Logger LOG = LoggerFactory.getLogger(DomainOptionMatcher.class);

	@Override
	public int match(PublicationMapping publicationStaticMapping, URL url) {
		if (url == null) {
			LOG.debug("No url provided.");
			return 0;
		}
		String urlHost = url.getHost();
		if (urlHost == null) {
			urlHost = "";
		}

		String mappingDomain = publicationStaticMapping.getDomain();
		if (mappingDomain == null) {
			mappingDomain = "";
		}

		LOG.debug("The mapped Domain is: [{}].", mappingDomain);

		int weight = 0;

		// Unlike ProtocolOptionMatcher, an empty mapped domain is not a wildcard; for example,
		// mapping "" against host "example.org" scores 0.
		if (!(mappingDomain.isEmpty()) && !(urlHost.isEmpty()) && mappingDomain.equalsIgnoreCase(urlHost)) {
			weight = OptionMatcherType.DOMAIN.getWeight();
			LOG.debug("Mapped Domain match with the url. Mapped Domain is [{}] and extracted Domain is [{}].", mappingDomain, urlHost);
		} else {
			LOG.debug("Mapped Domain does not match with the url. Mapped Domain is [{}] and extracted Domain is [{}].", mappingDomain, urlHost);
		}

		LOG.debug("The calculated weight is [{}].", weight);
		return weight;
	}

}
