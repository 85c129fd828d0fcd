/*
 * Stand-in for the platform's ReflectionUtil (not available here): loads a class by name and
 * creates an instance of it through the constructor that takes the given arguments.
 */
package com.telmerex.util;

import java.lang.reflect.Constructor;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Object loadClassInstance(String className, Class<?> type, Object[] args)
            throws TelmerexReflectionException {
        try {
            Class<?> loaded = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            if (!type.isAssignableFrom(loaded)) {
                throw new TelmerexReflectionException(className + " is not a " + type.getName());
            }
            for (Constructor<?> constructor : loaded.getConstructors()) {
                if (constructor.getParameterCount() == args.length) {
                    return constructor.newInstance(args);
                }
            }
            throw new TelmerexReflectionException(className + " has no public constructor for " + args.length + " arguments");
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new TelmerexReflectionException("Could not instantiate " + className, e);
        }
    }
}
