/*
 * Stand-in for the platform's TaxonomyFactory (not available here): builds keyword trees from the
 * file store's "keyword" items (uri, taxonomy, parent, name, description, navigable; a taxonomy's
 * root keyword has the taxonomy's uri and no parent) and counts and finds classified items through
 * its "classification" items (keyword, item).
 */
package com.telmerex.taxonomies;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.taxonomies.filters.TaxonomyFilter;
import com.telmerex.taxonomies.formatters.TaxonomyFormatter;
import com.telmerex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxonomyFactory {
    private static final Logger LOG = LoggerFactory.getLogger(TaxonomyFactory.class);

    private static final String KEYWORD = "keyword";
    private static final String CLASSIFICATION = "classification";

    /**
     * The root keyword (the taxonomy's root, or the context keyword when given) with its children
     * loaded as deep as the filter allows (no limit when the filter is null), passed through the
     * formatter when one is given; null when the taxonomy or keyword is not stored. The selected
     * keywords are not used here: the caller marks them itself.
     */
    public Keyword getTaxonomyKeywords(String taxonomyURI, TaxonomyFilter filter, String contextKeywordURI,
                                       Keyword[] selected, TaxonomyFormatter formatter) {
        FileStore store = getStore();
        if (store == null || StringUtils.isEmpty(taxonomyURI)) {
            return null;
        }
        String rootURI = StringUtils.isNotEmpty(contextKeywordURI) ? contextKeywordURI : taxonomyURI;
        StoredItem rootItem = store.findOne(KEYWORD, "uri", rootURI, "taxonomy", taxonomyURI);
        if (rootItem == null) {
            LOG.debug("No keyword {} stored in taxonomy {}", rootURI, taxonomyURI);
            return null;
        }
        Keyword root = toKeyword(store, rootItem);
        loadChildren(store, root, 1, filter);
        return formatter == null ? root : formatter.formatTaxonomy(root);
    }

    /** The keywords that classify the item (no children loaded); empty when none. */
    public List<Keyword> getClassifyingKeywords(String itemURI) {
        List<Keyword> keywords = new ArrayList<>();
        FileStore store = getStore();
        if (store == null || itemURI == null) {
            return keywords;
        }
        for (StoredItem classification : store.find(CLASSIFICATION, "item", itemURI)) {
            StoredItem keywordItem = store.findOne(KEYWORD, "uri", classification.get("keyword"));
            if (keywordItem != null) {
                keywords.add(toKeyword(store, keywordItem));
            }
        }
        return keywords;
    }

    private void loadChildren(FileStore store, Keyword parent, int depth, TaxonomyFilter filter) {
        if (filter != null && !filter.acceptsDepth(depth)) {
            return;
        }
        for (StoredItem childItem : store.find(KEYWORD, "parent", parent.getKeywordURI(),
                "taxonomy", parent.getTaxonomyURI())) {
            Keyword child = toKeyword(store, childItem);
            child.setParentKeyword(parent);
            loadChildren(store, child, depth + 1, filter);
        }
    }

    private static Keyword toKeyword(FileStore store, StoredItem item) {
        String uri = item.get("uri");
        String taxonomyURI = item.get("taxonomy");
        return new Keyword(uri, taxonomyURI, item.get("name"), item.get("description"),
                item.getBoolean("navigable"),
                store.find(CLASSIFICATION, "keyword", uri).size(),
                store.findOne(KEYWORD, "parent", uri, "taxonomy", taxonomyURI) != null);
    }

    private static FileStore getStore() {
        try {
            return FileStore.getInstance();
        } catch (StorageException e) {
            LOG.error("Could not read the taxonomies from the store", e);
            return null;
        }
    }
}
