/* Stand-in for the platform's MapperFactory (not available here): maps what the storage DAOs read to the objects the delivery API hands out; null in, null out. */
package com.telmerex.storage.mapper;

import com.telmerex.dcp.ComponentPresentation;
import com.telmerex.dcp.JSPComponentPresentation;
import com.telmerex.dcp.XMLComponentPresentation;
import com.telmerex.meta.BinaryMeta;
import com.telmerex.meta.PageMeta;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.util.ComponentPresentationTypeEnum;

public final class MapperFactory {
    private MapperFactory() {
    }

    public static BinaryMeta mapBinaryMeta(BinaryVariant variant) {
        return variant == null ? null : new BinaryMeta(variant.getNamespaceId(), variant.getPublicationId(),
                variant.getBinaryId(), variant.getUrl());
    }

    public static PageMeta mapItemMetaInstance(com.telmerex.storage.PageMeta meta) {
        return meta == null ? null : new PageMeta(meta.getNamespaceId(), meta.getPublicationId(), meta.getId(),
                meta.getUrl());
    }

    /**
     * The presentation as the type asks: XMLComponentPresentation (keeping the encoding) for XML,
     * JSPComponentPresentation (with its file location) for JSP, else a ComponentPresentation. The
     * last argument is not used here.
     */
    public static ComponentPresentation mapComponentPresentation(String encoding,
            com.telmerex.storage.ComponentPresentation cp, ComponentPresentationTypeEnum type, Object unused) {
        if (cp == null) {
            return null;
        }
        switch (type) {
            case XML:
                return new XMLComponentPresentation(cp.getPublicationId(), cp.getComponentId(),
                        cp.getComponentTemplateId(), cp.getContent(), cp.isDynamic(), encoding);
            case JSP:
                return new JSPComponentPresentation(cp.getPublicationId(), cp.getComponentId(),
                        cp.getComponentTemplateId(), cp.getContent(), cp.isDynamic(), cp.getFileLocation());
            default:
                return new ComponentPresentation(cp.getPublicationId(), cp.getComponentId(),
                        cp.getComponentTemplateId(), cp.getContent(), cp.isDynamic());
        }
    }
}
