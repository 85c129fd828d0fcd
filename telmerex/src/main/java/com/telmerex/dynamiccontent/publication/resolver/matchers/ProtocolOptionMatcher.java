/*
 * Scores the scheme: PROTOCOL weight (2000) when the URL's protocol equals the mapping's, ignoring
 * case and any colons in the mapped value. A mapping without a protocol is treated as matching
 * every scheme, while a null URL or one without a protocol scores 0.
 */
package com.telmerex.dynamiccontent.publication.resolver.matchers;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.resolver.OptionMatcher;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtocolOptionMatcher implements OptionMatcher {

	private static final Logger LOG = LoggerFactory.getLogger(ProtocolOptionMatcher.class);

	@Override
	public int match(PublicationMapping publicationStaticMapping, URL url) {
		if (url == null) {
			LOG.debug("Url is not provided. The weight is 0.");
			return 0;
		}
		String protocol = url.getProtocol();
		if (protocol == null || protocol.isEmpty()) {
			LOG.debug("Protocol is not specified. The weight is 0.");
			return 0;
		}
		String mappingProtocol = publicationStaticMapping.getProtocol();
		if (mappingProtocol != null) {
			// Strips colons, so a stored "https:" compares equal to the URL's "https".
			mappingProtocol = mappingProtocol.replace(":", "");
		}
		int weight = 0;
		// An empty mapped protocol acts as a wildcard and earns the full weight.
		if (mappingProtocol == null || mappingProtocol.isEmpty()) {
			weight = OptionMatcherType.PROTOCOL.getWeight();
			LOG.debug("Protocol is not specified for publication mappings => protocols match.");
		} else {
			if (protocol.equalsIgnoreCase(mappingProtocol)) {
				weight = OptionMatcherType.PROTOCOL.getWeight();
				LOG.debug("Protocol for publication mapping matches with the url. Protocol is [{}].", mappingProtocol);
			} else {
				LOG.debug("The Protocols do not match. Mapped protocol is [{}], url protocol [{}].", mappingProtocol, protocol);
			}
		}

		LOG.debug("The calculated weight is [{}].", weight);
		return weight;
	}
}
