package com.telmerex.web.jsp.tag;

/**
 * Helpers for the tag handlers.
 */
public final class TagHelper {

    private TagHelper() {
    }

    /**
     * Decodes the XML entities of a tag attribute ({@code &lt; &gt; &amp; &quot; &apos;}); {@code &amp;}
     * last, so "&amp;lt;" gives "&lt;". Null stays null.
     */
    public static String decodeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
