/*
 * Stand-in for the platform's CMURI (not available here): a content manager URI
 * "namespace:P-I[-T]", parsed like a TCM URI but with any namespace; NULL_URI stands for none.
 */
package com.telmerex.util;

import java.text.ParseException;

public class CMURI {
    public static final CMURI NULL_URI = new CMURI("tcm", 0, 0, 0);

    private final String namespace;
    private final int publicationId;
    private final int itemId;
    private final int itemType;

    public CMURI(String uri) throws ParseException {
        int colon = uri == null ? -1 : uri.indexOf(':');
        if (colon < 1) {
            throw new ParseException("Not a CM URI: " + uri, 0);
        }
        TCMURI parsed = new TCMURI("tcm" + uri.substring(colon));
        namespace = uri.substring(0, colon);
        publicationId = parsed.getPublicationId();
        itemId = parsed.getItemId();
        itemType = parsed.getItemType();
    }

    private CMURI(String namespace, int publicationId, int itemId, int itemType) {
        this.namespace = namespace;
        this.publicationId = publicationId;
        this.itemId = itemId;
        this.itemType = itemType;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return namespace + ":" + publicationId + "-" + itemId + "-" + itemType;
    }
}
