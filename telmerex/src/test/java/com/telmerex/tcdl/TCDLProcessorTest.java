/*
 * Runs TCDL markup through the singleton TCDLProcessor, checking the rendered text and the
 * tracking keys left on the user. process wraps execution arguments such as user and site in
 * GlobalExecutionArguments, or passes null when there are none. condition, news and country build
 * tcdl:Condition markup, and shown wraps it in a TargetGroup whose body is "Y", reporting whether
 * that body survived. The position marker test drives PositionMarkerTagRenderer directly against
 * an OutputDocument instead of going through the processor.
 */
package com.telmerex.tcdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.personalization.TrackingKeys;
import com.telmerex.tcdl.renderer.PositionMarkerTagRenderer;
import com.telmerex.user.User;
import com.telmerex.user.UserManager;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TCDLProcessorTest {
    /**
     * A tracked content header holding one dynamic presentation. In both modes it renders as
     * "<p>Static</p>". The key checks show News and Sport counted only in RENDER mode.
     */
    private static final String HEADER = "<tcdl:ContentHeader TcmURI='tcm:5-20-16' Tracked='true'>"
            + "<tcdl:ComponentPresentation ComponentURI='tcm:5-20' TemplateURI='tcm:5-30' Type='Dynamic'/></tcdl:ContentHeader>";

    private static String process(String input, TCDLMode mode, Map<String, Object> args) throws Exception {
        StringWriter out = new StringWriter();
        TCDLProcessor.getInstance().process("tcm:5-10-64", input, new HashMap<>(), out, mode, "",
                args == null ? null : new GlobalExecutionArguments(args));
        return out.toString();
    }

    private static User user(int id) throws Exception {
        return UserManager.checkUser(1, id, null);
    }

    @Test
    void rendersEveryTagAndTracksTheItemForTheUser() throws Exception {
        User user = user(0);
        String taxonomy = "<ul><li><a anchor=\"tcm:5-5-1024\" taxonomyURI=\"tcm:5-1-512\" elementURI=\"tcm:5-5-1024\""
                + " class=\"notexpandable\" href=\"p?Keyword=tcm:5-5-1024&amp;taxonomyURI=tcm:5-1-512\">All events (1)</a></li></ul>";
        // Traced left to right: the ContextProperty with a Value sets g and writes nothing.
        // Reading g gives Hi, site comes from the "en" argument, and the unknown none gives an
        // empty string, hence "[Hi|en|]". The embedded presentation writes its body E.
        // IncrementTrackingKey, PositionMarker and Comment write nothing. Taxonomy expands to the
        // list, and a TargetGroup with no conditions keeps Y.
        assertEquals("<p>Static</p>[Hi|en|]E" + taxonomy + "Y<div/>",
                process(HEADER + "<tcdl:ContextProperty Name='g' Value='Hi'/>[<tcdl:ContextProperty Name='g'/>|"
                        + "<tcdl:ContextProperty Name='site'/>|<tcdl:ContextProperty Name='none'/>]"
                        + "<tcdl:ComponentPresentation ComponentURI='tcm:5-20' TemplateURI='tcm:5-30' Type='Embedded'>E</tcdl:ComponentPresentation>"
                        + "<tcdl:IncrementTrackingKey Name='Events'/><tcdl:PositionMarker Section='s'/><tcdl:Comment>c</tcdl:Comment>"
                        + "<tcdl:Taxonomy TaxonomyURI='tcm:5-1-512' ContextKeyword='tcm:5-5-1024' PageRedirect='p' ShowDescription='true'/>"
                        + "<tcdl:TargetGroup>Y</tcdl:TargetGroup><div/>", TCDLMode.RENDER, Map.of("user", user, "site", "en")));
        TrackingKeys keys = new TrackingKeys(user);
        // Expected keys are News 1, Sport 1, Politics 0 and Events 1. Events comes from the
        // IncrementTrackingKey tag, since the other two are not named in the markup.
        assertEquals(List.of(1, 1, 0, 1), List.of(keys.getKey("News"), keys.getKey("Sport"), keys.getKey("Politics"), keys.getKey("Events")));
    }

    @Test
    void transformationModeTracksNothing() throws Exception {
        User user = user(0);
        // The same header in TRANSFORMATION mode produces the same text but leaves News at 0.
        assertEquals("<p>Static</p>", process(HEADER, TCDLMode.TRANSFORMATION, Map.of("user", user)));
        assertEquals(0, new TrackingKeys(user).getKey("News"));
    }

    @Test
    void positionMarkerBookmarksTheOutputPosition() throws Exception {
        OutputDocument output = new OutputDocument();
        // Three characters of existing output, so the marker's bookmark must sit at offset 3.
        output.getContent().append("abc");
        TransformContext context = new TransformContext("tcm:5-10-64", Map.of(), null);
        context.setTagBodyCodeBlock(true);
        PositionMarkerTagRenderer marker = new PositionMarkerTagRenderer();
        marker.setRequiredSection("s");
        marker.doStartTag(null, new StringBuffer(), context, output);
        // While useCodeMarker is unset, the bookmark's flag is true.
        assertEquals(new OutputDocument.Bookmark(3, true), output.getBookmark("s"));
        // Setting "false" flips only the flag. The second marker for section s replaces the first
        // bookmark, and the offset stays 3.
        marker.setUseCodeMarker("false");
        marker.doStartTag(null, new StringBuffer(), context, output);
        assertEquals(new OutputDocument.Bookmark(3, false), output.getBookmark("s"));
    }

    private static String condition(String attributes, String name, String value) {
        return "<tcdl:Condition " + attributes + "><tcdl:Name>" + name + "</tcdl:Name><tcdl:Value>" + value + "</tcdl:Value></tcdl:Condition>";
    }

    private static String news(String operator, String value) {
        // Operators are passed already escaped, for example &gt;, because they sit inside an XML
        // attribute of the markup.
        return condition("Type='TrackingKey' Operator='" + operator + "'", "News", value);
    }

    private static String country(String operator, String value) {
        return condition("Type='CustomerCharacteristic' Operator='" + operator + "'", "Country", value);
    }

    private static boolean shown(User user, String groupAttributes, String... conditions) throws Exception {
        String out = process("<tcdl:TargetGroup><tcdl:Conditions" + groupAttributes + ">" + String.join("", conditions)
                + "</tcdl:Conditions>Y</tcdl:TargetGroup>", TCDLMode.RENDER, user == null ? null : Map.of("user", user));
        // True only when the whole output is exactly "Y", that is, the body was kept and nothing
        // else was written.
        return out.equals("Y");
    }

    @Test
    void targetGroupConditionsOnTheUsersKeysAndCharacteristics() throws Exception {
        // The passing and failing cases below hold for a user whose News key is 3 and whose
        // Country is NL.
        User jdoe = user(7);
        String yes = news("&gt;", "2");
        String no = news("&gt;", "3");
        for (String c : List.of(yes, news("&lt;", "4"), news("=", "3"), news("equals", "3"), news("&lt;&gt;", "4"),
                country("contains", "L"), country("startswith", "N"), country("endswith", "L"), country("equals", "NL"))) {
            assertTrue(shown(jdoe, "", c), c);
        }
        // A value that is not a number ("x") and an unknown operator ("~") both make the condition
        // false rather than failing the render.
        for (String c : List.of(no, news("&gt;", "x"), news("~", "3"), country("contains", "X"))) {
            assertFalse(shown(jdoe, "", c), c);
        }
        // Without an Operator attribute the group combines as AND, so true and false gives false.
        assertFalse(shown(jdoe, "", yes, no));
        assertTrue(shown(jdoe, " Operator='OR'", no, yes));
        assertFalse(shown(jdoe, " Operator='OR'", no, no));
        // A nested Conditions counts as one condition: yes AND yes is true, which then wins the
        // outer OR against no.
        assertTrue(shown(jdoe, " Operator='OR'", no, "<tcdl:Conditions>" + yes + yes + "</tcdl:Conditions>"));
        // Negate on a single condition inverts it, so News > 2, true for this user, hides the
        // body.
        assertFalse(shown(jdoe, "", condition("Type='TrackingKey' Operator='&gt;' Negate='true'", "News", "2")));
        // Negate on the group applies after combining: no AND no is false, inverted to true.
        assertTrue(shown(jdoe, " Negate='true'", no, no));
        // With no user, News = 0 still passes, so a missing user's key compares as zero.
        assertTrue(shown(null, "", news("=", "0")));
    }
}
