package com.telmerex.web.jsp;

import com.telmerex.dcp.JSPComponentPresentation;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Includes the file of a JSP Component Presentation into the current response through the request
 * dispatcher.
 */
public class JSPProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(JSPProcessor.class);

    private final ServletRequest request;
    private final ServletResponse response;
    private final ServletContext servletContext;

    private final JspWriter jspWriter;

    /**
     * Initialize the JSPProcessor.
     *
     * @param page the current JSPPage.
     */
    public JSPProcessor(JSPPage page) {
        PageContext pageContext = page.getPageContext();
        request = pageContext.getRequest();
        response = pageContext.getResponse();
        servletContext = pageContext.getServletContext();
        jspWriter = pageContext.getOut();
        // Store the page object for future use of userId, objectId retrieval
        request.setAttribute("JSPPage", page);
    }

    /**
     * Initialize the JSPProcessor from a servlet context, request and response, without a JspWriter.
     */
    public JSPProcessor(ServletContext servletContext, ServletRequest request, ServletResponse response) {
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
        // No JspWriter is available here, so HTTP responses are wrapped with a null writer in run.
        this.jspWriter = null;
    }

    /**
     * Run the Component Presentation using the RequestDispatcher RequestDispatcher.include(ServletRequest request,
     * ServletResponse response)
     *
     * @param componentPresentation The Component Presentation to process.
     */
    public void run(JSPComponentPresentation componentPresentation) {
        try {
            String absolutePath = componentPresentation.getFileLocation();
            if (absolutePath == null) {
                LOG.error("JSPProcessor: Can not process - component presentation has null file location");
                return;
            }
            LOG.debug("JSPProcessor.run(...) absolutePath of cp: " + absolutePath);

            // Calculate the relative path from the web context root.
            String documentRoot = servletContext.getRealPath("/");
            LOG.debug("JSPProcessor.run(...) documentroot " + documentRoot);

            String relativePath = getRelativePath(documentRoot, absolutePath);

            if (relativePath != null) {
                LOG.debug("Including relativePath DCP: {}", relativePath);
                // HTTP responses are wrapped together with the page's JspWriter before the
                // include.
                if (response instanceof HttpServletResponse) {
                    request.getRequestDispatcher(relativePath)
                            .include(request, new ResponseWrapper((HttpServletResponse) response, jspWriter));
                } else {
                    request.getRequestDispatcher(relativePath).include(request, response);
                }
            }
        } catch (IOException | ServletException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Returns relative path of JSP Component presentation
     * @param documentRootPath Document root of publishing configration
     * @param absComponentPath Absolute Path of JSP Component Presentation
     * @return Relative path of JSP Component presentation
     */
    protected String getRelativePath(String documentRootPath, String absComponentPath) {
        String result = null;
        if (documentRootPath == null || absComponentPath == null) {
            LOG.error("JSPProcessor.run(...) Could not determine relativepath of JSP ComponentPresentation");
        } else {
            try {
                String componentPath = new File(absComponentPath).getCanonicalPath();
                String rootPath = new File(documentRootPath).getCanonicalPath();

                // The raw strings are tried first. If the component path does not start with the
                // root as given, canonical paths are compared instead, which resolves relative
                // segments and symbolic links.
                int idx = absComponentPath.indexOf(documentRootPath);
                if (idx == 0) {
                    return getRelativePath(idx, documentRootPath, absComponentPath);
                } else {
                    idx = (idx != 0) ? componentPath.indexOf(rootPath) : idx;
                    if (idx == 0) {
                        return getRelativePath(idx, rootPath, componentPath);
                    } else {
                        LOG.error("JSPProcessor.run(...) The JSP ComponentPresentation is not located in the documentroot of your website; "
                                + rootPath + ";" + componentPath);
                    }
                }
            } catch (IOException ex) {
                LOG.error("Unable to obtain canonical paths for " + documentRootPath + ";" + absComponentPath, ex);
            }
        }
        return result;
    }

    /**
     * Strips the root path from the component path, keeping a leading separator, and uses '/' as separator.
     * A component path that does not go on with a separator after the root, such as a sibling folder whose
     * name begins with the root's, lies outside the root and gives null.
     */
    private String getRelativePath(int index, String rootPath, String compPath) {
        // The separator that ends the root is kept so the result stays context-relative. For
        // example, root "/var/www/" with "/var/www/cp/a.jsp" gives "/cp/a.jsp", and root
        // "C:\site\" with "C:\site\cp\a.jsp" gives "/cp/a.jsp" as well.
        int relativePathIndex = rootPath.length();
        if (relativePathIndex > 0 && (rootPath.charAt(relativePathIndex - 1) == '/' || rootPath.charAt(relativePathIndex - 1) == '\\')) {
            relativePathIndex--;
        }
        String relativePath = compPath.substring(relativePathIndex).replace('\\', '/');
        return relativePath.startsWith("/") ? relativePath : null;
    }

}
