package com.telmerex.tcdl;

import com.telmerex.deployer.ProcessingException;

import java.io.Writer;
import java.util.Map;

/**
 * A TCDL tags processor that also takes global execution arguments.
 */
public interface AdditionalTagsProcessing extends TCDLTagsProcessor {

    /**
     * Processes the input like {@link TCDLTagsProcessor#process(String, String, Map, Writer)}, with
     * the given global execution arguments (may be null) available to the tags.
     */
    void process(String itemURI, String input, Map<String, String> variables, Writer target, GlobalExecutionArguments args)
            throws ProcessingException;
}
