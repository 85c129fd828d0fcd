/*
 * Scores how well the URL's path fits the mapping's path, after both are trimmed of one leading
 * and one trailing slash. A root mapping scores 500 for a root URL and 10 for any other path; an
 * exact match scores 1000; a mapping whose segments open the URL path scores 500 plus 10 per
 * segment; anything else scores 0.
 */
package com.telmerex.dynamiccontent.publication.resolver.matchers;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.resolver.OptionMatcher;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathOptionMatcher implements OptionMatcher {

	private static final Logger LOG = LoggerFactory.getLogger(PathOptionMatcher.class);

	private static final int MULTIPLIER = 10;

	@Override
	public int match(PublicationMapping publicationStaticMapping, URL url) {
		String extractedPath = url.getPath();
		String mappedPath;
		// A null or empty mapped path counts as the root.
		if (publicationStaticMapping.getPath() == null || publicationStaticMapping.getPath().isEmpty()) {
			mappedPath = "/";
		} else {
			mappedPath = publicationStaticMapping.getPath();
		}
		LOG.debug("The mapped Path is: [{}].", mappedPath);

		mappedPath = removeFirstAndLastSlash(mappedPath);
		extractedPath = removeFirstAndLastSlash(extractedPath);
		int weight;

		// Computed before the root check, but only used for non-root mappings.
		int numberOfChainOnStartPath = getNumberOfChainOnStartPath(extractedPath, mappedPath);

		// A root mapping never scores 0, so it acts as a low-priority catch-all for its host.
		if (isRootPath(mappedPath)) {
			if (isRootPath(extractedPath)) {
				weight = OptionMatcherType.PATH_BEGINNING.getWeight();
				LOG.debug("Mapped Path match with the url. Mapped Path is [{}] and extracted Path is [{}].", mappedPath, extractedPath);
			} else {
				weight = OptionMatcherType.PATH_SUB_OF_ROOT.getWeight();
				LOG.debug("Mapped path is the root path.");
			}
		} else if (mappedPath.equals(extractedPath)) {
			// Double weight, so an exact match beats any prefix match with fewer than 50 segments.
			weight = OptionMatcherType.PATH_BEGINNING.getWeight() * 2;
			LOG.debug("EXACT match. Mapped Path is [{}] and extracted Path is [{}].", mappedPath, extractedPath);
		} else if (numberOfChainOnStartPath > 0) {
			// For example, mapping "en/news" against URL path "/en/news/item" gives two shared
			// segments: 500 + 10 * 2 = 520.
			weight = OptionMatcherType.PATH_BEGINNING.getWeight() + MULTIPLIER * numberOfChainOnStartPath;
			LOG.debug("Mapped Path match at the beginning with the url. Mapped Path is [{}] and extracted Path is [{}].", mappedPath, extractedPath);
		} else {
			LOG.debug("The Path DOES NOT match. Mapped Path is [{}] and extracted Path is [{}].", mappedPath, extractedPath);
			weight = 0;
		}

		LOG.debug("The calculated weight is [{}].", weight);

		return weight;
	}

	/**
	 * Compares the mapped path's segments with the URL path's leading ones. Any mismatch there
	 * returns 0, so the result is either the mapped path's segment count or 0. A mapped path
	 * longer than the URL path also returns 0, as the URL lies outside it.
	 */
	private int getNumberOfChainOnStartPath(String path, String mappingPath) {
		int sum = 0;
		String[] paths = path.split("/");
		String[] mappingPaths = mappingPath.split("/");
		int segmentCount = mappingPaths.length > paths.length ? 0 : mappingPaths.length;
		for (int i = 0; i < segmentCount; i++) {
			if (!paths[i].equals(mappingPaths[i])) {
				sum = 0;
				break;
			}
			sum++;
		}
		LOG.debug("Amount of path segments found at beginning of the path: [{}].", sum);
		return sum;
	}

	private boolean isRootPath(String path) {
		return path.equals("/");
	}

	private String removeFirstAndLastSlash(String path) {
		// The length check keeps "/" intact, so the root stays recognisable; for example,
		// "/en/news/" becomes "en/news" and "/" stays "/".
		if (path.startsWith("/") && path.length() > 1) {
			path = path.substring(1, path.length());
		}
		if (path.endsWith("/") && path.length() > 1) {
			path = path.substring(0, path.length() - 1);
		}
		LOG.debug("Removed slashes from the path. New path is [" + path + "]");
		return path;
	}

}
