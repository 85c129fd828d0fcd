/*
 * Inserts a component presentation into the tag body. The setters take the component URI, template
 * URI and type from the tag. doStartTag builds a ComponentPresentationAssembler for the item URI
 * held in the transform context and appends that assembler's content for the component and
 * template, and doEndTag hands the body back. The context's item URI is the value
 * ContentHeaderTagRenderer stores there, so the assembler works for that item.
 */
package com.telmerex.tcdl.renderer;

import com.telmerex.dynamiccontent.ComponentPresentationAssembler;
import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.transformer.TCDLTransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderer for <ComponentPresentationTag> tag from TCDL language.
 *
 */
public class ComponentPresentationTagRenderer implements TagRenderer {

	private static final Logger LOG = LoggerFactory.getLogger(ComponentPresentationTagRenderer.class);

	private boolean isEmbedded;

	private String componentURI;

	private String templateURI;

	/**
	 * The URI of the Component that should be shown.
	 */
	public void setRequiredComponentURI(String requiredComponentURI) {
		this.componentURI = requiredComponentURI;
	}

	/**
	 * The URI of the template as which this item be rendered.
	 */
	public void setRequiredTemplateURI(String requiredTemplateURI) {
		this.templateURI = requiredTemplateURI;
	}

	/**
	 * Type of the component presentation that should be shown.
	 */
	public void setRequiredType(String type) {
		// Only the exact, case-sensitive value "Embedded" sets the flag. Any other value, or null,
		// leaves it false, and then doStartTag fetches and appends the content.
		this.isEmbedded = "Embedded".equals(type);
	}

	public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

		if (this.isEmbedded == false) {
			String itemURI = context.getItemURI();

			LOG.debug("Rendering embedded ComponentPresentation componentURI: " + componentURI + " and template: " + templateURI);

			ComponentPresentationAssembler cpAssembler = new ComponentPresentationAssembler(itemURI);
			// A new assembler is built on every call, and the context's render parameters are
			// passed along with both URIs.
			tagBody.append(cpAssembler.getContent(componentURI, templateURI, context.getRenderParameters()));
		}

		return 0;
	}

	public String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) throws TCDLTransformerException {

		return tagBody.toString();
	}

	public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
		return false;
	}

}
