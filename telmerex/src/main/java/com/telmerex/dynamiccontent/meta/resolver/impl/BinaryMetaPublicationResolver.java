package com.telmerex.dynamiccontent.meta.resolver.impl;

import com.telmerex.broker.StorageException;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.meta.BinaryMeta;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.mapper.MapperFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the Binary Meta but bypasses the cache.
 *
 */
public class BinaryMetaPublicationResolver implements MetaResolver<BinaryMeta> {
	private static final Logger	LOG	= LoggerFactory.getLogger(BinaryMetaPublicationResolver.class);

	/**
	 * Lookup by URL using a default namespace.
	 *
	 * @param publicationId The id of the publication the binary lives in
	 * @param url The URL of the binary.
	 * @return A meta object containing relevant information for the entity.
	 */
	@Override
	public BinaryMeta resolve(int publicationId, String url) {
		// Stays null when nothing matches or storage fails; a StorageException is logged, not
		// rethrown.
		BinaryMeta meta = null;
		try {
			BinaryVariantDAO binaryVariantDAO = (BinaryVariantDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.BINARY_VARIANT);
			meta = findMeta(url, binaryVariantDAO);
		} catch (StorageException e) {
			LOG.error("BinaryVariant Could not query by URL " + url + ": ", e);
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
	public BinaryMeta resolve(int namespaceId, int publicationId, String url) {
		BinaryMeta meta = null;
		try {
			// Namespace-specific DAO; otherwise the same lookup as the default-namespace overload.
			BinaryVariantDAO binaryVariantDAO = (BinaryVariantDAO) StorageManagerFactory.getDAO(namespaceId, publicationId,
					StorageTypeMapping.BINARY_VARIANT);
			meta = findMeta(url, binaryVariantDAO);
		} catch (StorageException e) {
			// With two placeholders, SLF4J takes the trailing exception in the array as the
			// throwable.
			LOG.error("BinaryVariant Could not query by URL: {} using namespace id: {}", new Object[] {url, namespaceId, e});
		}
		return meta;
	}

	/**
	 * Queries by URL alone, not by publication; when several variants share the URL only the first
	 * is used.
	 */
	private BinaryMeta findMeta(String url, BinaryVariantDAO binaryVariantDAO) throws StorageException {
		LOG.debug("Searching binaryVariant for path: {}", url);
		// Query based upon the URL.
		List<BinaryVariant> binaryVariants = binaryVariantDAO.findByURL(url);
		// An empty result leaves null, which is still passed to the mapper.
		BinaryVariant storageBinaryVariant = !binaryVariants.isEmpty() ? binaryVariants.get(0) : null;
		if (storageBinaryVariant != null) {
			LOG.debug("BinaryVariant for path='{}' is :'{}'.", url, storageBinaryVariant);
		}
		// Convert the storage binary meta to the broker version of the binary meta.
		return MapperFactory.mapBinaryMeta(storageBinaryVariant);
	}

}
