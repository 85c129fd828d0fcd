/*
 * Scores how well a publication mapping's domain fits a URL. The URL string is run through
 * URL_PATTERN from OptionMatcher and its third group is taken as the domain. A case-insensitive
 * equality with the mapping's domain returns the DOMAIN weight; any other case returns 0.
 */
package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.util.StringUtils;

import java.net.URL;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DomainOptionMatcher is a implementation of OptionMatcher to manage the match of the domain option in the static mapping.
 */
public class DomainOptionMatcher implements OptionMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(DomainOptionMatcher.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public int match (final PublicationMapping publicationStaticMapping, URL url) {
        String fullURL = url.toString();
        int weight = 0;
        String domain = "";
        String extractedDomain = "";

        // If the pattern does not match the whole URL string, extractedDomain stays empty and the
        // method returns 0.
        final Matcher matcher = URL_PATTERN.matcher(fullURL);
        if (matcher.matches()) {
            extractedDomain = matcher.group(3);
            LOG.debug("The Domain extracted from the url is: [" + extractedDomain + "]");
        }
        if (publicationStaticMapping.getDomain() != null) {
            domain = publicationStaticMapping.getDomain();

        }
        LOG.debug("The mapped Domain is: [" + domain + "]");

        // Both sides are lowercased before comparing, so a mapped Shop.Example.com matches a URL
        // host of shop.example.COM. An unset mapped domain stays empty and never scores, because
        // both values must pass StringUtils.isNotEmpty.
        if (StringUtils.isNotEmpty(domain) && StringUtils.isNotEmpty(extractedDomain) && domain.toLowerCase().equals(extractedDomain.toLowerCase())) {
            weight = OptionMatcherType.DOMAIN.toInt();
            LOG.debug("Mapped Domain match with the url. Mapped Domain is [" + domain + "] and extracted Domain is [" + extractedDomain + "].");
        } else {
            LOG.debug("Mapped Domain DOES NOT match with the url. Mapped Domain is [" + domain + "] and extracted Domain is [" + extractedDomain + "].");
        }
        LOG.debug("The calculated weight is [{}].", weight);
        return weight;
    }

}
