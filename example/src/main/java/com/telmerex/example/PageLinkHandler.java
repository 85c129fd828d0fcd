package com.telmerex.example;

import com.telmerex.broker.StorageException;
import com.telmerex.linking.Link;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.ItemTypeSelector;
import com.telmerex.util.TCMURI;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The site's link tag: an anchor to the stored URL of a page (by its TCM URI) around the tag body; the
 * link text alone when the page is unknown and textOnFail is set.
 */
public class PageLinkHandler extends com.telmerex.web.jsp.tag.LinkBaseHandler {
    private static final Logger LOG = LoggerFactory.getLogger(PageLinkHandler.class);

    private String pageURI;
    private String linkText;
    private boolean textOnFail;

    @Override
    protected Link getLink() {
        String url = null;
        try {
            TCMURI uri = new TCMURI(pageURI);
            ItemDAO pages = (ItemDAO) StorageManagerFactory.getDAO(getPublicationId(pageURI), StorageTypeMapping.PAGE_META);
            PageMeta meta = pages.findByPrimaryKey(uri.getPublicationId(), uri.getItemId(), ItemTypeSelector.PAGE, false);
            url = meta == null ? null : meta.getUrl();
        } catch (ParseException | StorageException e) {
            LOG.warn("No link for {}: {}", pageURI, e.getMessage());
        }
        return new Link(url, linkText, textOnFail);
    }

    public void setPageURI(String pageURI) {
        this.pageURI = pageURI;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setTextOnFail(boolean textOnFail) {
        this.textOnFail = textOnFail;
    }
}
