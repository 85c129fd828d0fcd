package com.telmerex.tcdl;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Named arguments handed in by the caller of a TCDL processing run, e.g. the user or link settings.
 */
public class GlobalExecutionArguments {

    private final Map<String, Object> arguments;

    public GlobalExecutionArguments(Map<String, Object> arguments) {
        this.arguments = new HashMap<>(arguments);
    }

    public Optional<Object> getArgument(String name) {
        return Optional.ofNullable(arguments.get(name));
    }

    public Object getArgument(String name, Object defaultValue) {
        return getArgument(name).orElse(defaultValue);
    }
}
