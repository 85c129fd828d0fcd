/* Stand-in for the platform's WebCapability (not available here): marks the "Web" configuration area. */
package com.sdl.web.discovery.datalayer.model;

import com.sdl.web.discovery.datalayer.annotations.ConfigItem;

@ConfigItem(area = "Web")
public class WebCapability {
}
