package com.telmerex.dynamiccontent;

import com.telmerex.dcp.ComponentPresentation;
import com.telmerex.dcp.ComponentPresentationFactory;
import com.telmerex.dcp.JSPComponentPresentation;
import com.telmerex.dcp.XMLComponentPresentation;
import com.telmerex.deployer.ProcessingException;
import com.telmerex.tcdl.TCDLMode;
import com.telmerex.tcdl.TCDLProcessor;
import com.telmerex.util.TCMURI;
import com.telmerex.util.timer.ActionTimer;
import com.telmerex.util.timer.ActionTimerFactory;
import com.telmerex.web.XSLTProcessor;
import com.telmerex.web.jsp.JSPPage;
import com.telmerex.web.jsp.JSPProcessor;
import com.telmerex.web.jsp.JSPXSLTProcessor;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ComponentPresentationAssembler class can be used to get content of a 
 * ComponentPresentation. The content can be retrieved as stored 
 * or (in case of dynamic ComponentPresentation) rendered by TCDL processor.
 * CP content which is the result of rendering is not cached by this class.
 */
public class ComponentPresentationAssembler
{
    /**
     * Logs construction failures. The constructors catch URI parse errors and log them instead of
     * rethrowing.
     */
    private static final Logger LOG = LoggerFactory.
            getLogger(ComponentPresentationAssembler.class);
    
    private static final ActionTimerFactory ACTION_TIMER_FACTORY
            = ActionTimerFactory.createActionTimer(
                    ComponentPresentationAssembler.class);

    /**
     * The factory is always bound to the publicationId resolved in the constructor, including the
     * -1 fallback.
     */
    private ComponentPresentationFactory cpFactory = null;
    /**
     * Stays -1 when a URI constructor cannot parse its argument. The factory is then built for
     * publication -1.
     */
    private int publicationId = -1;

    private XSLTProcessor xsltProcessor = null;
    private JSPProcessor jspProcessor = null;
    /**
     * Only the JSPPage constructor sets this. The XSLT branch of getContent is therefore reachable
     * only for assemblers built from a page.
     */
    private JSPPage page = null;


    /**
     * Constructor needs the publication ID to get CP content
     *
     * @param publicationId the ID of the publication for context of language
     */
    public ComponentPresentationAssembler(int publicationId)
    {
        // The plain id constructor sets no processors. Every CP then goes through the
        // stored-content or TCDL path.
        this.publicationId = publicationId;
        cpFactory = new ComponentPresentationFactory(publicationId);
    }


    /**
     * Constructor needs a TCM URI from which it will extract the publication
     * ID used for context of language
     *
     * @param itemURI String representing the tcm URI (e.g. "tcm:0-777-10000")
     */
    public ComponentPresentationAssembler(String itemURI)
    {
        try
        {
            // If parsing fails, publicationId keeps -1 and the object is still created. Later
            // lookups then run against publication -1.
            TCMURI parsedItemURI = new TCMURI(itemURI);
            publicationId = parsedItemURI.getPublicationId();
        }
        catch (ParseException e)
        {
            LOG.error("Unable to parse given " + itemURI, e);
        }
        cpFactory = new ComponentPresentationFactory(publicationId);
    }


    /**
     * Constructor extracts publication ID from given page
     * @param page The JSP page used to run/convert CP with
     */
    public ComponentPresentationAssembler(JSPPage page)
    {
        publicationId = page.getPublicationId();
        cpFactory = new ComponentPresentationFactory(publicationId);
        xsltProcessor = new JSPXSLTProcessor();
        jspProcessor = new JSPProcessor(page);
        this.page = page;
    }


    /**
     * Constructor extracts publication ID from given publication URI
     * @param publicationURI The TCM URI of the publication to get the publication id from
     * @param servletContext the servlet context 
     * @param request the servlet request
     * @param response the servlet response
     */
    public ComponentPresentationAssembler(String publicationURI, 
            ServletContext servletContext, ServletRequest request, ServletResponse response)
    {
        try
        {
            TCMURI publicationTCMURI = new TCMURI(publicationURI);
            publicationId = publicationTCMURI.getPublicationId();
        }
        catch (ParseException e)
        {
            LOG.error("ComponentPresentationAssembler Constructor could not parse specified " + publicationURI, e);
        }
        cpFactory = new ComponentPresentationFactory(publicationId);
        xsltProcessor = new JSPXSLTProcessor();
        // xsltProcessor is set here but page is not, so XML CPs from this assembler skip XSLT and
        // fall through to the stored-content or TCDL path.
        jspProcessor = new JSPProcessor(servletContext, request, response);
    }
    
