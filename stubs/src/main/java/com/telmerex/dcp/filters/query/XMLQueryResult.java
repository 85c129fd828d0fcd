/* Stand-in for the platform's XMLQueryResult (not available here): the result of a query as XML, to be transformed with an XSLT. */
package com.telmerex.dcp.filters.query;

import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class XMLQueryResult {
    private final String xml;

    public XMLQueryResult(String xml) {
        this.xml = xml;
    }

    /** A new source over the XML on each call (a source can be read once); null when there is no XML. */
    public Source getXMLTransformSource() {
        return xml == null ? null : new StreamSource(new StringReader(xml));
    }
}
