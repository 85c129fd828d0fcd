/*
 * Scores the port: the URL's port, or 443 for https and 80 otherwise when none is given, is
 * compared with the mapping's port, or with the port implied by the mapping's protocol when no
 * port is set. Equal ports, or a mapping with neither port nor protocol, earn PORT weight (3000);
 * a mismatch earns 0.
 */
package com.telmerex.dynamiccontent.publication.resolver.matchers;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.resolver.OptionMatcher;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortOptionMatcher implements OptionMatcher {

	private static final int DEFAULT_HTTPS_PORT = 443;
	private static final String HTTPS_PROTOCOL = "https";
	private static final int DEFAULT_PORT = 80;

	private static final Logger LOG = LoggerFactory.getLogger(PortOptionMatcher.class);

	@Override
	public int match(PublicationMapping publicationStaticMapping, URL url) {
		if (url == null) {
			LOG.debug("Url is not provided.");
			return 0;
		}

		int urlPort = url.getPort();
		if (urlPort == -1) {
			// URL.getPort returns -1 when the URL has no explicit port.
			urlPort = getFallbackPort(url.getProtocol());
		}
		LOG.debug("The Port extracted from the url is: [{}].", urlPort);

		int mappingPort = -1;

		if (publicationStaticMapping.getPort() == null || publicationStaticMapping.getPort().isEmpty()) {
			String protocol = publicationStaticMapping.getProtocol();
			if (protocol != null) {
				// Colons are stripped so that a protocol stored as "https:" still maps to 443.
				mappingPort = getFallbackPort(protocol.replace(":", ""));
			}
		} else {
			// A port string that is not a number makes parseInt throw NumberFormatException out of
			// match.
			mappingPort = Integer.parseInt(publicationStaticMapping.getPort());
		}
		LOG.debug("The mapped Port is: [{}].", mappingPort);
		int weight = mappingPort != -1 && urlPort != mappingPort ? 0 : OptionMatcherType.PORT.getWeight();
		LOG.debug("The calculated weight is [{}].", weight);
		return weight;
	}

	private int getFallbackPort(String protocol) {
		return protocol.equalsIgnoreCase(HTTPS_PROTOCOL) ? DEFAULT_HTTPS_PORT : DEFAULT_PORT;
	}
}
