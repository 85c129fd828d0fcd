/*
 * Contract for one scoring rule: given a mapping and a parsed URL, return a weight that
 * PublicationResolverImpl adds to the weights of the other rules.
 */
package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;

import java.net.URL;
import java.util.regex.Pattern;

public interface OptionMatcher {

	Pattern URL_PATTERN = Pattern.compile("((https?://)?([-\\w]+\\.?[-\\w\\.]+)(:\\d+)?(/([-\\w\\d:\\s+#@%/;$()~_?\\+-=\\\\\\.&]*(\\?\\S+)?)?)*)");

	int match(PublicationMapping publicationMapping, URL url);

}
