/*
 * A single process-wide instance loads the dynamic delivery configuration and the storage
 * configuration. It builds a MappingsResolver from the first and reads the object cache setting
 * from the second. Callers turn a URL path or a publication identifier into a publication id or a
 * metadata key through that resolver. When caching is enabled, results are stored in one cache
 * region keyed by the identifier or URL path, with dependencies on publication and page or binary
 * metadata entries. The instance registers itself as a configuration observer, and update swaps in
 * a new resolver while the static configuration, URL map and cache flag stay as first loaded.
 */
package com.telmerex.dynamiccontent;

import com.sdl.delivery.configuration.Configuration;
import com.sdl.delivery.configuration.ConfigurationLoader;
import com.sdl.delivery.configuration.ConfigurationLoaderImpl;
import com.sdl.delivery.configuration.ConfigurationRepositoryRegister;
import com.sdl.delivery.configuration.ConfigurationResource;
import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;
import com.sdl.web.discovery.datalayer.annotations.ConfigItem;
import com.sdl.web.discovery.datalayer.model.WebCapability;
import com.sdl.web.discovery.delivery.configuration.HybridResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.ODataResourceDescriptor;
import com.sdl.web.discovery.delivery.configuration.TelmerexConfigurationResource;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.configuration.ConfigurationHelper;
import com.telmerex.configuration.XMLConfigurationReader;
import com.telmerex.configuration.util.ConfigurationUtil;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataCacheKey;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier;
import com.telmerex.dynamiccontent.meta.resolver.MetaDataType;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolver;
import com.telmerex.dynamiccontent.meta.resolver.MetaResolverFactory;
import com.telmerex.dynamiccontent.publication.MappingsResolver;
import com.telmerex.dynamiccontent.publication.MappingsResolverImpl;
import com.telmerex.dynamiccontent.publication.PublicationMapping;
import com.telmerex.dynamiccontent.util.RelativePathResolver;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicContent implements Observer {

    private static final Logger LOG = LoggerFactory.getLogger(DynamicContent.class);
    private static final ActionTimerFactory ACTION_TIMER_FACTORY =
            ActionTimerFactory.createActionTimer(DynamicContent.class);
    private static final String DYNAMIC_CONFIG_FILE_NAME = "cd_dynamic_conf.xml";
    private static final String STORAGE_CONFIG_FILE_NAME = "cd_storage_conf.xml";
    private static final String DYNAMIC_CONFIG_SCHEMA_NAME = "schemas/cd_dynamic_conf.xsd";
    private static final String STORAGE_CONFIG_SCHEMA_NAME = "schemas/cd_storage_conf.xsd";
    private static final String STYLESHEET_FILE_NAME = "cd_dynamic_conf_transformer.xsl";
    private static final String RESOURCE_NAME = "Web";
    /**
     * Static and written by loadConfiguration during construction; getConfiguration returns this
     * value even after update has rebuilt the resolver from newer configuration.
     */
    private static Configuration configuration;
    private static com.telmerex.configuration.Configuration storageConfiguration;
    /**
     * Volatile because update replaces it on a configuration-change thread while request threads
     * read it.
     */
    private volatile MappingsResolver mappingsResolver;
    public static final String REGION_METADATA_IDENTIFIER = "com.telmerex.dynamiccontent.publication.MetaDataIdentifier";
    /**
     * One region shared by publication-identifier lookups and URL-path lookups, both keyed by
     * their plain string.
     */
    private final Cache metaDataIdentifierCache;
    /**
     * Set once in the constructor; a later configuration update does not change it.
     */
    private boolean isCacheEnabled;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DynamicContent instance = null;
    /**
     * Filled once in the constructor from the static configuration and not refreshed by update.
     */
    private Map<String, Integer> urlMappings = new HashMap<>();

    /**
     * Returns the singleton instance, creating it on first use.
     * @return DynamicContent instance
     */
    public static DynamicContent getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads from both constructing
        // it.
        if (instance == null)
            try {
                synchronized ( DynamicContent.class ) {
                    if (instance == null) {
                        instance = new DynamicContent();
                    }
                }
            }
            catch (Throwable e) {
                // Any failure, including ConfigurationException from the constructor, becomes an
                // unchecked exception; instance stays null, so the next call tries to construct
                // again.
                throw new RuntimeException("Fatal error, unable to load the DynamicContent Module", e);
            }
        return instance;
    }

    private DynamicContent() throws ConfigurationException {

        try {
            loadConfiguration();

            loadStorageConfiguration();

            // Must follow loadConfiguration, because the resolver is built from the static
            // configuration field it sets.
            mappingsResolver = new MappingsResolverImpl(configuration);

            com.telmerex.configuration.Configuration cacheConfig =
                    ConfigurationHelper.getConfiguration(storageConfiguration, "/Configuration/Global/ObjectCache");
            CacheFactory cacheFactory = CacheFactory.getInstance();
            // Caching is on only if the storage configuration has an ObjectCache section whose
            // Enabled value is true; a missing section or value means off.
            isCacheEnabled = (cacheConfig != null && cacheConfig.getBooleanValue("Enabled", false));
            // The shared factory is configured here only if it is not already enabled, so an
            // earlier configuration of it is left in place.
            if (!(cacheFactory.isEnabled()) && cacheConfig != null && isCacheEnabled) {
                cacheFactory.configure(cacheConfig);
            }

        } catch (com.sdl.delivery.configuration.ConfigurationException e) {
            // Wraps the delivery-configuration exception from loadConfiguration in this package's
            // ConfigurationException for the caller.
            throw new ConfigurationException(e);
        }

        // The region is obtained even when caching is off; the methods below only read or write it
        // when isCacheEnabled is true.
        metaDataIdentifierCache = CacheFactory.getInstance().getCache(REGION_METADATA_IDENTIFIER);
        urlMappings.putAll(ConfigurationUtil.getUrlToPublicationIdMappings(configuration));

        // Observable part
        ConfigurationRepositoryRegister.register(this);
    }

    public MappingsResolver getMappingsResolver() {
        return mappingsResolver;
    }


    /**
     * Loads the dynamic configuration through a hybrid descriptor that combines an OData
     * descriptor over the storage file and the Web resource with an XML descriptor over the
     * dynamic file, its schema and its stylesheet.
     */
    private void loadConfiguration() throws com.sdl.delivery.configuration.ConfigurationException {
        ConfigurationLoader configurationLoader = new ConfigurationLoaderImpl();

        ODataResourceDescriptor oDataResourceDescriptor = new ODataResourceDescriptor(STORAGE_CONFIG_FILE_NAME, RESOURCE_NAME);

        XMLResourceDescriptor xmlResourceDescriptor =
                new XMLResourceDescriptor(DYNAMIC_CONFIG_FILE_NAME, DYNAMIC_CONFIG_SCHEMA_NAME, STYLESHEET_FILE_NAME);

        ConfigurationResource dynamicConfigResource = configurationLoader.load(
                new HybridResourceDescriptor(oDataResourceDescriptor, xmlResourceDescriptor));

        configuration = dynamicConfigResource.getConfiguration();
    }

    /**
     * Reads the storage XML file with its schema into the static storageConfiguration, which the
     * constructor then queries for the ObjectCache section.
     */
    private void loadStorageConfiguration() throws ConfigurationException {
        XMLConfigurationReader configReader = new XMLConfigurationReader();
        storageConfiguration = configReader.readConfiguration(
                DynamicContent.STORAGE_CONFIG_FILE_NAME, DynamicContent.STORAGE_CONFIG_SCHEMA_NAME);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Gets a publication id for an incoming publication identifier.
     *
     * @param publicationIdentifier the identifier to get the publication id for.
     * @return the publication id or -1 if no publication id is found.
     */
    public int getPublicationIdForIdentifier(String publicationIdentifier) {
        if (isCacheEnabled) {
            MetaDataIdentifier metaDataIdentifier =
                    (MetaDataIdentifier) metaDataIdentifierCache.get(publicationIdentifier);
            // On a miss the identifier is resolved and cached even when no mapping exists, so an
            // unknown identifier is stored with publication id -1 and later calls return -1 from
            // the cache.
            if (metaDataIdentifier == null) {
                PublicationMapping publicationMapping = mappingsResolver.getPublicationIdForIdentifier(publicationIdentifier);
                metaDataIdentifier = cachePublicationIdentifier(publicationIdentifier, publicationMapping);
            }

            return metaDataIdentifier.getPublicationId();
        }
        else {
            // Without caching, every call asks the resolver and returns -1 when it finds no
            // mapping.
            int pubId = -1;
            PublicationMapping publicationMapping = mappingsResolver.getPublicationIdForIdentifier(publicationIdentifier);
            if (publicationMapping != null) {
                pubId = publicationMapping.getPublicationId();
            }

            return pubId;
        }
    }

    /**
     * gets the resolved MetaDataIdentifier for this url
     * @param urlPath - the urlpath
     * @param metaDataType - the metadata type
     * @return the MetaDataIdentifier
     */
    public MetaDataCacheKey getResolvedMetaDataIdentifier(String urlPath, MetaDataType metaDataType) {
        MetaDataCacheKey metaDataCacheKey = null;
        // Looked up before the cache check, so the resolver for this type is fetched even on a
        // cache hit.
        MetaResolver<MetaDataCacheKey> metaResolver = MetaResolverFactory.getMetaResolver(metaDataType);
        if (isCacheEnabled) {
            // A cached entry for this path is returned whatever metaDataType was passed.
            metaDataCacheKey = (MetaDataIdentifier) metaDataIdentifierCache.get(urlPath);
        }
        if (metaDataCacheKey == null) {
            metaDataCacheKey = resolveMetaDataIdentifier(urlPath, metaResolver);
        }
        return metaDataCacheKey;
    }

    /**
     * Returns null when no publication maps to the URL or no resolver exists for the type; only
     * non-null results are cached, so misses are resolved again on every call.
     */
    private MetaDataCacheKey resolveMetaDataIdentifier(String urlPath, MetaResolver<MetaDataCacheKey> metaResolver) {
        MetaDataCacheKey fetchedMetaDataCacheKey = null;
        PublicationMapping pubResult = getPublicationMappingFromUrl(urlPath);
        if (pubResult != null && metaResolver != null) {
            LOG.debug("Fetching meta data identifier.");
            fetchedMetaDataCacheKey = fetchMetaDataIdentifier(pubResult, urlPath, metaResolver);
            if (isCacheEnabled && fetchedMetaDataCacheKey != null) {
                cacheMetaDataIdentifier(urlPath, fetchedMetaDataCacheKey.getMetaDataIdentifier());
            }
        }
        else {
            LOG.debug("Could not find publication for url:{}", urlPath);
        }

        return fetchedMetaDataCacheKey;
    }

    private MetaDataIdentifier cachePublicationIdentifier(String publicationIdentifier,
            PublicationMapping publicationMapping) {
        // A null mapping gives -1 for both publication and namespace id, which is the value
        // getPublicationIdForIdentifier then returns.
        final int pubId = publicationMapping == null ? -1 : publicationMapping.getPublicationId();
        final int namespaceId = publicationMapping == null ? -1 : publicationMapping.getNamespaceId();

        // Stored with type NONE and the publication id as text for its cache key.
        MetaDataIdentifier mdi = new MetaDataIdentifier(namespaceId, pubId,
                publicationIdentifier, MetaDataType.NONE,
                String.valueOf(pubId));
        metaDataIdentifierCache.put(publicationIdentifier, mdi);
        // Two dependencies on the publication region, one keyed by publication id alone and one by
        // namespace and publication id, so the entry is linked to either key form.
        metaDataIdentifierCache.addDependency(publicationIdentifier, "com.telmerex.storage.publication", KeyGenerator.createKey(pubId));
        metaDataIdentifierCache.addDependency(publicationIdentifier, "com.telmerex.storage.publication", KeyGenerator.createKey(namespaceId, pubId));
        return mdi;
    }

    private void cacheMetaDataIdentifier(String urlPath, MetaDataIdentifier mdi) {
        metaDataIdentifierCache.put(urlPath, mdi);
        // Every URL entry depends on the PageMeta region keyed by namespace and publication,
        // whatever its metadata type.
        metaDataIdentifierCache.addDependency(urlPath, "com.telmerex.broker.pages.meta.PageMeta",
                KeyGenerator.createKey(mdi.getNamespaceId(), mdi.getPublicationId()));
        // The item's own key goes to the PageMeta region for page metadata and to the BinaryMeta
        // region for every other type.
        if (mdi.getMetaDataType() == MetaDataType.PAGE_META) {
            metaDataIdentifierCache.addDependency(urlPath, "com.telmerex.broker.pages.meta.PageMeta", mdi.getCacheKey());
        } else {
            metaDataIdentifierCache.addDependency(urlPath, "com.telmerex.broker.binaries.meta.BinaryMeta", mdi.getCacheKey());
        }
        metaDataIdentifierCache.addDependency(urlPath, "com.telmerex.storage.publication", KeyGenerator.createKey(mdi.getPublicationId()));
    }


    private MetaDataCacheKey fetchMetaDataIdentifier(PublicationMapping pubResult, String urlPath,
            MetaResolver<MetaDataCacheKey> metaResolver) {

        MetaDataCacheKey metaDataCacheKey = null;
        // A scan depth below 1 is treated as 1, so at least one path is tried; with depth 3, up to
        // three candidate paths are tried.
        final int pathDepth = (pubResult.getPathScanDepth() < 1) ? 1 : pubResult.getPathScanDepth();
        RelativePathResolver relativePathResolver = new RelativePathResolver(urlPath);
        ActionTimer actionTimer = ACTION_TIMER_FACTORY.createTimer();
        actionTimer.startAction("Identify meta data by path");
        for (int i = 0; i < pathDepth; i++) {
            // Each resolve call gives the next candidate path for the URL; null ends the scan
            // before the depth limit.
            String path = relativePathResolver.resolve();
            LOG.debug("Resolving following path for meta: {}", path);
            if (path == null) {
                break;
            }
            // The first candidate path that the resolver matches wins; if none match, null is
            // returned.
            metaDataCacheKey = metaResolver.resolve(pubResult.getPublicationId(), path);
            if (metaDataCacheKey != null) {
                LOG.debug("Fetched meta data for URL: {}", urlPath);
                break;
            }
            LOG.debug("Could not find meta for URL: " + urlPath);
        }

        // Reached however the loop ends, so the timer is always stopped and reported.
        actionTimer.stopAndReportAction("Identify meta data by path");

        return metaDataCacheKey;
    }

    private PublicationMapping getPublicationMappingFromUrl(String urlPath) {
        return mappingsResolver.getPublicationMappingFromUrl(urlPath);
    }

    /**
     * Return the url mappings according to the configuration file
     */
    @Deprecated
    public Map<String, Integer> getUrlMappings() {
        // Returns the instance's own HashMap, so changes a caller makes show in every later call.
        return urlMappings;
    }

    @Override
    public void update(Observable observable, Object receivedArgument) {
        // The argument is cast without a check, so an argument that is not a ConfigurationResource
        // raises ClassCastException.
        ConfigurationResource configResource = (ConfigurationResource)receivedArgument;
        LOG.debug("An update was triggered by the observable class {}, configuration name: {}",
                observable.getClass().getName(), configResource.getName());
        if (shouldUpdateConfig(configResource)) {
            // Only the resolver is rebuilt; the static configuration, urlMappings and cache flag
            // keep their first values, and cached entries are not cleared here.
            mappingsResolver = new MappingsResolverImpl(configResource.getConfiguration());
        }
    }

    private boolean shouldUpdateConfig(ConfigurationResource updateConfigResource) {
        // Non-Telmerex resources always trigger a rebuild. Telmerex resources trigger one only when
        // their name matches the area declared on WebCapability's ConfigItem.
        return !(updateConfigResource instanceof TelmerexConfigurationResource) || updateConfigResource.getName().equals(WebCapability.class.getAnnotation(ConfigItem.class).area());
    }

}
