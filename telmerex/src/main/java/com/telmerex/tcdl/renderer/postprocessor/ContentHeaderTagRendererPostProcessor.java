package com.telmerex.tcdl.renderer.postprocessor;

import com.telmerex.personalization.TrackingKeys;
import com.telmerex.taxonomies.Keyword;
import com.telmerex.taxonomies.TaxonomyFactory;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.user.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the content item of the context's item URI for the context's user: each keyword that
 * classifies the item increments the user's tracking key of that keyword's name.
 */
public class ContentHeaderTagRendererPostProcessor implements TagRendererPostProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(ContentHeaderTagRendererPostProcessor.class);

    @Override
    public void process(TransformContext context) {
        String itemURI = context.getItemURI();
        User user = (User) context.getProperty("user", null);
        LOG.debug("Tracking item {} for user {}", itemURI, user);

        TrackingKeys trackingKeys = new TrackingKeys(user);
        for (Keyword keyword : new TaxonomyFactory().getClassifyingKeywords(itemURI)) {
            trackingKeys.incrementKey(keyword.getKeywordName());
        }
        trackingKeys.executeUpdate();
    }
}
