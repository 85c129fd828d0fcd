/*
 * Stand-in for the platform's web request context (not available here): the request a page is
 * served for, with the page and publication ids.
 */
package com.telmerex.web.context;

import javax.servlet.http.HttpServletRequest;

public class RequestContext {
    private final HttpServletRequest request;
    private final int pageId;
    private final int publicationId;

    RequestContext(HttpServletRequest request, int pageId, int publicationId) {
        this.request = request;
        this.pageId = pageId;
        this.publicationId = publicationId;
    }
}
