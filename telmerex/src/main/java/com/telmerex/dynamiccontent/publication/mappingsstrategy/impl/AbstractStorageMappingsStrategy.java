package com.telmerex.dynamiccontent.publication.mappingsstrategy.impl;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationHelper;
import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.publication.mappingsstrategy.AbstractMappingsStrategy;
import com.telmerex.storage.Publication;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.PublicationDAO;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An Abstract implementation of the mappings strategy using the database
 */
public abstract class AbstractStorageMappingsStrategy extends AbstractMappingsStrategy {
	private static final Logger LOG = LoggerFactory.getLogger(AbstractStorageMappingsStrategy.class);

	private String storagePublicationProperty;
	private final List<String> publicationProperties;

	protected String getStoragePublicationProperty() {
		return storagePublicationProperty;
	}

	/**
	 * Leaves storagePublicationProperty null and the property list empty, so identifier lookups
	 * through this constructor pass a null property name.
	 */
	protected AbstractStorageMappingsStrategy(int pathScanDepth) {
		super(pathScanDepth);
		publicationProperties = new ArrayList<>(0);
	}

	protected AbstractStorageMappingsStrategy(Configuration configuration, int pathScanDepth) {
		super(pathScanDepth);

		// Collects the names of every field declared on Publication, private ones included.
		Field[] publicationFields = Publication.class.getDeclaredFields();
		publicationProperties = new ArrayList<>(publicationFields.length);
		for (Field field : Publication.class.getDeclaredFields()) {
			publicationProperties.add(field.getName());
		}

		// Defaults to "publicationUrl" when the attribute is absent. This name is what
		// findByProperty searches on.
		storagePublicationProperty = ConfigurationHelper.getStringValue(configuration, "@IdentifyPublicationByProperty", "publicationUrl");
	}

	public abstract PublicationMapping resolvePublicationMapping(String url);

	/**
	 * @param namespaceId
	 * @param propertyValue url or title to lookup the publication
	 * @return the publication with fields populated identified by publicationUrl or title
	 */
	protected Publication getPublicationForIdentifierFromStorage(int namespaceId, String propertyValue) {
		LOG.debug("Resolving {}", propertyValue);
		return findPublicationByProperty(namespaceId, storagePublicationProperty, propertyValue);
	}

	/**
	 * Find Publication using provided property
	 *
	 * @param namespaceId
	 * @param propertyName  to look a publication by
	 * @param propertyValue to look a publication by
	 * @return Publication with fields populated identified by provided propertyName and propertyValue parameters.
	 * In case if propertyValue found in more than one Publication or no publications found return null
	 */
	protected Publication findPublicationByProperty(int namespaceId, String propertyName, String propertyValue) {
		// Returns a publication only for exactly one match. No match, a null list, several matches
		// or a StorageException all give null, so the strategy chain moves on. Duplicates are
		// never resolved to the first match.
		try {
			PublicationDAO publicationDAO = getPublicationDao(namespaceId);
			List<Publication> publications = publicationDAO.findByProperty(propertyName, propertyValue);
			if (publications == null || publications.isEmpty()) {
				LOG.info("No publications found where '{}' has value '{}'.", propertyName, propertyValue);
				return null;
			} else if (publications.size() != 1) {
				LOG.warn("Found {} publications but only 1 is expected where '{}' has value '{}'.",
						publications.size(), propertyName, propertyValue);
				return null;
			}
			LOG.debug("Publication with id {} is found.", publications.get(0).getPublicationId());
			return publications.get(0);
		} catch (StorageException e) {
			LOG.error("Could not retrieve publication with '{}' having a value '{}'.", propertyName, propertyValue, e);
			return null;
		}
	}

	private PublicationDAO getPublicationDao(int namespaceId) throws StorageException {
		// Namespace ids of 0 or below use the DAO without a namespace; single-site callers pass 0.
		if (namespaceId > 0) {
			return (PublicationDAO) StorageManagerFactory.getDefaultDAO(namespaceId, StorageTypeMapping.PUBLICATION);
		}
		return (PublicationDAO) StorageManagerFactory.getDefaultDAO(StorageTypeMapping.PUBLICATION);
	}

	protected static String getPortNumber(URL url) {
		return url == null ? "" :
				url.getPort() > 0 ? String.valueOf(url.getPort()) :
						"http".equalsIgnoreCase(url.getProtocol()) ? "80" :
								"https".equalsIgnoreCase(url.getProtocol()) ? "443" : "";
	}
}
