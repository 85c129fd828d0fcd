/*
 * Checks that TCDLProcessor's singleton uses the processor class named in the configuration served
 * from the "customengine" test classpath, and that flushing the instance makes the next
 * getInstance read the configuration again. Each test first points the context class loader at
 * that configuration and flushes. Afterwards it restores the original loader and flushes again, so
 * the custom engine never leaks into other tests. Echo writes the item URI, the sorted variables
 * and the input, so the output shows exactly what reached the engine.
 */
package com.telmerex.tcdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.telmerex.TestClasspath;
import com.telmerex.deployer.ProcessingException;
import com.telmerex.dynamiccontent.ComponentPresentationAssembler;
import com.telmerex.dynamiccontent.PageContentAssembler;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomEngineTest {
    /**
     * Captured once at class load, before any test swaps the loader, so restore can always put the
     * original back.
     */
    private static final ClassLoader ORIGINAL = Thread.currentThread().getContextClassLoader();

    public static class Echo implements TCDLTagsProcessor {
        @Override
        public void process(String itemURI, String input, Map<String, String> variables, Writer target) throws ProcessingException {
            try {
                // Copying into a TreeMap sorts the keys, so the printed map is stable, for example
                // {a=1} or {lang=en}.
                target.write(itemURI + " " + new TreeMap<>(variables) + " " + input);
            } catch (IOException e) {
                throw new ProcessingException("echo failed", e);
            }
        }
    }

    /**
     * Serving the configuration must come before the flush, or the next getInstance could rebuild
     * from the default configuration or reuse an instance cached by an earlier test.
     */
    @BeforeEach
    void customConfiguration() {
        TestClasspath.serveFrom("customengine", "cd_dynamic_conf.xml");
        TCDLProcessor.flushInstance();
    }

    @AfterEach
    void restore() {
        // The loader is restored before flushing so that the next getInstance, in whatever test,
        // reads the default configuration.
        Thread.currentThread().setContextClassLoader(ORIGINAL);
        TCDLProcessor.flushInstance();
    }

    @Test
    void configuredEngineClassProcessesEveryMode() throws Exception {
        StringWriter out = new StringWriter();
        TCDLProcessor.getInstance().process("tcm:5-1-64", "<tcdl:Comment/>", Map.of("a", "1"), out, TCDLMode.TRANSFORMATION, "");
        assertEquals("tcm:5-1-64 {a=1} <tcdl:Comment/>", out.toString());
        // The assemblers go through the same configured engine. The expected strings show the item
        // URI each one passes: tcm:5-11-64 for the page, and tcm:50-501-64 built from publication
        // 50 and component 501.
        assertEquals("tcm:5-11-64 {lang=en} <p>Today</p>", new PageContentAssembler().getContent("tcm:5-11-64", Map.of("lang", "en")));
        assertEquals("tcm:50-501-64 {lang=en} <tcdl:Comment>",
                new ComponentPresentationAssembler(50).getContent(501, 502, Map.of("lang", "en")));
    }

    @Test
    void flushedInstanceReadsTheConfigurationAgain() throws Exception {
        TCDLProcessor custom = TCDLProcessor.getInstance();
        // With the original loader back and the instance flushed, getInstance builds the default
        // engine, which drops the tcdl:Comment tag, so "a<tcdl:Comment/>b" renders as "ab".
        Thread.currentThread().setContextClassLoader(ORIGINAL);
        TCDLProcessor.flushInstance();
        StringWriter out = new StringWriter();
        TCDLProcessor.getInstance().process("tcm:5-1-64", "a<tcdl:Comment/>b", Map.of(), out, TCDLMode.RENDER, "");
        assertEquals("ab", out.toString());
        // A different object proves that flushInstance discarded the cached custom engine rather
        // than reconfiguring it.
        assertNotSame(custom, TCDLProcessor.getInstance());
    }
}
