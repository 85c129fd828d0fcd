/*
 * Stand-in for the platform's TCMURI (not available here): parses and builds item URIs of the
 * form "tcm:P-I[-T[-vV]]" (publication, item, item type, version; type 16 when left out).
 */
package com.telmerex.util;

import java.text.ParseException;

public class TCMURI {
    private static final String PREFIX = "tcm:";
    private static final int DEFAULT_ITEM_TYPE = 16;

    private final int publicationId;
    private final int itemId;
    private final int itemType;
    private final int version;

    public TCMURI(String uri) throws ParseException {
        if (uri == null || !uri.startsWith(PREFIX)) {
            throw new ParseException("Not a TCM URI: " + uri, 0);
        }
        String[] parts = uri.substring(PREFIX.length()).split("-");
        if (parts.length < 2 || parts.length > 4) {
            throw new ParseException("Not a TCM URI: " + uri, PREFIX.length());
        }
        try {
            publicationId = Integer.parseInt(parts[0]);
            itemId = Integer.parseInt(parts[1]);
            itemType = parts.length > 2 ? Integer.parseInt(parts[2]) : DEFAULT_ITEM_TYPE;
            if (parts.length > 3 && !parts[3].startsWith("v")) {
                throw new ParseException("Bad version in TCM URI: " + uri, PREFIX.length());
            }
            version = parts.length > 3 ? Integer.parseInt(parts[3].substring(1)) : 0;
        } catch (NumberFormatException e) {
            throw new ParseException("Not a TCM URI: " + uri, PREFIX.length());
        }
    }

    public TCMURI(int publicationId, int itemId, int itemType, int version) {
        this.publicationId = publicationId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.version = version;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return PREFIX + publicationId + "-" + itemId + "-" + itemType + (version > 0 ? "-v" + version : "");
    }
}
