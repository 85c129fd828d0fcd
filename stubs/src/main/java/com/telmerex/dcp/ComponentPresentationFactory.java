/*
 * Stand-in for the platform's ComponentPresentationFactory (not available here): finds the stored
 * component presentations of one publication (-1: any) through the storage DAOs: the meta gives
 * the type, the presentation of that type is read and mapped.
 */
package com.telmerex.dcp;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.ComponentPresentationMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ComponentPresentationDAO;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.mapper.MapperFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentPresentationFactory {
    private static final Logger LOG = LoggerFactory.getLogger(ComponentPresentationFactory.class);

    private final int publicationId;

    public ComponentPresentationFactory(int publicationId) {
        this.publicationId = publicationId;
    }

    /**
     * The stored component presentation: an XMLComponentPresentation for type xml, a
     * JSPComponentPresentation for type jsp, else a ComponentPresentation; null when none is stored
     * or the store cannot be read.
     */
    public ComponentPresentation getComponentPresentation(int componentId, int componentTemplateId) {
        try {
            ComponentPresentationMetaDAO metaDAO = (ComponentPresentationMetaDAO) StorageManagerFactory.getDAO(
                    publicationId, StorageTypeMapping.COMPONENT_PRESENTATION_META);
            ComponentPresentationMeta meta = metaDAO.findByPrimaryKey(publicationId, componentId, componentTemplateId);
            if (meta == null) {
                return null;
            }
            ComponentPresentationDAO dao = (ComponentPresentationDAO) StorageManagerFactory.getDAO(
                    publicationId, StorageTypeMapping.COMPONENT_PRESENTATION, meta.getType().getExtension());
            return MapperFactory.mapComponentPresentation(meta.getEncoding(),
                    dao.getComponentPresentation(publicationId, componentId, componentTemplateId, meta.getType()),
                    meta.getType(), null);
        } catch (StorageException e) {
            LOG.error("Could not read component presentation {}/{} of publication {}",
                    componentId, componentTemplateId, publicationId, e);
            return null;
        }
    }
}
