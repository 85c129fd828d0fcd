/* Stand-in for the platform's JSPComponentPresentation (not available here): a component presentation kept as a JSP file, included at run time. */
package com.telmerex.dcp;

public class JSPComponentPresentation extends ComponentPresentation {
    private final String fileLocation;

    public JSPComponentPresentation(int publicationId, int componentId, int componentTemplateId, String content,
            boolean dynamic, String fileLocation) {
        super(publicationId, componentId, componentTemplateId, content, dynamic);
        this.fileLocation = fileLocation;
    }

    /** The JSP file's path as stored; a relative path is relative to the working directory. */
    @Override
    public String getFileLocation() {
        return fileLocation;
    }
}