    /**
     * Gets the content of a component presentation.
     * Also the content of dynamic CP is returned but this is NOT cached by this class.
     *
     * @param componentId the component id
     * @param componentTemplateId the component template id
     * @return the component presentation content
     */
    public String getContent(int componentId, int componentTemplateId)
    {
        // A fresh empty map is passed so the renderer always receives a non-null parameter map.
        return getContent(componentId, componentTemplateId, new HashMap<String, String>());
    }


    /**
     * Gets the component presentation content.
     *
     * @param componentId the component id
     * @param componentTemplateId the component template id
     * @param renderParameters rendering parameters
     * @return the component presentation content
     */
    public String getContent(int componentId, int componentTemplateId, Map<String, String> renderParameters)
    {
        ActionTimer actionTimer = ACTION_TIMER_FACTORY.createTimer();
        actionTimer.startAction("TCDL processing/rendering");
        actionTimer.startAction("Retrieve CP");
        ComponentPresentation cp = 
                cpFactory.getComponentPresentation(componentId, componentTemplateId);
        LOG.debug("ComponentPresentation.getContent(componentId={};templateId={}) found: {}",
                componentId, componentTemplateId, cp);
        actionTimer.stopAndReportAction("Retrieve CP");
        
        String foundContent = "";
        // When no CP is found, the empty string below is returned.
        if (cp != null)
        {           
            // A JSP CP is only run when its file exists on disk. Otherwise it falls through to the
            // stored or TCDL-rendered content.
            if (cp instanceof JSPComponentPresentation 
                    && jspProcessor != null 
                    && Files.exists(Paths.get(cp.getFileLocation())))
            {
                LOG.debug("ComponentPresentation.getContent(...) running JSP ComponentPresentation");
                // This branch leaves foundContent empty, so the method returns "" for JSP CPs.
                jspProcessor.run((JSPComponentPresentation) cp);
            }
            else if (cp instanceof XMLComponentPresentation 
                    && xsltProcessor != null 
                    && page != null)
            {
                LOG.debug("ComponentPresentation.getContent(...) rendering XML ComponentPresentation with XSLT");
                foundContent = xsltProcessor.getString((XMLComponentPresentation) cp, page.getId());
            }
            else
            {
                // Static CPs return their stored content unrendered and skip the TCDL processor
                // entirely.
                if (!cp.isDynamic())
                {
                    return cp.getContent();
                }

                try
                {
                    actionTimer.startAction("Load render proc");
                    TCDLProcessor rendererProcessor = TCDLProcessor.getInstance();
                    actionTimer.stopAndReportAction("Load render proc");

                    actionTimer.startAction("Render Process");
                    StringWriter target = new StringWriter();
                    // The render URI takes its publication from this assembler, not from the CP,
                    // so the constructor's publicationId (possibly -1) ends up in it.
                    rendererProcessor.process(new TCMURI(publicationId, componentId,
                            64, 0).toString(), cp.getContent(),
                            renderParameters, target, TCDLMode.RENDER, "",
                            null);

                    // This is assigned only after process returns. A ProcessingException therefore
                    // leaves the result as "".
                    foundContent = target.toString();
                    actionTimer.stopAndReportAction("Render Process");
                    actionTimer.stopAndReportAction("TCDL processing/rendering");
                }
                catch (ProcessingException e)
                {
                    LOG.error("Unable to render ComponentPresentation with componentId: "
                            + componentId + " and templateId: "
                            + componentTemplateId, e);
                }
            }
        }

        return foundContent;
    }


    /**
     * Gets the component presentation content.
     *
     * @param componentURI the component TCM URI
     * @param componentTemplateURI the component template TCM URI
     * @param renderingParameters rendering parameters
     * @return the component presentation content
     */
    public String getContent(String componentURI, String componentTemplateURI, Map<String, String> renderingParameters)
    {
        try
        {
            TCMURI cURI = new TCMURI(componentURI);
            TCMURI ctURI = new TCMURI(componentTemplateURI);

            // Only the item ids are taken from the URIs. The publication part is ignored in favour
            // of this assembler's publicationId.
            int componentId = cURI.getItemId();
            int componentTemplateId = ctURI.getItemId();
            return getContent(componentId, componentTemplateId,
                    renderingParameters != null ? renderingParameters : new HashMap<String, String>());
        }
        catch (ParseException e)
        {
            LOG.error("comp uri: " + componentURI + ", comp template uri: " + componentTemplateURI, e);
            // An unparsable URI yields an empty string, not an exception.
            return "";
        }
    }


    /**
     * Gets the component presentation content.
     *
     * @param componentURI the component TCM URI
     * @param componentTemplateURI the component template TCM URI
     * @return the component presentation content
     */
    public String getContent(String componentURI, String componentTemplateURI)
    {
        return getContent(componentURI, componentTemplateURI, new HashMap<String, String>());
    }
}
