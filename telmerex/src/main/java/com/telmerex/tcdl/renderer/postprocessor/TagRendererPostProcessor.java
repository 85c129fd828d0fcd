package com.telmerex.tcdl.renderer.postprocessor;

import com.telmerex.deployer.ProcessingException;
import com.telmerex.tcdl.TransformContext;

/**
 * Work a tag renderer registers to be done once the whole content has been rendered.
 */
public interface TagRendererPostProcessor {

    /**
     * Runs after rendering, with the context of the rendering run.
     */
    void process(TransformContext context) throws ProcessingException;
}
