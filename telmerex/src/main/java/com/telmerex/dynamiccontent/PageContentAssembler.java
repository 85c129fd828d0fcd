package com.telmerex.dynamiccontent;

import com.telmerex.broker.StorageException;
import com.telmerex.data.CharacterData;
import com.telmerex.deployer.ProcessingException;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.ItemTypeSelector;
import com.telmerex.storage.dao.PageDAO;
import com.telmerex.tcdl.TCDLMode;
import com.telmerex.tcdl.TCDLProcessor;
import com.telmerex.util.TCMURI;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is responsible for assembling dynamic page content and providing it as a string.
 *
 */
public class PageContentAssembler {
    private static final Logger LOG = LoggerFactory.getLogger(PageContentAssembler.class);
    private static final ActionTimerFactory ACTION_TIMER_FACTORY =
            ActionTimerFactory.createActionTimer(PageContentAssembler.class);

    /**
     * Returns the content of a page, in a particular TCM URI.
     *
     * @param pageURI of the page in a TCM URI format
     * @return String
     */
    public String getContent(String pageURI) {
        // An empty map means the page is rendered with no variables.
        return getContent(pageURI, new HashMap<String, String>());
    }

    /**
     * Returns the content of a page, in a particular TCM URI.
     *
     * @param pageURI of the page in a TCM URI format
     * @return String
     */
    public String getContent(String pageURI, Map<String, String> variables) {
        // An unparsable URI is logged and yields an empty string instead of an exception, so
        // callers cannot tell it apart from a page with no content.
        try {
            TCMURI tcmURI = new TCMURI(pageURI);
            return getContent(tcmURI.getPublicationId(), tcmURI.getItemId(), variables);
        } catch (ParseException e) {
            LOG.error("Could not parse " + pageURI, e);
        }
        return "";
    }

    /**
     * Returns the content of a page, given the publication ID and the page ID.
     *
     * @return String
     */
    public String getContent(int publicationId, int pageId) {
        // An empty map means the page is rendered with no variables.
        return getContent(publicationId, pageId, new HashMap<String, String>());
    }

    /**
     * Returns the content of a page, given the publication ID and the page ID.
     *
     * @return String
     */
    public String getContent(int publicationId, int pageId, Map<String, String> variables) {

        ActionTimer actionTimer = ACTION_TIMER_FACTORY.createTimer();
        actionTimer.startAction("Retrieval");

        String pageContent = getPageContent(publicationId, pageId);
        // Null covers a missing file name, a missing DAO, and a storage or IO failure. All of
        // these end in an empty string.
        if (pageContent != null) {

            TCDLProcessor rendererProcessor = TCDLProcessor.getInstance();
            StringWriter target = new StringWriter();

            String itemURI = new TCMURI(publicationId, pageId, 64, 0).toString();
            try {
                // The rendered output is returned only if TCDL processing completes. A
                // ProcessingException is logged and falls through to the empty string.
                rendererProcessor.process(itemURI, pageContent, variables, target, TCDLMode.RENDER, "", null);
                actionTimer.stopAndReportAction("Retrieval");
                return target.toString();
            } catch (ProcessingException e) {
                LOG.error("Content rendering error.", e);
            }
        }
        return "";
    }

    /**
     * Get the content of a page
     *
     * @param publicationId - the id of the publication for the page
     * @param pageId        - the id of the page
     * @return the page content
     */
    private String getPageContent(int publicationId, int pageId) {
        // The page meta is read first because its file name decides the extension, and the
        // extension selects the DAO that holds the content.
        String fileName = getFileName(publicationId, pageId);
        if (null == fileName) {
            return null;
        }
        try {
            PageDAO pageDAO = getPageDAO(publicationId, fileName);
            if (pageDAO == null) {
                return null;
            }
            CharacterData pageContent = pageDAO.findByPrimaryKey(publicationId, pageId);
            return pageContent.getString();
        } catch (StorageException se) {
            LOG.error("Could not fetch page content.", se);
        } catch (IOException ie) {
            LOG.error("File '" + fileName + "' containing content could not be opened.", ie);
        }
        return null;
    }

    /**
     * The extension keeps its leading dot and comes after the last dot. For example, "a.b.html"
     * gives ".html". A name with no dot falls back to the publication's default page DAO.
     */
    private PageDAO getPageDAO(int publicationId, String pagePath) throws StorageException {
        int lastDot = pagePath.lastIndexOf(".");
        PageDAO pageDAO;
        if (lastDot > -1) {
            String fileExtension = pagePath.substring(lastDot);
            pageDAO = (PageDAO) StorageManagerFactory.getDAO(
                    publicationId,
                    StorageTypeMapping.PAGE,
                    fileExtension);
        } else {
            pageDAO = (PageDAO) StorageManagerFactory.getDAO(
                    publicationId,
                    StorageTypeMapping.PAGE);
        }
        return pageDAO;
    }

    /**
     * Returns null when the meta is absent or storage fails. The storage error is logged and not
     * rethrown.
     */
    private String getFileName(int pubId, int pageId) {
        try {
            ItemDAO itemDAO =
                    (ItemDAO) StorageManagerFactory.getDAO(
                            pubId,
                            StorageTypeMapping.PAGE_META);

            PageMeta meta =
                    (PageMeta) itemDAO.findByPrimaryKey(
                            pubId,
                            pageId,
                            ItemTypeSelector.PAGE,
                            false);
            if (meta != null) {
                return meta.getFileName();
            }
        } catch (StorageException se) {
            LOG.error("Could not retrieve metadata for requested item.", se);
        }
        LOG.debug("Metadata was not found.");
        return null;
    }
}
