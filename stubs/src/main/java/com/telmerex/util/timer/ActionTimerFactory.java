/*
 * Stand-in for the platform's ActionTimerFactory (not available here): makes action timers that
 * log under the given class.
 */
package com.telmerex.util.timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActionTimerFactory {
    private final Logger logger;

    private ActionTimerFactory(Class<?> owner) {
        logger = LoggerFactory.getLogger(owner);
    }

    public static ActionTimerFactory createActionTimer(Class<?> owner) {
        return new ActionTimerFactory(owner);
    }

    public ActionTimer createTimer() {
        return new ActionTimer(logger);
    }
}
