/* Stand-in for the platform's XMLComponentPresentation (not available here): a component presentation whose content is XML, to be transformed with its template's XSLT. */
package com.telmerex.dcp;

public class XMLComponentPresentation extends ComponentPresentation {
    private final String encoding;

    public XMLComponentPresentation(int publicationId, int componentId, int componentTemplateId, String content,
            boolean dynamic, String encoding) {
        super(publicationId, componentId, componentTemplateId, content, dynamic);
        this.encoding = encoding == null ? "UTF-8" : encoding;
    }

    /**
     * The XML content. With withDeclaration, it starts with an XML declaration naming the stored
     * encoding (one is added when the content has none); without, it is the content as stored.
     */
    public String getContent(boolean withDeclaration) {
        String content = getContent();
        if (!withDeclaration || content == null || content.stripLeading().startsWith("<?xml")) {
            return content;
        }
        return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" + content;
    }
}
