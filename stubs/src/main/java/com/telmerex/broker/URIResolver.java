/*
 * Stand-in for the platform's broker URIResolver (not available here): resolves the document()
 * calls of an XSLT run for one publication. A TCM URI href ("tcm:P-I[-T]") resolves to the content
 * of the XML component presentation of component I stored in this publication (the first one, when
 * several templates make XML of it); a TCM URI with none stored is a TransformerException. Any
 * other href is left to the default resolution (null).
 */
package com.telmerex.broker;

import com.telmerex.storage.FileStore;
import com.telmerex.storage.StoredItem;
import com.telmerex.storage.util.ComponentPresentationTypeEnum;
import com.telmerex.util.TCMURI;

import java.io.StringReader;
import java.text.ParseException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

public class URIResolver implements javax.xml.transform.URIResolver {
    private final int publicationId;

    public URIResolver(int publicationId) {
        this.publicationId = publicationId;
    }

    @Override
    public Source resolve(String href, String base) throws TransformerException {
        if (href == null || !href.startsWith("tcm:")) {
            return null;
        }
        try {
            TCMURI uri = new TCMURI(href);
            for (StoredItem item : FileStore.getInstance().find("componentPresentation",
                    "publicationId", String.valueOf(publicationId), "componentId", String.valueOf(uri.getItemId()))) {
                if (ComponentPresentationTypeEnum.forType(item.get("type")) == ComponentPresentationTypeEnum.XML) {
                    return new StreamSource(new StringReader(item.getText()), href);
                }
            }
        } catch (ParseException | StorageException e) {
            throw new TransformerException("Could not resolve " + href, e);
        }
        throw new TransformerException("No XML stored for " + href + " in publication " + publicationId);
    }
}
