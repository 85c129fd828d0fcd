package com.telmerex;

import java.net.URL;
import java.util.Set;

/**
 * Serves the named classpath resources from a subfolder of the test resources instead, through
 * the context class loader that the configuration and the store are read with. Each test class
 * runs in a JVM of its own, so a class that calls this first gets its own singletons.
 */
public final class TestClasspath {

    private TestClasspath() {
    }

    public static void serveFrom(String folder, String... names) {
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        Set<String> served = Set.of(names);
        Thread.currentThread().setContextClassLoader(new ClassLoader(parent) {
            @Override
            public URL getResource(String name) {
                return parent.getResource(served.contains(name) ? folder + "/" + name : name);
            }
        });
    }
}
