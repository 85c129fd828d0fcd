package com.telmerex.dynamiccontent.meta.resolver.impl;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.dynamiccontent.meta.resolver.PageMetaDataCacheKey;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.mapper.MapperFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses the DAO to obtain the raw data.
 *
 */
public class PageMetaResolver implements MetaResolver<PageMetaDataCacheKey> {
	private static final Logger	LOG	= LoggerFactory.getLogger(PageMetaResolver.class);

	/**
	 * Gets the page meta using the publication id.
	 *
	 * @param publicationId Id of the publication.
	 * @param url Url of the page to retrieve page meta for.
	 * @return The page meta for the URL for the specified publication ID
	 */
	@Override
	public PageMetaDataCacheKey resolve(int publicationId, String url) {
		// Stays null when no page matches or storage fails; the StorageException is logged and
		// swallowed.
		PageMetaDataCacheKey metaInstance = null;
		try {
			ItemDAO itemDAO = (ItemDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.ITEM_META);
			metaInstance = findMeta(publicationId, url, itemDAO);
		} catch (StorageException e) { // NOSONAR
			LOG.error("PageMetaFactory.getMetaByUrl(): Could not query by URL " + url + " in publication " + publicationId + ": ", e);
		}
		return metaInstance;
	}

	/**
	 * Lookup by URL using a given namespace.
	 *
	 * @param namespaceId The namespace to resolve the URL.
	 * @param publicationId The id of the publication the page lives in
	 * @param url The URL of the page.
	 * @return A meta object containing relevant information for the entity.
	 */
	@Override
	public PageMetaDataCacheKey resolve(int namespaceId, int publicationId, String url) {
		PageMetaDataCacheKey metaInstance = null;
		try {
			// Same as the default-namespace overload except for the namespace-specific DAO.
			ItemDAO itemDAO = (ItemDAO) StorageManagerFactory.getDAO(namespaceId, publicationId, StorageTypeMapping.ITEM_META);
			metaInstance = findMeta(publicationId, url, itemDAO);
		} catch (StorageException e) {
			LOG.error("PageMetaFactory.getMetaByUrl(): Could not query by URL " + url + " in publication " + publicationId + " using namespace "
					+ namespaceId + " : ", e);
		}
		return metaInstance;
	}

	/**
	 * Queries by publication and URL and expects at most one page; no match returns null before
	 * mapping.
	 */
	private PageMetaDataCacheKey findMeta(int publicationId, String url, ItemDAO itemDAO) throws StorageException {
		LOG.debug("Searching pageMeta pubId: {} and path: {}", publicationId, url);
		// Here PageMeta is the storage type; the broker type is written out in full below.
		PageMeta storageMeta = itemDAO.findByPageURL(publicationId, url);
		if (storageMeta == null) {
			return null;
		}

		LOG.debug("PageMeta for path='{}' is :'{}'.", url, storageMeta);
		com.telmerex.meta.PageMeta pageMeta = (com.telmerex.meta.PageMeta) MapperFactory.mapItemMetaInstance(storageMeta);
		// Key is the mapped meta's publication id and item id, not the URL; page 42 in publication
		// 5 gives createKey(5, 42).
		return new PageMetaDataCacheKey(pageMeta, KeyGenerator.createKey(pageMeta.getPublicationId(), pageMeta.getId()));
	}

}
