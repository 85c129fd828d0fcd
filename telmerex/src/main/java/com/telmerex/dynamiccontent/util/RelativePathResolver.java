package com.telmerex.dynamiccontent.util;

import com.telmerex.dynamiccontent.publication.resolver.OptionMatcher;

import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class RelativePathResolver.
 */
public class RelativePathResolver {

	/**
	 * The first resolve call returns the extracted path unchanged, and each later call shortens it
	 * by one leading segment.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(RelativePathResolver.class);

    private String path;

    private boolean firstTime = true;
    private static final int MATCH_GROUP = 5;
    
    /** Creates a relative path resolver based on the full request URI
     * @param fullUrl request URI to use.
     */    
    public RelativePathResolver(String fullUrl) {

        // If the URL does not match the pattern, path stays null and every resolve call returns
        // null.
        Matcher m = OptionMatcher.URL_PATTERN.matcher(fullUrl);
        if (m.matches()) {
            path = m.group(MATCH_GROUP);
            if(path == null) {
                path = "/";
            }
            LOG.debug("The relative path extracted from the url is: [" + path + "]");
        }
    }

    /**
     * Gets the next path. The first call returns the extracted path; every following call
     * drops the leading path segment and returns the rest.
     * @return the remaining path or null, if no more segments can be dropped
     */
    public String resolve() {

        if (firstTime) {
            firstTime = false;
            return path;
        } else if (path != null) {
            // Searching from index 1 skips the leading slash, so "/a/b/c" becomes "/b/c", then
            // "/c", then null.
            int nextSlashIndex = path.indexOf('/', 1);
            if (path.length() > 0 && nextSlashIndex > -1) {
                path = path.substring(nextSlashIndex);
                return path;
            }
        }
        return null;
    }

}
