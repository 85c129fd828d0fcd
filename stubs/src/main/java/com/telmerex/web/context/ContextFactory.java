/*
 * Stand-in for the platform's ContextFactory (not available here): makes the context of a page
 * served for a request.
 */
package com.telmerex.web.context;

import javax.servlet.http.HttpServletRequest;

public final class ContextFactory {
    private ContextFactory() {
    }

    public static RequestContext createContext(HttpServletRequest request, int pageId, int publicationId) {
        return new RequestContext(request, pageId, publicationId);
    }
}
