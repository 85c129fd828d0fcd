package com.telmerex.dynamiccontent.publication.resolver;

import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.util.StringUtils;

import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the matcher interface. For the moment we are to know if the join of the path and the quesiton mark
 * can be applied to the {@link PublicationMapping}. if not none path should be added and test with just than. If the
 * path matches we will give lesser weight if it matches partially.
 * 
 */
public class PathOptionMatcher implements OptionMatcher
{

	private static final Logger LOG = LoggerFactory.getLogger(PathOptionMatcher.class);

	@Override
	public int match(PublicationMapping publicationStaticMapping, String fullURL)
	{
		int weight = 0;
		String mappedPath = "";
		String extractedPath = "";

		// getting path from the url
		Matcher matcher = URL_PATTERN.matcher(fullURL);
		if (matcher.matches())
		{
			// If the URL does not match the pattern, the path stays empty, is never treated as
			// root and matches no mapping.
			extractedPath = matcher.group(5);
			if (extractedPath == null)
			{
				extractedPath = "/";
			}

			LOG.debug("The Path extracted from the url is: [" + extractedPath + "]");
		}

		// preparing path to the mapping
		if (publicationStaticMapping.getPath() != null && !StringUtils.isEmpty(publicationStaticMapping.getPath()))
		{
			mappedPath = publicationStaticMapping.getPath();
		} else
		{
			mappedPath = "/";
		}

		LOG.debug("The mapped Path is: [" + mappedPath + "].");

		// changing to remove first slash and last slash
		mappedPath = removeFirstAndLastSlash(mappedPath);
		// Both paths are trimmed the same way, so "/news/sport/" and "news/sport" compare equal
		// while "/" stays "/".
		extractedPath = removeFirstAndLastSlash(extractedPath);

		// This count is ignored when both paths are root.
		int numberOfChainOnStartPath = getNumberOfChainOnStartPath(extractedPath, mappedPath);

		// Compare both strings
		if (isRootPath(mappedPath) && isRootPath(extractedPath))
		{
			weight = OptionMatcherType.PATH_ON_BEGGING.toInt();

			LOG.debug("Mapped Path match with the url. Mapped Path is [" + mappedPath + "] and extracted Path is ["
					+ extractedPath + "].");
		} else if (numberOfChainOnStartPath > 0)
		{
			// each matching leading segment adds 10 to the base weight
			weight = OptionMatcherType.PATH_ON_BEGGING.toInt() + (10 * numberOfChainOnStartPath);

			// For example, mapping "news/sport" against URL path "news/sport/today" gives 2
			// segments, so the weight is 5020.
			LOG.debug("Mapped Path match at the beggining with the url. Mapped Path is [" + mappedPath
					+ "] and extracted Path is [" + extractedPath + "].");
		} else
		{
			// This check ignores case, unlike the segment comparison above.
			if (matchSomewhere(mappedPath, extractedPath))
			{

				weight = OptionMatcherType.PATH_IN_MIDDLE.toInt();

				LOG.debug("Mapped Path match partly with the url. Mapped path is [" + mappedPath
						+ "] and extracted path is [" + extractedPath + "].");

			} else
			{

				LOG.debug("The Path DOES NOT match. Mapped path is [" + mappedPath + "] and extracted path is ["
						+ extractedPath + "].");

				weight = 0;
			}

		}

		LOG.debug("The calculated weight is [{}].", weight);

		return weight;

	}

	private String removeFirstAndLastSlash(String path)
	{

		// The length check keeps a lone "/" intact so isRootPath can still detect it.
		if (path.startsWith("/") && path.length() > 1)
		{
			path = path.substring(1, path.length());
		}

		if (path.endsWith("/") && path.length() > 1)
		{
			path = path.substring(0, path.length() - 1);
		}

		LOG.debug("Removed slashs from the path. New path is [" + path + "]");

		return path;

	}

	/**
	 * Comparison ignoring case. This will evaluate if mapping path is contained in the url path.
	 * 
	 * @param mappingPath
	 *            the mapping path
	 * @param extractedPath
	 *            the extracted path
	 * @return true if the mapping path is not root and is contained in the extracted path.
	 */
	private boolean matchSomewhere(String mappingPath, String extractedPath)
	{
		boolean match = false;

		if (isRootPath(mappingPath))
		{
			match = false;
		} else if (extractedPath.toLowerCase().contains(mappingPath.toLowerCase()))
		{
			match = true;
		}

		return match;
	}

	/**
	 * Just looking for the exact root path as parameter. "/"
	 * 
	 * @param path
	 *            A path to compare if is root or not.
	 * @return true if the path is "/" otherwise false.
	 */
	private boolean isRootPath(String path)
	{

		if (path.equals("/"))
		{
			return true;
		}
		return false;

	}

	/**
	 * Evaluates the path on the beginning to see how much of this path has to be counted to increase the weight. The more
	 * the path matches the deeper is the mapping so the more weight of the decision.
	 * 
	 * @param path
	 *            the url path.
	 * @param mappingPath
	 *            The mapping path
	 * @return the number of leading segments that match, or 0 if any compared segment differs.
	 */
	private int getNumberOfChainOnStartPath(String path, String mappingPath)
	{
		int sum = 0;

		String[] paths = path.split("/");
		String[] mappingPaths = mappingPath.split("/");

		// A mapping deeper than the URL path does not hold the URL, so it scores nothing.
		if (mappingPaths.length > paths.length)
		{
			return 0;
		}

		for (int i = 0; i < paths.length && mappingPaths.length > i; i++)
		{

			String pathSegment = paths[i];
			String mappingSegment = mappingPaths[i];

			// The comparison is case-sensitive. The first differing segment resets the count to 0,
			// so only an unbroken leading run counts.
			if (pathSegment.equals(mappingSegment))
			{
				sum += 1;
			} else
			{
				sum = 0;
				break;
			}

		}

		LOG.debug("Number of chain found at beginning of the path: [" + sum + "]");

		return sum;
	}

}
