package com.telmerex.tcdl;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * State shared by the tags of one TCDL processing run: the item URI, the render parameters, the
 * properties set by tags and the global execution arguments of the caller.
 */
public class TransformContext {

    private String itemURI;
    private final Map<String, String> renderParameters;
    private final GlobalExecutionArguments globalExecutionArguments;
    private final Map<String, Object> properties = new HashMap<>();
    private boolean tagBodyCodeBlock;

    public TransformContext(String itemURI, Map<String, String> renderParameters, GlobalExecutionArguments globalExecutionArguments) {
        this.itemURI = itemURI;
        this.renderParameters = renderParameters;
        this.globalExecutionArguments = globalExecutionArguments;
    }

    public String getItemURI() {
        return itemURI;
    }

    public void setItemURI(String itemURI) {
        this.itemURI = itemURI;
    }

    public Map<String, String> getRenderParameters() {
        return renderParameters;
    }

    /**
     * Returns the property set in this context, else the global execution argument of that name,
     * else the default value.
     */
    public Object getProperty(String name, Object defaultValue) {
        Object value = properties.get(name);
        if (value == null && globalExecutionArguments != null) {
            value = globalExecutionArguments.getArgument(name).orElse(null);
        }
        return value == null ? defaultValue : value;
    }

    /**
     * Sets a property visible to every tag that is rendered after this call.
     */
    public void setGlobalProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Whether the body being rendered is a code block, as the enclosing tag's renderer requires.
     */
    public boolean isTagBodyCodeBlock() {
        return tagBodyCodeBlock;
    }

    void setTagBodyCodeBlock(boolean tagBodyCodeBlock) {
        this.tagBodyCodeBlock = tagBodyCodeBlock;
    }

    public Optional<GlobalExecutionArguments> getGlobalExecutionArguments() {
        return Optional.ofNullable(globalExecutionArguments);
    }
}
