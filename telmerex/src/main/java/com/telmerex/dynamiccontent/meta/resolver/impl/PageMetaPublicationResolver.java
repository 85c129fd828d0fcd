package com.telmerex.dynamiccontent.meta.resolver.impl;

import com.telmerex.broker.StorageException;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.meta.PageMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.mapper.MapperFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the Page Meta but bypasses the cache.
 *
 */
public class PageMetaPublicationResolver implements MetaResolver<PageMeta> {
	private static final Logger	LOG	= LoggerFactory.getLogger(PageMetaPublicationResolver.class);

	/**
	 * Gets the page meta using the publication id.
	 *
	 * @param publicationId Id of the publication.
	 * @param url Url of the page to retrieve page meta for.
	 * @return The page meta for the URL for the specified publication ID
	 */
	@Override
	public PageMeta resolve(int publicationId, String url) {
		// Stays null when nothing matches or storage fails; the StorageException is logged, not
		// rethrown.
		PageMeta metaInstance = null;
		try {
			// Page meta is read through the item-meta DAO.
			ItemDAO itemDAO = (ItemDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.ITEM_META);
			metaInstance = findMeta(url, itemDAO);
		} catch (StorageException e) { // NOSONAR
			LOG.error("PageMetaFactory.getMetaByUrl(): Could not query by URL: {}", url, e);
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
	public PageMeta resolve(int namespaceId, int publicationId, String url) {
		PageMeta metaInstance = null;
		try {
			ItemDAO itemDAO = (ItemDAO) StorageManagerFactory.getDAO(namespaceId, publicationId, StorageTypeMapping.ITEM_META);
			metaInstance = findMeta(url, itemDAO);
		} catch (StorageException ex) {
			LOG.error("PageMetaFactory.getMetaByUrl(): Could not query by URL: {} using namespace id: {}", new Object[] {url, namespaceId, ex});
		}
		return metaInstance;
	}

	/**
	 * Queries by page URL alone, not by publication; if several pages share the URL only the first
	 * is used.
	 */
	private PageMeta findMeta(String url, ItemDAO itemDAO) throws StorageException {
		LOG.debug("Searching pageMeta for path: {}", url);
		List<com.telmerex.storage.PageMeta> pageMetas = itemDAO.findByPageURL(url);
		// An empty result leaves null, which is still passed to the mapper.
		com.telmerex.storage.PageMeta storageMeta = pageMetas.isEmpty() ? null : pageMetas.get(0);
		if (storageMeta != null) {
			LOG.debug("PageMeta for path='{}' is :'{}'.", url, storageMeta);
		}
		// The mapper result is cast to the broker PageMeta; the storage type of the same name is
		// spelled out in full above.
		return (PageMeta) MapperFactory.mapItemMetaInstance(storageMeta);
	}

}
