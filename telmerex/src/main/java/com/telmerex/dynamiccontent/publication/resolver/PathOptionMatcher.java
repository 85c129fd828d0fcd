/*
 * Scores how well a mapping's path fits a URL's path. The URL path comes from group 5 of the
 * shared URL_PATTERN, and the mapped path defaults to "/" when it is unset or empty. Both paths
 * lose one leading and one trailing slash before comparison. The score then depends on whether the
 * mapped path is root and on how many leading segments the two paths share.
 */
package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.util.StringUtils;

import java.net.URL;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PathOptionMatcher is a implementation of OptionMatcher to manage the match of the Path option in the static mapping.
 */
public class PathOptionMatcher implements OptionMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(PathOptionMatcher.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public int match (final PublicationMapping publicationStaticMapping, URL url) {
        String fullURL = url.toString();
        int weight = 0;
        String mappedPath = "";
        String extractedPath = "";

        // If the pattern fails, extractedPath stays empty, which is not root, so a root mapping
        // then scores PATH_SUB_OF_ROOT.
        final Matcher matcher = URL_PATTERN.matcher(fullURL);
        if (matcher.matches()) {
            extractedPath = matcher.group(5);
            // A group that took no part in the match yields null, which is treated as the root
            // path.
            if (extractedPath == null){
                extractedPath = "/";
            }
            LOG.debug("The Path extracted from the url is: [" + extractedPath + "]");
        }
        if (publicationStaticMapping.getPath() != null && !StringUtils.isEmpty(publicationStaticMapping.getPath())) {
            mappedPath = publicationStaticMapping.getPath();

        } else {
            mappedPath = "/";

        }
        LOG.debug("The mapped Path is: [" + mappedPath + "].");

        // The length guards keep a lone "/" as it is, so isRootPath still recognises root after
        // stripping. "/docs/guide/" becomes "docs/guide".
        mappedPath = removeFirstAndLastSlash(mappedPath);
        extractedPath = removeFirstAndLastSlash(extractedPath);
        // The count is computed up front but only used when the mapped path is not root.
        int numberOfChainOnStartPath = getNumberOfChainOnStartPath(extractedPath,mappedPath);

        if(isRootPath(mappedPath)) {
            if(isRootPath(extractedPath)){
                weight = OptionMatcherType.PATH_BEGINNING.toInt();
                LOG.debug("Mapped Path match with the url. Mapped Path is [" + mappedPath + "] and extracted Path is [" + extractedPath + "].");
            }else{
                // A root mapping gives every non-root URL path a small score, so it ranks below
                // any prefix match.
                weight = OptionMatcherType.PATH_SUB_OF_ROOT.toInt();
                LOG.debug("Mapped path is the root path.");
            }

        }else if (numberOfChainOnStartPath > 0) {
            // Each shared segment adds 10, so deeper mappings win. For URL "/docs/guide/x",
            // mapping "docs" scores 5000+10=5010 and mapping "docs/guide" scores 5020.
            weight = OptionMatcherType.PATH_BEGINNING.toInt()+(10 * numberOfChainOnStartPath);
            LOG.debug("Mapped Path match at the beginning with the url. Mapped Path is [" + mappedPath + "] and extracted Path is [" + extractedPath + "].");
        } else {
            LOG.debug("The Path DOES NOT match. Mapped path is [" + mappedPath + "] and extracted path is [" + extractedPath + "].");
            weight=0;
        }
        LOG.debug("The calculated weight is [{}].", weight);
        return weight;
    }

    private String removeFirstAndLastSlash(String path) {
        // Only one slash is removed from each end, so "//a" becomes "/a".
        if (path.startsWith("/") && path.length()>1) {
            path = path.substring(1, path.length());
        }
        if (path.endsWith("/") && path.length()>1) {
            path = path.substring(0, path.length() - 1);
        }
        LOG.debug("Removed slashes from the path. New path is [" + path + "]");
        return path;
    }

    private boolean isRootPath(String path) {
        return path.equals("/");
    }

    /**
     * Counts equal leading segments over the mapped path. Any mismatch in that range, or a mapped
     * path deeper than the URL path, yields 0. An empty path splits into one empty segment, which
     * never equals a non-empty mapped segment.
     */
    private int getNumberOfChainOnStartPath(String path, String mappingPath) {
        int sum = 0;
        String[] paths =  path.split("/");
        String[] mappingPaths = mappingPath.split("/");
        if (mappingPaths.length > paths.length) {
            return 0;
        }
        for (int i = 0; (i<paths.length && mappingPaths.length>i) ; i++){
            String pathSegment = paths[i];
            String mappingSegment = mappingPaths[i];
            // Segments are compared case-sensitively. The first difference resets the count to 0,
            // so only a full prefix of the mapped path counts; URL "docs/api" against mapping
            // "docs/guide" gives 0.
            if(!pathSegment.equals(mappingSegment)){
                 sum = 0;
                 break;
            }
            sum++;
        }
        LOG.debug("Number of chain found at beginning of the path: [" + sum + "]");
        return sum;
    }

}
