/*
 * Drives TargetGroupHandler, ConditionsHandler and ConditionHandler by hand, in JSP tag lifecycle
 * order, checking whether the body "<p>Hi</p>" is written for the user with id 7, found through
 * the userId cookie. targetGroup accepts bare ConditionHandlers and Group records, and each Group
 * becomes one nested ConditionsHandler holding its conditions. Every condition is started with its
 * parent set, between doInitBody and doAfterBody, before the target group's end tag decides. The
 * assertions hold for a News key of 3 and a Country of NL.
 */
package com.telmerex.web.jsp.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telmerex.web.jsp.JspMocks;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockPageContext;

class TargetGroupHandlerTest {

    /**
     * One nested Conditions tag: how it combines its conditions, whether the combined result is
     * inverted, and the conditions themselves.
     */
    record Group(String operator, boolean negate, ConditionHandler... conditions) {
    }

    @Test
    void showsBodyForTheUsersKeysAndCharacteristics() throws Exception {
        assertEquals("<p>Hi</p>", targetGroup(new Group("AND", false, key(">", "2"), characteristic("equals", "NL"))));
    }

    @Test
    void evaluatesOperators() throws Exception {
        // Escaped forms such as &lt; are accepted, and the plain < used elsewhere is too.
        String[][] cases = { { ">", "2" }, { "&lt;", "4" }, { "&lt;&gt;", "2" }, { "=", "3" },
            { "contains", "L" }, { "equals", "NL" }, { "startswith", "N" }, { "endswith", "L" } };
        for (String[] c : cases) {
            // Word operators are string comparisons, checked on Country; symbol operators compare
            // the numeric News key.
            boolean string = c[0].matches("[a-z]+");
            assertEquals("<p>Hi</p>", targetGroup(string ? characteristic(c[0], c[1]) : key(c[0], c[1])), c[0]);
        }
        assertEquals("", targetGroup(key("&gt;", "3")));
        // News = 3 holds, so negating it hides the body.
        assertEquals("", targetGroup(negate(key("=", "3"))));
        // Age does not equal NL, so the body is hidden, and the negated form shows it.
        assertEquals("", targetGroup(condition("CustomerCharacteristic", "Age", "equals", "NL")));
        assertEquals("<p>Hi</p>", targetGroup(negate(condition("CustomerCharacteristic", "Age", "equals", "NL"))));
        // Sport = 0 holds for this user.
        assertEquals("<p>Hi</p>", targetGroup(condition("TrackingKey", "Sport", "=", "0")));
    }

    @Test
    void combinesConditions() throws Exception {
        // OR: News < 1 is false but Country equals NL is true, so the body shows.
        assertEquals("<p>Hi</p>", targetGroup(new Group("OR", false, key("<", "1"), characteristic("equals", "NL"))));
        assertEquals("", targetGroup(new Group("OR", false, key("<", "1"), characteristic("equals", "DE"))));
        assertEquals("", targetGroup(new Group("AND", false, key("<", "9"), characteristic("equals", "DE"))));
        // AND of two true conditions gives true, which Negate turns into hidden. The next line is
        // OR of two false conditions, false, negated to shown.
        assertEquals("", targetGroup(new Group("AND", true, key("<", "9"), characteristic("equals", "NL"))));
        assertEquals("<p>Hi</p>", targetGroup(new Group("OR", true, key("<", "1"), characteristic("equals", "DE"))));
        // An empty AND group is true, but the sibling News < 1 is false, and together they hide
        // the body.
        assertEquals("", targetGroup(new Group("AND", false), key("<", "1")));
        assertEquals("<p>Hi</p>", targetGroup(new Group("AND", false)));
        // An empty AND group counts as true, so negating it hides the body; no children at all
        // shows it.
        assertEquals("", targetGroup(new Group("AND", true)));
        assertEquals("<p>Hi</p>", targetGroup());
    }

    @Test
    void conditionOutsideTargetGroupFails() {
        ConditionHandler condition = key("=", "3");
        condition.setPageContext(JspMocks.page());
        condition.setParent(null);
        // A condition with no target group or conditions parent is rejected with JspTagException.
        assertThrows(JspTagException.class, condition::doStartTag);
    }

    private static String targetGroup(Object... children) throws Exception {
        MockPageContext pc = JspMocks.page(new Cookie("userId", "7"));
        TargetGroupHandler tg = new TargetGroupHandler();
        tg.setPageContext(pc);
        tg.setParent(null);
        tg.setPageURI("tcm:5-10-64");
        // The body is buffered, so the body content must be set before doInitBody, as a container
        // would.
        assertEquals(BodyTag.EVAL_BODY_BUFFERED, tg.doStartTag());
        tg.setBodyContent(new MockBodyContent("<p>Hi</p>", (HttpServletResponse) pc.getResponse()));
        tg.doInitBody();
        for (Object child : children) {
            if (child instanceof Group g) {
                ConditionsHandler conditions = new ConditionsHandler();
                conditions.setOperator(g.operator());
                conditions.setNegate(g.negate());
                assertEquals(Tag.EVAL_BODY_INCLUDE, start(conditions, tg, pc));
                for (ConditionHandler c : g.conditions()) {
                    run(c, conditions, pc);
                }
                // The nested group is closed before the next sibling starts.
                conditions.doEndTag();
            } else {
                run((ConditionHandler) child, tg, pc);
            }
        }
        // The decision is written to the page only by doAfterBody and doEndTag, after all children
        // ran.
        tg.doAfterBody();
        assertEquals(Tag.EVAL_PAGE, tg.doEndTag());
        return pc.getContentAsString();
    }

    private static int start(TagSupport tag, Tag parent, PageContext pc) throws JspException {
        tag.setPageContext(pc);
        tag.setParent(parent);
        return tag.doStartTag();
    }

    private static void run(ConditionHandler condition, Tag parent, PageContext pc) throws JspException {
        // Conditions never evaluate a body of their own.
        assertEquals(Tag.SKIP_BODY, start(condition, parent, pc));
        condition.doEndTag();
    }

    private static ConditionHandler key(String operator, String value) {
        return condition("TrackingKey", "News", operator, value);
    }

    private static ConditionHandler characteristic(String operator, String value) {
        return condition("CustomerCharacteristic", "Country", operator, value);
    }

    private static ConditionHandler negate(ConditionHandler condition) {
        condition.setNegate(true);
        return condition;
    }

    private static ConditionHandler condition(String type, String name, String operator, String value) {
        ConditionHandler condition = new ConditionHandler();
        condition.setType(type);
        condition.setName(name);
        condition.setOperator(operator);
        condition.setValue(value);
        return condition;
    }
}
