/*
 * Checks that PageContentAssembler returns a stored page with its TCDL rendered, addressed by tcm
 * URI or by publication and page id. A malformed URI, a page not in the store or TCDL that fails
 * to render gives an empty string.
 */
package com.telmerex.dynamiccontent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PageContentAssemblerTest {
    private final PageContentAssembler assembler = new PageContentAssembler();

    @Test
    void storedPageWithItsTcdlRendered() {
        String home = "<h1>Home</h1><p>Static</p>";
        assertEquals(home, assembler.getContent("tcm:5-10-64"));
        assertEquals(home, assembler.getContent(5, 10, Map.of("k", "v")));
    }

    @Test
    void badUriMissingPageOrBrokenTcdlGiveEmpty() {
        assertEquals("", assembler.getContent("page-10"));
        assertEquals("", assembler.getContent("tcm:6-10-64"));
        assertEquals("", assembler.getContent(50, 500));
    }
}
