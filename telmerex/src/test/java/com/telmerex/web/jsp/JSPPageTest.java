/*
 * Checks how JSPPage finds the visitor's User. A new visitor gets a new user and a userId cookie,
 * later pages reuse that user through the same page context or the cookie, a remote login selects
 * that account, and pages of some publications load no user at all.
 */
package com.telmerex.web.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.user.User;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

class JSPPageTest {

    @Test
    void newVisitorGetsAUserAndCookieThatLaterRequestsReuse() {
        MockPageContext first = JspMocks.page();
        User user = new JSPPage(first, "tcm:5-10-64").getUser();
        assertTrue(user.isValid());
        // Not 7, the id the other test gets for the JDoe login.
        assertNotEquals(7, user.getId());
        assertEquals(1, user.getPresentationId());
        List<Cookie> cookies = ((JspMocks.Response) first.getResponse()).cookies;
        assertEquals(1, cookies.size());
        Cookie cookie = cookies.get(0);
        // The cookie holds the user id, lasts 3600 seconds, is scoped to "/" and is HttpOnly.
        assertEquals(List.of("userId", String.valueOf(user.getId()), 3600, "/", true),
                List.of(cookie.getName(), cookie.getValue(), cookie.getMaxAge(), cookie.getPath(), cookie.isHttpOnly()));
        // The first request carries no cookie, since the cookie went to the response, so reuse
        // here comes from the shared page context.
        assertEquals(user.getId(), new JSPPage(first, "tcm:5-11-64").getUser().getId());
        assertEquals(user.getId(), new JSPPage(JspMocks.page(cookie), "tcm:5-10-64").getUser().getId());
        // A non-numeric userId cookie does not fail; a valid user is still produced.
        assertTrue(new JSPPage(JspMocks.page(new Cookie("userId", "abc")), "tcm:5-10-64").getUser().isValid());
    }

    @Test
    void findsUserByLoginAndLoadsNoneWithoutPersonalization() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteUser("JDoe");
        assertEquals(7, new JSPPage(JspMocks.page(request), "tcm:5-10-64").getUser().getId());
        // For these pages no user is loaded and no cookie is written.
        for (String pageURI : new String[] { "tcm:6-14-64", "tcm:7-12-64" }) {
            MockPageContext pc = JspMocks.page();
            assertNull(new JSPPage(pc, pageURI).getUser(), pageURI);
            assertEquals(List.of(), ((JspMocks.Response) pc.getResponse()).cookies);
        }
    }
}
