package com.telmerex.web;

import com.telmerex.broker.StorageException;
import com.telmerex.broker.URIResolver;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.dcp.XMLComponentPresentation;
import com.telmerex.dcp.filters.query.XMLQueryResult;
import com.telmerex.storage.ComponentPresentation;
import com.telmerex.storage.ComponentPresentationMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.XSLTContent;
import com.telmerex.storage.caching.CachedBaseDAO;
import com.telmerex.storage.dao.ComponentPresentationDAO;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.dao.XSLTDAO;
import com.telmerex.storage.mapper.MapperFactory;
import com.telmerex.storage.util.ComponentPresentationTypeEnum;
import com.telmerex.util.TCMURI;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Templating XSLT processor. Transforms DCP XMLComponentPresentation
 * objects and query results using XSLT stylesheets.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class XSLTProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(XSLTProcessor.class);

    // Built lazily per publication ID and reused for the life of this instance. Entries are stored
    // only when both the component presentation DAO and the XSLT DAO could be created.
    private final Map<Integer, PublicationConfiguration> publicationConfigurations = new HashMap<>();

    // Read once at construction, so a cache enabled later is not picked up by this instance.
    private final boolean canHaveCaching;
    // Page ID used by the overloads that take none. It is 0 until set, and after an unparsable
    // initPageURI.
    private int pageId = 0;

    /**
     * Constructor.
     */
    public XSLTProcessor() {
        CacheFactory objectCache = CacheFactory.getInstance();
        canHaveCaching = objectCache.isEnabled();
    }

    /**
     * Initializes the pageId by a page URI.
     *
     * @param pageURI a page URI.
     */
    public void initPageURI(String pageURI) {
        // A null URI leaves pageId untouched and a parse failure resets it to 0. For example, a
        // page URI with item ID 42 sets pageId to 42.
        LOG.debug("XSLTProcessor::initPageURI " + pageURI);
        if (pageURI != null) {
            try {
                TCMURI uri = new TCMURI(pageURI);
                pageId = uri.getItemId();
            } catch (ParseException e) {
                LOG.warn("Could not determine pageId from URI " + pageURI);
                pageId = 0;
            }
        }
    }

    /**
     * Transforms the ComponentPresentation content.
     *
     * @param componentPresentation the DCP componentPresentation.
     * @param thePageId             The ID of the page.
     * @return well-formed XML textual content.
     */
    public String getString(XMLComponentPresentation componentPresentation, int thePageId) {
        // now we do the actual transformation
        StringReader xmlReader = new StringReader(componentPresentation.getContent());
        // The page ID feeds both the result cache key and the pageId stylesheet parameter, so the
        // same presentation on different pages is cached separately.
        return applyTransformation(
                componentPresentation.getPublicationId(),
                componentPresentation.getComponentTemplateId(),
                componentPresentation.getComponentId(),
                thePageId, new StreamSource(xmlReader));
    }

    /**
     * <i>Note: the (Context) <tt>URL</tt> argument is not used, use {@link #getString(XMLComponentPresentation, int)} instead.</i>
     *
     * @param componentPresentation a {@link XMLComponentPresentation}.
     * @param url                   replaced by {@link #getString(XMLComponentPresentation, int)}
     * @return well-formed XML textual content.
     */
    public String getString(XMLComponentPresentation componentPresentation, URL url) {
        // The URL is ignored; the page ID comes from the last initPageURI call.
        return getString(componentPresentation, pageId);
    }

    /**
     * Transforms a component/template combination given by their URIs.
     *
     * @param theCompURIString the component URI.
     * @param theCTURIString   the template URI.
     * @return well-formed XML textual content.
     */
    public String getString(String theCompURIString, String theCTURIString) {
        try {
            // The publication comes only from the component URI, and the template URI contributes
            // just its item ID. If either URI fails to parse, "" is returned.
            TCMURI compURI = new TCMURI(theCompURIString);
            TCMURI ctURI = new TCMURI(theCTURIString);
            return getString(compURI.getPublicationId(), compURI.getItemId(), ctURI.getItemId());
        } catch (ParseException e) {
            LOG.error("Could not parse URIs " + theCompURIString + ", " + theCTURIString + " when applying transformation",
                    e);
            return "";
        }
    }

    /**
     * transforms a component/template combination as requested
     *
     * @param publicationId        the current publication.
     * @param theComponentId       the component ID.
     * @param theComponentTemplateId the component template ID.
     * @return well-formed XML textual content.
     */
    public String getString(int publicationId, int theComponentId, int theComponentTemplateId) {
        try {
            // This configuration may be freshly built and not stored if one of its DAOs could not
            // be created; without a component presentation DAO nothing can be read, so "" is
            // returned.
            PublicationConfiguration pc = getPublicationConfigurationForPublication(publicationId);
            if (pc.getCpDAO() == null) {
                return "";
            }
            // Get the ComponentPresentation from the storage.
            ComponentPresentation storedPresentation = pc.getCpDAO()
                    .getComponentPresentation(publicationId, theComponentId, theComponentTemplateId, ComponentPresentationTypeEnum.XML);

            // Then get the ComponentPresentationMeta to get the encoding
            ComponentPresentationMeta cpMeta = pc.getCpMetaDAO()
                    .findByPrimaryKey(publicationId, theComponentId, theComponentTemplateId);
            // Missing metadata passes a null encoding to the mapper rather than failing.
            String encoding = (cpMeta != null) ? cpMeta.getEncoding() : null;

            // Now perform the mapping.
            XMLComponentPresentation componentPresentation = (XMLComponentPresentation)
                    MapperFactory.mapComponentPresentation(encoding, storedPresentation, ComponentPresentationTypeEnum.XML, null);

            // A presentation that cannot be mapped yields "" before any cache dependency is
            // registered.
            if (componentPresentation == null) {
                return "";
            }

            // The key uses this.pageId, the same value passed to getString below, so it names the
            // entry applyTransformation fills. The dependency ties that entry to the component
            // presentation key.
            if (pc.isTransformerResultCaching()) { // Linking the transformerresult with componentkey dependency
                Serializable transformerResultsKey =
                        KeyGenerator.createKey(componentPresentation.getPublicationId(), componentPresentation.getComponentId(),
                                componentPresentation.getComponentTemplateId(), pageId);
                pc.getTransformerResultsCache()
                        .addDependency(transformerResultsKey, "com.telmerex.storage.ComponentPresentation", createKey(componentPresentation));
            }

            if (componentPresentation == null) {
                LOG.info("Could not find an XMLComponentPresentation for component " + theComponentId + " and template " +
                        theComponentTemplateId);
                return "";
            }
            return getString(componentPresentation, pageId);
        } catch (StorageException e) {
            // Storage failures are logged and yield "" instead of propagating.
            LOG.error("Error getting XMLComponentPresentation for transform", e);
            return "";
        }
    }

    /**
     * transforms query results
     *
     * @param queryResult   a {@link XMLQueryResult}.
     * @param publicationId the current publication.
     * @param templateId    the template id.
     * @return well-formed XML textual content.
     */
    public String getString(XMLQueryResult queryResult, int publicationId, int templateId) {
        // A missing query result or transform source yields "" without touching any cache.
        if (queryResult == null || queryResult.getXMLTransformSource() == null) {
            return "";
        }
        // Query results have no component, so component ID 0 goes into the cache key and into the
        // componentId and componentURI parameters.
        return applyTransformation(publicationId, templateId, 0, pageId, queryResult.getXMLTransformSource());
    }

    /**
     * Uses URI instead of IDs. With this method, many of the variables will not be properly created.
     *
     * @param queryResult  a {@link XMLQueryResult}.
     * @param publicationURI a {@link String} with the publication URI.
     * @param templateURI  a {@link String} with the template URI.
     * @return well-formed XML textual content.
     */
    public String getString(XMLQueryResult queryResult, String publicationURI, String templateURI) {
        String result = "";
        try {
            // The publication ID is the item ID of the publication URI, matching publicationURI
            // built in setParameters with publication 0 and the ID as item. Any parse failure
            // returns "".
            TCMURI pubURI = new TCMURI(publicationURI);
            TCMURI templURI = new TCMURI(templateURI);
            result = getString(queryResult, pubURI.getItemId(), templURI.getItemId());
        } catch (ParseException e) {
            LOG.error("Could not parse URI", e);
        }
        return result;
    }

    /**
     * Private helper class to allow easy retrieval of the publication-specific data if needed for a given execution
     */
    private static class PublicationConfiguration {

        /**
         * A null DAO marks a failed creation. Such a configuration is never stored for reuse.
         */
        private ComponentPresentationDAO cpDAO;

        private ComponentPresentationMetaDAO cpMetaDAO;

        private XSLTDAO xsltDAO;

        private final boolean transformerCaching;
        private final boolean transformerResultCaching;

        private final Cache transformerCache;
        private final Cache transformerResultsCache;

        PublicationConfiguration(int publicationId, boolean allowCaching) {
            try {
                // Both DAOs share one try. If cpDAO fails, the meta DAO is never requested, and a
                // meta DAO failure also clears cpDAO.
                cpDAO = (ComponentPresentationDAO)StorageManagerFactory
                        .getDAO(publicationId, StorageTypeMapping.COMPONENT_PRESENTATION, ComponentPresentationTypeEnum.XML.getExtension());
                cpMetaDAO = (ComponentPresentationMetaDAO)StorageManagerFactory
                        .getDAO(publicationId, StorageTypeMapping.COMPONENT_PRESENTATION_META);
            } catch (StorageException e) {
                LOG.error("Could not create required ComponentPresentationDAO object for XSLT transformation for pulication "
                        + publicationId, e);
                cpDAO = null;
            }
            try {
                xsltDAO = (XSLTDAO)StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.XSLT);
            } catch (StorageException e) {
                LOG.error("Could not create required XSLTDAO object for XSLT transformation for pulication " + publicationId, e);
                xsltDAO = null;
            }

            // Transformer caching needs a CachedBaseDAO for XSLT. Result caching also needs one
            // for component presentations, so result caching is never on without transformer
            // caching. Every branch must assign all four final fields.
            if (allowCaching) {
                // Caching setup
                CacheFactory objectCache = CacheFactory.getInstance();
                if (xsltDAO instanceof CachedBaseDAO) {
                    transformerCache = objectCache.getCache("com_telmerex_Transformer");
                    transformerCaching = true;
                    if (cpDAO instanceof CachedBaseDAO) {
                        transformerResultsCache = objectCache.getCache("com_telmerex_TransformerResults");
                        transformerResultCaching = true;
                    } else {
                        transformerResultsCache = null;
                        transformerResultCaching = false;
                        LOG.warn("Object cache enabled but componentPresentation dao object not in " +
                                "CacheBindings, Transformer results caching not enabled");
                    }
                } else {
                    transformerCache = null;
                    transformerCaching = false;
                    transformerResultsCache = null;
                    transformerResultCaching = false;
                    LOG.warn("Object cache enabled but XSLTDAO object not in CacheBindings, Transformer and Transformer result " +
                            "caching not enabled");
                }
            } else {
                transformerCaching = false;
                transformerCache = null;
                transformerResultCaching = false;
                transformerResultsCache = null;
            }
        }

        ComponentPresentationDAO getCpDAO() {
            return cpDAO;
        }

        ComponentPresentationMetaDAO getCpMetaDAO() {
            return cpMetaDAO;
        }

        XSLTDAO getXsltDAO() {
            return xsltDAO;
        }

        boolean isTransformerCaching() {
            return transformerCaching;
        }

        boolean isTransformerResultCaching() {
            return transformerResultCaching;
        }

        Cache getTransformerCache() {
            return transformerCache;
        }

        Cache getTransformerResultsCache() {
            return transformerResultsCache;
        }
    }

    /**
     * Perform the transformation with the source returned
     *
     * @param publicationId      the current publication.
     * @param theComponentTemplateId the component template.
     * @param theComponentId         the component ID.
     * @param thePageId              the page ID.
     * @param theSource              the transform source.
     * @return well-formed XML textual content.
     */
    private String applyTransformation(int publicationId, int theComponentTemplateId, int theComponentId, int thePageId,
                                       Source theSource) {
        String transformResults = null;
        Serializable transformerResultsKey = null;

        PublicationConfiguration pc = getPublicationConfigurationForPublication(publicationId);

        // On a result cache hit, the transform is skipped entirely.
        if (pc.isTransformerResultCaching()) {
            transformerResultsKey =
                    KeyGenerator.createKey(publicationId, theComponentId, theComponentTemplateId, thePageId);
            transformResults =
                    (String)(pc.getTransformerResultsCache().get(transformerResultsKey));
        }

        // Perform the transformation
        if (transformResults == null) {
            StringWriter result = new StringWriter();
            try {

                Transformer transformer = getTransformer(publicationId, theComponentTemplateId);
                // With no XSLT found, "" is returned and nothing is cached.
                if (transformer == null) {
                    return ("");
                }
                transform(transformer, publicationId, thePageId, theComponentId, theComponentTemplateId, theSource,
                        new StreamResult(result));

            } catch (TransformerException e) {
                // Transform and storage errors are logged and give "", which is not cached.
                LOG.error("Could not perform XSLT transformation", e);
                return "";
            } catch (StorageException e) {
                LOG.error("Could not find an XSLT stylesheet to use in transformation", e);
                return "";
            }

            transformResults = result.toString();
            if (pc.isTransformerResultCaching()) {
                pc.getTransformerResultsCache().put(transformerResultsKey, transformResults);

                // The result entry also depends on the transformer key (publication, template),
                // linking it to the compiled stylesheet as well as to the presentation.
                Serializable transformerKey = KeyGenerator.createKey(publicationId, theComponentTemplateId);

                pc.getTransformerResultsCache().addDependency(transformerResultsKey, "com_telmerex_Transformer", transformerKey);
            }

            return transformResults;
        }
        return transformResults;
    }

    /**
     * get an XSLT Transformer, a JAXP transformer implementation compiled from an xslt stylesheet
     *
     * @param theComponentTemplateId the component template ID.
     * @return a transformer.
     * @throws TransformerException       a TransformerException
     * @throws StorageException           if any.
     */
    public Transformer getTransformer(int publicationId, int theComponentTemplateId)
            throws TransformerException, StorageException {

        PublicationConfiguration pc = getPublicationConfigurationForPublication(publicationId);
        if (pc.getXsltDAO() == null) {
            throw new StorageException("No XSLTDAO for publication " + publicationId);
        }

        // First retrieve the XSLT content from the storage.
        XSLTContent xslt = pc.getXsltDAO().findByPrimaryKey(publicationId, theComponentTemplateId);
        Serializable transformerKey = null;
        Transformer transformer = null;
        // The XSLT is read from storage on every call, before the cache lookup. When it is gone,
        // the stale cached transformer is evicted and null is returned.
        if (pc.isTransformerCaching()) {
            transformerKey = KeyGenerator.createKey(publicationId, theComponentTemplateId);
            if (xslt == null) { //remove object that TransformerCache still contains
                pc.getTransformerCache().remove(transformerKey);
                LOG.debug("Removed Transformer from cache for publicationId=" + publicationId + " and templateId=" +
                        theComponentTemplateId + " because the XSLT is unavailable");
                return null;
            }
            transformer = (Transformer)(pc.getTransformerCache().get(transformerKey));
        }
        if (transformer == null) {
            if (xslt == null) {
                return null;
            }
            String xslTemplate = xslt.getContent();

            // Null or empty content, e.g. an XML fragment, gives an identity transformer that
            // copies the source unchanged.
            if (xslTemplate != null && xslTemplate.length() > 0) {
                StringReader xsltReader = new StringReader(xslTemplate);

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                // If the factory does not support this feature, setFeature throws
                // TransformerConfigurationException, a TransformerException, which propagates to
                // the caller.
                transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING,true);
                transformer = transformerFactory.newTransformer(new StreamSource(xsltReader));
            } else {
                LOG.debug("No dynamic template available (probably XML Fragment), using identity transformer");
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING,true);
                transformer = transformerFactory.newTransformer();
            }

            // The transformer entry depends on the XSLT entry under the same (publication,
            // template) key.
            if (pc.isTransformerCaching()) {
                pc.getTransformerCache().put(transformerKey, transformer);
                pc.getTransformerCache().addDependency(transformerKey, "com.telmerex.storage.XSLT", transformerKey);
                LOG.info("Created a new Transformer and inserted into the cache for publicationId=" + publicationId
                        + " and templateId=" + theComponentTemplateId);
            }
        }

        return transformer;
    }

    /**
     * Sets the parameters and transforms the source into the result. Parameters are set on every
     * call because a cached transformer is reused for different components and pages. A
     * transformer is not thread-safe, so concurrent calls take turns with it.
     */
    protected void transform(Transformer theTransformer, int publicationID, int thePageId, int theComponentID,
                             int theComponentTemplateID, Source theSource, Result theResult) throws TransformerException {
        synchronized (theTransformer) {
            setParameters(theTransformer, publicationID, thePageId, theComponentID, theComponentTemplateID);
            theTransformer.transform(theSource, theResult);
        }
    }

    /**
     * Sets the parameters for the stylesheet.
     */
    protected void setParameters(Transformer theTransformer, int publicationID, int thePageId, int theComponentID,
                                 int theComponentTemplateID) {

        // All parameters are passed as strings, e.g. publicationID 5 becomes "5". Without a page,
        // pageId is "0".
        theTransformer.setParameter("publicationId", publicationID + "");
        theTransformer.setParameter("pageId", thePageId + "");
        theTransformer.setParameter("componentId", theComponentID + "");
        theTransformer.setParameter("componentTemplateId", theComponentTemplateID + "");
        // The publication URI uses publication 0 with the publication ID as item ID. The other
        // URIs are scoped to the publication.
        theTransformer.setParameter("publicationURI", new TCMURI(0, publicationID, 1, 0).toString());
        theTransformer.setParameter("pageURI", new TCMURI(publicationID, thePageId, 64, 0).toString());
        theTransformer.setParameter("componentURI",
                new TCMURI(publicationID, theComponentID, 16, 0).toString());
        theTransformer.setParameter("componentTemplateURI",
                new TCMURI(publicationID, theComponentTemplateID, 32, 0).toString());

        // document() calls made during the transform go through this resolver, which is created
        // per publication ID.
        theTransformer.setURIResolver(new URIResolver(publicationID));
    }

    // The key has no page part, so the results of one presentation on every page depend on the
    // same entry.
    private static Serializable createKey(com.telmerex.dcp.ComponentPresentation theCP) {
        return KeyGenerator.createKey(
                theCP.getPublicationId(), theCP.getComponentId(), theCP.getComponentTemplateId());
    }

    // Only configurations with both a component presentation DAO and an XSLT DAO are kept, so a
    // failed creation is retried on the next call.
    private PublicationConfiguration getPublicationConfigurationForPublication(int publicationId) {
        PublicationConfiguration alreadyFoundConfig = publicationConfigurations.get(publicationId);
        if (alreadyFoundConfig != null) {
            return alreadyFoundConfig;
        }
        PublicationConfiguration pc = new PublicationConfiguration(publicationId, canHaveCaching);
        if (pc.getCpDAO() != null && pc.getXsltDAO() != null) {
            publicationConfigurations.put(publicationId, pc);
        }
        return pc;
    }
}
