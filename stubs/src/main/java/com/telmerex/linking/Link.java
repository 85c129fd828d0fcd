/*
 * Stand-in for the platform's Link (not available here): a link a site's link tag has resolved to a
 * URL (or not), written as an anchor around its text, or as the text alone when unresolved.
 */
package com.telmerex.linking;

import com.telmerex.util.StringUtils;

public class Link {
    private final String url;
    private final String linkText;
    private final boolean textOnFail;

    /**
     * @param url        the URL the link resolved to; null or empty when it did not resolve
     * @param linkText   the text of the link (markup is written as given)
     * @param textOnFail whether the text is written when the link did not resolve
     */
    public Link(String url, String linkText, boolean textOnFail) {
        this.url = url;
        this.linkText = linkText == null ? "" : linkText;
        this.textOnFail = textOnFail;
    }

    public boolean isResolved() {
        return StringUtils.isNotEmpty(url);
    }

    public boolean getTextOnFail() {
        return textOnFail;
    }

    /** The anchor {@code <a href="URL">TEXT</a>} when resolved, else the text. */
    @Override
    public String toString() {
        if (!isResolved()) {
            return linkText;
        }
        String href = url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        return "<a href=\"" + href + "\">" + linkText + "</a>";
    }
}
