/* Stand-in for the platform's ODataResourceDescriptor (not available here): names a resource of the discovery service, which does not run here, so it holds nothing but its names. */
package com.sdl.web.discovery.delivery.configuration;

public class ODataResourceDescriptor {
    private final String file;
    private final String resourceName;

    public ODataResourceDescriptor(String file, String resourceName) {
        this.file = file;
        this.resourceName = resourceName;
    }

    public String getFile() {
        return file;
    }

    public String getResourceName() {
        return resourceName;
    }
}
