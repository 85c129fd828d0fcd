package com.telmerex.dynamiccontent.meta.resolver.impl;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.dynamiccontent.meta.resolver.BinaryMetaDataCacheKey;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.meta.BinaryMeta;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.mapper.MapperFactory;
import com.telmerex.util.BinaryVariantUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the Binary Meta and returns a BinaryMetaDataCacheKey containing the cache key.
 *
 */
public class BinaryMetaResolver implements MetaResolver<BinaryMetaDataCacheKey> {
	private static final Logger	LOG	= LoggerFactory.getLogger(BinaryMetaResolver.class);

	/**
	 * Lookup by URL using a default namespace.
	 *
	 * @param publicationId The id of the publication the binary lives in
	 * @param url The URL of the binary.
	 * @return A meta object containing relevant information for the entity.
	 */
	@Override
	public BinaryMetaDataCacheKey resolve(int publicationId, String url) {
		// Stays null when no variant matches or storage fails; the StorageException is logged and
		// swallowed.
		BinaryMetaDataCacheKey meta = null;
		try {
			BinaryVariantDAO binaryVariantDAO = (BinaryVariantDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.BINARY_VARIANT);
			meta = findMeta(publicationId, url, binaryVariantDAO);
		} catch (StorageException e) {
			LOG.error("BinaryVariantDAO: Could not query by URL " + url + " in publication " + publicationId + ": ", e);
		}
		return meta;
	}

	/**
	 * Lookup by URL using a given namespace.
	 *
	 * @param namespaceId The namespace to resolve the URL.
	 * @param publicationId The id of the publication the binary lives in
	 * @param url The URL of the binary.
	 * @return A meta object containing relevant information for the entity.
	 */
	@Override
	public BinaryMetaDataCacheKey resolve(int namespaceId, int publicationId, String url) {
		BinaryMetaDataCacheKey meta = null;
		try {
			BinaryVariantDAO binaryVariantDAO = (BinaryVariantDAO) StorageManagerFactory.getDAO(namespaceId, publicationId,
					StorageTypeMapping.BINARY_VARIANT);
			meta = findMeta(publicationId, url, binaryVariantDAO);
		} catch (StorageException e) {
			// The exception after the three placeholder values is logged as the throwable.
			LOG.error("BinaryVariantDAO: Could not query by URL: {} in publication: {} using namespace: {}", new Object[] {url, publicationId, namespaceId,
					e});
		}
		return meta;
	}

	/**
	 * Queries by publication and URL and expects at most one variant; no match returns null before
	 * any mapping.
	 */
	private BinaryMetaDataCacheKey findMeta(int publicationId, String url, BinaryVariantDAO binaryVariantDAO) throws StorageException {
		LOG.debug("Searching binary variant for pubId: {} and path: {}", publicationId, url);
		// Query based upon the URL.
		BinaryVariant storageBinaryVariant = binaryVariantDAO.findByURL(publicationId, url);
		if (storageBinaryVariant == null) {
			return null;
		}

		LOG.debug("BinaryVariant for path='{}' is :'{}'.", url, storageBinaryVariant);
		// Convert the storage binary meta to the broker version of the binary meta.
		BinaryMeta binaryMeta = MapperFactory.mapBinaryMeta(storageBinaryVariant);
		// The key comes from the storage variant rather than the mapped meta so it can include the
		// variant id.
		return new BinaryMetaDataCacheKey(binaryMeta, createKey(storageBinaryVariant));
	}

	/**
	 * Key is publication id and binary id, plus the lower-cased variant id when that is not empty,
	 * so variant ids differing only in case share a key. For publication 5, binary 12 and variant
	 * "Thumb", it is built from 5, 12 and "thumb".
	 */
	private static Serializable createKey(BinaryVariant binaryVariant) {
		if (BinaryVariantUtils.isEmptyVariantId(binaryVariant.getVariantId())) {
			return KeyGenerator.createKey(binaryVariant.getPublicationId(), binaryVariant.getBinaryId());
		} else {
			return KeyGenerator.createKey(binaryVariant.getPublicationId(), binaryVariant.getBinaryId(), binaryVariant.getVariantId().toLowerCase());
		}
	}
}
