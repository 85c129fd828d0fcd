/*
 * Stand-in for the platform's Page (not available here): a page being served, known by its TCM URI
 * or ids, with its request context, the presentation of its publication (the file store's
 * "presentation" items: publication, id, personalization, cookieName, expireDate) and its user.
 * Subclasses answer the request questions.
 */
package com.telmerex.web;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.user.User;
import com.telmerex.util.TCMURI;
import com.telmerex.web.context.RequestContext;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Page {
    private static final Logger LOG = LoggerFactory.getLogger(Page.class);

    private int id;
    private int publicationId;
    private RequestContext context;
    private Presentation presentation;
    private boolean presentationLoaded;
    private User user;

    /** A page by its TCM URI; a bad URI leaves both ids 0. */
    protected Page(String pageURI) {
        try {
            TCMURI uri = new TCMURI(pageURI);
            id = uri.getItemId();
            publicationId = uri.getPublicationId();
        } catch (ParseException e) {
            LOG.error("Bad page URI {}: {}", pageURI, e.getMessage());
        }
    }

    protected Page(int pageId, int publicationId) {
        this.id = pageId;
        this.publicationId = publicationId;
    }

    public int getId() {
        return id;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }

    /** The stored presentation of the page's publication, or null. */
    public Presentation getPresentation() {
        if (!presentationLoaded) {
            presentationLoaded = true;
            try {
                StoredItem item = FileStore.getInstance().findOne("presentation",
                        "publication", String.valueOf(publicationId));
                if (item != null) {
                    String expireDate = item.get("expireDate");
                    presentation = new Presentation(item.getInt("id", 0), item.getBoolean("personalization"),
                            item.get("cookieName"),
                            expireDate == null || expireDate.isEmpty() ? -1 : Double.parseDouble(expireDate.trim()));
                }
            } catch (StorageException e) {
                LOG.error("Could not read the presentation of publication {}", publicationId, e);
            }
        }
        return presentation;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public abstract String getMethod();

    /** The value of the named cookie, or null. */
    public abstract String getCookie(String key);

    public abstract String getRemoteUser();

    public abstract String getAuthType();

    protected abstract String getServerName();

    protected abstract int getServerPort();

    public abstract String getConfigName();

    public abstract String getPathInfo();

    public abstract String getScriptName();

    public abstract int getPortNumber();

    public abstract String getPath();

    public abstract String getDomain();

    /** Finds or makes the user of the request. */
    public abstract User loadUser();
}
