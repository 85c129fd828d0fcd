/*
 * Builds MockPageContexts for the JSP tests. Each one uses a fresh MockServletContext and a
 * Response that records added cookies in a public list for the tests to read.
 */
package com.telmerex.web.jsp;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** Page contexts on the spring mocks; the response keeps cookies itself (its own addCookie needs spring-web). */
public final class JspMocks {

    public static class Response extends MockHttpServletResponse {
        /**
         * Cookies in the order added, duplicates kept.
         */
        public final List<Cookie> cookies = new ArrayList<>();

        @Override
        public void addCookie(Cookie cookie) {
            cookies.add(cookie);
        }
    }

    private JspMocks() {
    }

    public static MockPageContext page(MockHttpServletRequest request) {
        return new MockPageContext(new MockServletContext(), request, new Response());
    }

    public static MockPageContext page(Cookie... cookies) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // setCookies is called only when cookies are given, so page() with none leaves the request
        // without cookies.
        if (cookies.length > 0) {
            request.setCookies(cookies);
        }
        return page(request);
    }
}
