package com.telmerex.tcdl.renderer;

import com.telmerex.dynamiccontent.TaxonomyAssembler;
import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.transformer.TCDLTransformerException;

/**
 * Renderer for <Taxonomy> tag from TCDL language.
 *
 */
public class TaxonomyTagRenderer implements TagRenderer {

    private String taxonomyURI;

    private String contextKeyword;

    /**
     * Defaults: the root and empty keywords are shown, the description is hidden, there is no
     * redirect page, and "Keyword" is the parameter name, unless the tag sets them.
     */
    private boolean showRoot = true;

    private boolean showEmptyKeywords = true;
    
    private String pageRedirect = "";
    
    private String keywordParameterName = "Keyword";

    private boolean showDescription = false;

    public int doStartTag(Tag currentTag, StringBuffer tagBody, TransformContext context, OutputDocument outputDocument) throws TCDLTransformerException {

        // A null or empty taxonomy URI renders nothing, and a null assembly result adds nothing
        // either.
        if (this.taxonomyURI != null && !this.taxonomyURI.equals("")) {
            TaxonomyAssembler taxAssembler = new TaxonomyAssembler();
            StringBuffer assembledTaxonomy = taxAssembler.assembleTaxonomy(this.taxonomyURI, this.contextKeyword, this.showRoot,
                    this.showEmptyKeywords, this.showDescription, this.pageRedirect, this.keywordParameterName);
            if (assembledTaxonomy != null)
                tagBody.append(assembledTaxonomy.toString());
        }
        
        return 0;
    }

    public String doEndTag(Tag currentTag, StringBuffer tagBody, TransformContext context, OutputDocument outputDocument) throws TCDLTransformerException {

        return tagBody.toString();
    }

    public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
        return false;
    }

    /**
     * Set the URI of the taxonomy to render
     * @param taxonomyURI the URI of the taxonomy to render
     */
    public void setTaxonomyURI(String taxonomyURI) {
        this.taxonomyURI = taxonomyURI;
    }

    /**
     * Set the page redirect references
     * @param pageRedirect page where the taxonomy will be redirected
     */
    public void setPageRedirect(String pageRedirect) {
    	this.pageRedirect = pageRedirect;
    }
    
    /**
     * Set the Keyword parameter name
     * @param keywordParameterName the keyword parameter name
     */
    public void setKeywordParameterName(String keywordParameterName) {
    	this.keywordParameterName = keywordParameterName;
    }
    
    /**
     * @param contextKeyword the keyword which is the current context
     */
    public void setContextKeyword(String contextKeyword) {
        this.contextKeyword = contextKeyword;
    }

    /**
     * Should root element of the taxonomy be show in the rendering.
     * @param showRoot whether to show root element or not
     */
    public void setShowRoot(String showRoot) {
        // Only "true", in any case, enables the flag. Any other value, including null, turns it
        // off and overrides the true default.
        this.showRoot = "true".equalsIgnoreCase(showRoot);
    }

    /**
     * Should empty keywords be shown in the rendering.
     * @param showEmptyKeywords whether to show empty keywords or not
     */
    public void setShowEmptyKeywords(String showEmptyKeywords) {
        this.showEmptyKeywords =  "true".equalsIgnoreCase(showEmptyKeywords);
    }

    /**
     * Should description element of the taxonomy be show in the rendering.
     * @param showDescription whether to show the description or not
     */
    public void setShowDescription(String showDescription) {
        this.showDescription = "true".equalsIgnoreCase(showDescription);
    }
}
