/*
 * Scores how well a mapping's port fits a URL: it pulls the port group out of the URL with the
 * shared URL_PATTERN, reads the mapping's port, and returns the PORT weight on a match, otherwise
 * 0. A match is an equal explicit port, no port on either side, or a mapped 80 or 443 with no
 * explicit port and the matching scheme.
 */
package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.util.StringUtils;

import java.net.URL;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PortOptionMatcher is a implementation of OptionMatcher to manage the match of the port option in the static mapping.
 */
public class PortOptionMatcher implements OptionMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(PortOptionMatcher.class);
    /**
     * Default ports are stored without the colon, like mapped ports, and are checked only when the
     * URL has no explicit port.
     */
    private static final String DEFAULT_PORT = "80";
    private static final String DEFAULT_HTTPS_PORT = "443";
    private static final String HTTPS_PROTOCOL = "https:";
    private static final String HTTP_PROTOCOL = "http:";

    /**
     * {@inheritDoc}
     */
    @Override
    public int match (final PublicationMapping publicationStaticMapping, URL url) {
        String fullURL = url.toString();
        int weight = 0;
        String extractedPort = "";

        final Matcher matcher = URL_PATTERN.matcher(fullURL);
        // A URL that does not fit the pattern leaves extractedPort empty, so it is scored as a URL
        // with no explicit port.
        if (matcher.matches()) {
            // A URL without an explicit port yields an empty string, not null; otherwise the
            // port keeps its leading ":".
            extractedPort = matcher.group(4);
            if (extractedPort == null){
                extractedPort = "";
            }
            LOG.debug("The Port extracted from the url is: [" + extractedPort + "]");
        }
        String port = "";
        if (publicationStaticMapping.getPort() != null) {
            port = publicationStaticMapping.getPort();

        }
        LOG.debug("The mapped Port is: [" + port + "]");
        // A mapping without a port matches only a URL without an explicit port. An empty mapped
        // port against "8080" scores 0.
        if (StringUtils.isEmpty(port) && StringUtils.isEmpty(extractedPort)){
            weight = OptionMatcherType.PORT.toInt();
            LOG.debug("The Ports match without port.");
        }else if(StringUtils.isNotEmpty(port) &&  extractedPort.equals(":" + port)){
            weight = OptionMatcherType.PORT.toInt();
            LOG.debug("Mapped Port match with the url. Mapped Port is [" + port + "] and extracted Port is [" + extractedPort + "].");

        }else if(DEFAULT_PORT.equals(port) && StringUtils.isEmpty(extractedPort) && fullURL.toLowerCase().startsWith(HTTP_PROTOCOL)){
            weight = OptionMatcherType.PORT.toInt();
            LOG.debug("Mapped default port 80 match with the url. Mapped Port is [" + port + "] and extracted Port is [" + extractedPort + "].");
        }else if(DEFAULT_HTTPS_PORT.equals(port) && StringUtils.isEmpty(extractedPort)&& fullURL.toLowerCase().startsWith(HTTPS_PROTOCOL)){
            weight = OptionMatcherType.PORT.toInt();
            LOG.debug("Mapped default port 443 match with the url. Mapped Port is [" + port + "] and extracted Port is [" + extractedPort + "].");
        }
        else {
            LOG.debug("The Ports DOES NOT match. Mapped port is [" + port + "] and extracted port is [" + extractedPort + "].");

        }
        LOG.debug("The calculated weight is [{}].", weight);
        return weight;
    }

}
