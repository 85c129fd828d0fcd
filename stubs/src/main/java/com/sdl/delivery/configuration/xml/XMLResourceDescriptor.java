/* Stand-in for the platform's XMLResourceDescriptor (not available here): names an XML configuration on the classpath, its schema and its stylesheet. */
package com.sdl.delivery.configuration.xml;

public class XMLResourceDescriptor {
    private final String file;
    private final String schema;
    private final String stylesheet;

    public XMLResourceDescriptor(String file, String schema, String stylesheet) {
        this.file = file;
        this.schema = schema;
        this.stylesheet = stylesheet;
    }

    public String getFile() {
        return file;
    }

    public String getSchema() {
        return schema;
    }

    public String getStylesheet() {
        return stylesheet;
    }
}
