package com.telmerex.tcdl;

import com.telmerex.deployer.ProcessingException;

import java.io.Writer;
import java.util.Map;

/**
 * Processes the TCDL tags of a content item and writes the result to a writer.
 */
public interface TCDLTagsProcessor {

    /**
     * Processes the input of the given item with the given variables into the target writer.
     *
     * @param itemURI   URI of the item the content belongs to
     * @param input     content holding TCDL tags
     * @param variables render parameters
     * @param target    writer receiving the result
     * @throws ProcessingException when the content cannot be processed
     */
    void process(String itemURI, String input, Map<String, String> variables, Writer target) throws ProcessingException;
}
