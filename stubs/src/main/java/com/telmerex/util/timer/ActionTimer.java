/*
 * Stand-in for the platform's ActionTimer (not available here): times named actions and logs
 * each one's duration at debug level.
 */
package com.telmerex.util.timer;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public final class ActionTimer {
    private final Logger logger;
    private final Map<String, Long> started = new HashMap<>();

    ActionTimer(Logger logger) {
        this.logger = logger;
    }

    public void startAction(String action) {
        started.put(action, System.nanoTime());
    }

    public void stopAndReportAction(String action) {
        Long start = started.remove(action);
        if (start != null && logger.isDebugEnabled()) {
            logger.debug("Action '{}' took {} microseconds", action, (System.nanoTime() - start) / 1000);
        }
    }
}
