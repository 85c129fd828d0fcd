/*
 * Deprecated JSP-package front for the dynamic-content assembler of the same simple name: each
 * constructor builds one wrapped instance, and both getContent overloads hand their arguments
 * straight to it and return its string unchanged.
 */
package com.telmerex.web.jsp;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Assembler to use with JSP Component Presentations: invokes {@link com.telmerex.dynamiccontent.ComponentPresentationAssembler}
 */
@Deprecated
public class ComponentPresentationAssembler {

    /**
     * Set once by whichever constructor runs, so every getContent call goes to the same delegate.
     */
    private final com.telmerex.dynamiccontent.ComponentPresentationAssembler wrappedAssembler;

    @Deprecated
    public ComponentPresentationAssembler(JSPPage page) {
        wrappedAssembler = new com.telmerex.dynamiccontent.ComponentPresentationAssembler(page);
    }

    @Deprecated
    public ComponentPresentationAssembler(String publicationURI, ServletContext servletContext, ServletRequest request, ServletResponse response) {
        wrappedAssembler = new com.telmerex.dynamiccontent.ComponentPresentationAssembler(publicationURI, servletContext, request, response);
    }

    @Deprecated
    public String getContent(int componentId, int componentTemplateId) {
        return wrappedAssembler.getContent(componentId, componentTemplateId);
    }

    /**
     * The URI overload and the id overload stay separate; neither form is converted into the other
     * here.
     */
    @Deprecated
    public String getContent(String componentURI, String componentTemplateURI) {
        return wrappedAssembler.getContent(componentURI, componentTemplateURI);
    }
}
