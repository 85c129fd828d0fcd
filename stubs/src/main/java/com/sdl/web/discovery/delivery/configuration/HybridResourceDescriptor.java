/* Stand-in for the platform's HybridResourceDescriptor (not available here): a discovery-service resource paired with an XML one; here the XML side is loaded under the OData side's resource name. */
package com.sdl.web.discovery.delivery.configuration;

import com.sdl.delivery.configuration.xml.XMLResourceDescriptor;

public class HybridResourceDescriptor {
    private final ODataResourceDescriptor oDataResourceDescriptor;
    private final XMLResourceDescriptor xmlResourceDescriptor;

    public HybridResourceDescriptor(ODataResourceDescriptor oDataResourceDescriptor,
            XMLResourceDescriptor xmlResourceDescriptor) {
        this.oDataResourceDescriptor = oDataResourceDescriptor;
        this.xmlResourceDescriptor = xmlResourceDescriptor;
    }

    public ODataResourceDescriptor getODataResourceDescriptor() {
        return oDataResourceDescriptor;
    }

    public XMLResourceDescriptor getXmlResourceDescriptor() {
        return xmlResourceDescriptor;
    }
}
