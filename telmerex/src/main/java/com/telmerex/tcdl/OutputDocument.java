package com.telmerex.tcdl;

import java.util.HashMap;
import java.util.Map;

/**
 * The output of a TCDL processing run while it is built, with its named positions (bookmarks).
 */
public class OutputDocument {

    /**
     * A named position in the output and whether it marks a code block.
     */
    public record Bookmark(int position, boolean codeMarker) {
    }

    private final StringBuilder content = new StringBuilder();
    private final Map<String, Bookmark> bookmarks = new HashMap<>();

    /**
     * Records the current output length under the given name.
     */
    public void setBookmark(String name, boolean codeMarker) {
        bookmarks.put(name, new Bookmark(content.length(), codeMarker));
    }

    public Bookmark getBookmark(String name) {
        return bookmarks.get(name);
    }

    StringBuilder getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
