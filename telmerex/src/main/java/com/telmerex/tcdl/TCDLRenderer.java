package com.telmerex.tcdl;

import com.telmerex.deployer.ProcessingException;
import com.telmerex.tcdl.renderer.postprocessor.TagRendererPostProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * TCDL engine in RENDER mode: like {@link TCDLTransformer}, and the post-processors that tags register
 * in the context property "tagPostProcessors" run once the content is rendered.
 */
public class TCDLRenderer extends TCDLTransformer {

    private static final String POST_PROCESSORS_PROPERTY = "tagPostProcessors";

    @Override
    protected void beforeRendering(TransformContext context) {
        context.setGlobalProperty(POST_PROCESSORS_PROPERTY, new ArrayList<TagRendererPostProcessor>());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void afterRendering(TransformContext context) throws ProcessingException {
        List<TagRendererPostProcessor> postProcessors =
                (List<TagRendererPostProcessor>) context.getProperty(POST_PROCESSORS_PROPERTY, new ArrayList<TagRendererPostProcessor>());
        for (TagRendererPostProcessor postProcessor : postProcessors) {
            postProcessor.process(context);
        }
    }
}
