/* Stand-in for the platform's XSLTContent (not available here): the XSLT stylesheet of a component template, read from an "xslt" item of the file store. */
package com.telmerex.storage;

public class XSLTContent {
    private final String content;

    public XSLTContent(StoredItem item) {
        content = item.getText();
    }

    public String getContent() {
        return content;
    }
}
