/*
 * Stand-in for the platform's CMURI (not available here): a content manager URI
 * "namespace:P-I[-T]", parsed like a TCM URI but with any namespace; NULL_URI stands for none.
 */
package com.telmerex.util;

import java.text.ParseException;

public class CMURI {
    public static final CMURI NULL_URI = new CMURI("tcm", new TCMURI(0, 0, 0, 0));

    private final String namespace;
    private final TCMURI tcmUri;

    public CMURI(String uri) throws ParseException {
        int colon = uri == null ? -1 : uri.indexOf(':');
        if (colon < 1) {
            throw new ParseException("Not a CM URI: " + uri, 0);
        }
        namespace = uri.substring(0, colon);
        tcmUri = new TCMURI("tcm" + uri.substring(colon));
    }

    private CMURI(String namespace, TCMURI tcmUri) {
        this.namespace = namespace;
        this.tcmUri = tcmUri;
    }

    @Override
    public String toString() {
        return namespace + tcmUri.toString().substring("tcm".length());
    }
}
