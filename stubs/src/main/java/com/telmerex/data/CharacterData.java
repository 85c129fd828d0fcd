/* Stand-in for the platform's CharacterData (not available here): the text content of a stored item, such as a page. */
package com.telmerex.data;

import java.io.IOException;

public class CharacterData {
    private final String text;

    public CharacterData(String text) {
        this.text = text;
    }

    /** The text. Declared with IOException because callers read content that may come from a file. */
    public String getString() throws IOException {
        return text;
    }
}
