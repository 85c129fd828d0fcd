/*
 * Adapts the Page model to a JSP request: the page context's request and response answer the
 * server, path and cookie queries, and init ties them to a context and, when the presentation
 * enables personalization, to a user. loadUser reads the user id from a cookie, adds the
 * presentation id and the lowercased remote login, passes them to UserManager.checkUser, and
 * writes the id back as a cookie when the result is valid. The request attribute userId, set by
 * addCookie and read first by getCookie, carries that id between calls within one request.
 */
package com.telmerex.web.jsp;

import com.telmerex.storage.mapper.UserImpl;
import com.telmerex.user.User;
import com.telmerex.user.UserManager;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;
import com.telmerex.web.Page;
import com.telmerex.web.Presentation;
import com.telmerex.web.context.ContextFactory;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSPPage extends Page {
    private static final Logger LOG = LoggerFactory.getLogger(JSPPage.class);

    private final com.telmerex.util.timer.ActionTimerFactory timerFactory = ActionTimerFactory.createActionTimer(JSPPage.class);
    private HttpServletRequest request;
    private HttpServletResponse response;
    private PageContext pageContext;

    public JSPPage(PageContext pc, String uri) {
        super(uri);
        init(pc);
    }

    public JSPPage(PageContext pc, int pageId, int publicationId) {
        super(pageId, publicationId);
        init(pc);
    }

    /**
     * Initializes the page from the given page context.
     */
    protected void init(PageContext pc) {
        ActionTimer timer = timerFactory.createTimer();
        timer.startAction("JSPPage init");
        LOG.debug("JSPPage.init called");
        pageContext = pc;
        // The request and response are assigned before any user loading because getCookie,
        // getRemoteUser and addCookie all read these fields; before init they are null.
        request = (HttpServletRequest) pc.getRequest();
        response = (HttpServletResponse) pc.getResponse();
        setContext(ContextFactory.createContext(request, getId(), super.getPublicationId()));
        timer.startAction("PresentationConfig");
        Presentation presentation = getPresentation();
        // Without a presentation there is no personalization check and no user is loaded.
        if (presentation != null) {
            LOG.info("JSPPage: Personalization Enabled: {}", presentation.isPersonalizationEnabled());
            timer.stopAndReportAction("PresentationConfig");
            if (presentation.isPersonalizationEnabled()) {
                timer.startAction("LoadUser");
                setUser(loadUser());
                LOG.info("Page.init(): retrieved user: {}", getUser());
                timer.stopAndReportAction("LoadUser");
            }
        }
        LOG.debug("created JspPage instance");
        timer.stopAndReportAction("JSPPage init");
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public String getCookie(String key) {
        LOG.debug("Checking cookies for existing userId");

        // A non-empty userId attribute, put there by addCookie earlier in the same request, wins
        // over the cookies and is returned whatever key is asked for.
        String userId = (String) request.getAttribute("userId");
        if (userId != null && userId.length() > 0) {
            LOG.debug("Found userId already exists inside current request");
            return userId;
        } else {
            LOG.debug("Checking for userId inside cookies");
            Cookie[] cookies = request.getCookies();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    // Names match case-insensitively and the first match in the array wins; with
                    // no cookies or no match the result is null.
                    if (cookie.getName().equalsIgnoreCase(key)) {
                        return cookie.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Add a cookie to the HTTP response.
     */
    public void addCookie(String key, String value, double expdate) {
        Cookie cookie = new Cookie(key, value);
        // The max age in seconds is expdate truncated toward zero, so 3600.9 gives 3600; under the
        // servlet Cookie contract a negative value makes a session cookie and zero deletes it.
        cookie.setMaxAge(new Double(expdate).intValue());
        cookie.setHttpOnly(true);
        cookie.setPath("/");
        response.addCookie(cookie);
        // Mirrors the value into the request so a later getCookie in this request sees it before
        // the browser sends the cookie back.
        request.setAttribute("userId", value);
    }

    @Override
    public String getRemoteUser() {
        return request.getRemoteUser();
    }

    @Override
    public String getAuthType() {
        return request.getAuthType();
    }

    @Override
    protected String getServerName() {
        return request.getServerName();
    }

    @Override
    protected int getServerPort() {
        return request.getServerPort();
    }

    @Override
    public String getConfigName() {
        return null;
    }

    @Override
    public String getPathInfo() {
        return request.getPathInfo();
    }

    @Override
    public String getScriptName() {
        return request.getServletPath();
    }

    @Override
    public int getPortNumber() {
        return request.getServerPort();
    }

    @Override
    public String getPath() {
        return "/";
    }

    @Override
    public String getDomain() {
        return request.getServerName();
    }

    /**
     * Returns the page context.
     */
    public PageContext getPageContext() {
        return pageContext;
    }

    @Override
    public User loadUser() {
        UserImpl user = new UserImpl();
        double expireDate = getPresentation().getExpireDate();
        String cookieName = getPresentation().getCookieName();

        String value = getCookie(cookieName);
        if (value != null) {
            LOG.debug("COOKIEVALUE={}", value);
            try {
                // Numbers too large for an int, such as 99999999999, also end up here.
                user.setId(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // A non-numeric cookie value is treated like no cookie.
                user.setId(0);
            }
        } else {
            user.setId(0);
        }

        // Get Presentation
        user.setPresentationId(getPresentation().getPresentationId());

        // Get Username
        try {
            user.setLogin(getRemoteUser());

            // Keep usernames lowercase
            if (user.getLogin() != null) {
                // An empty remote user becomes null and any other is lowercased, so "Alice" is
                // checked as "alice".
                if (user.getLogin().length() == 0) {
                    user.setLogin(null);
                } else {
                    user.setLogin(user.getLogin().toLowerCase());
                }
            }

            // Any exception here, including a failed cast of the returned User, leaves user as the
            // locally built UserImpl; a null return makes the method register and return null and
            // skip the cookie.
            user = (UserImpl)UserManager.checkUser(user.getPresentationId(), user.getId(), user.getLogin());
            LOG.debug("UserManager.checkUser returned user: {}", user);
        } catch (Exception e) {
            LOG.info("User.getUser() exception: {}", e);
        }

        LOG.debug("User.getUser() returning user: {}", user);

        // Register the user on this page
        setUser(user);

        // Store the user in a cookie for future personalization
        if ((user != null) && (user.isValid())) {
            try {
                // The cookie holds the checked user's id, which may differ from the incoming
                // cookie value, and addCookie also refreshes the userId request attribute; a
                // failure is only logged.
                addCookie(cookieName, Integer.toString(user.getId()), expireDate);
            } catch (Exception e) {
                LOG.error("User.getUser() could not add cookie: {}", e.getMessage());
            }
        }

        // return the user in any case, valid or not
        return user;
    }

}
