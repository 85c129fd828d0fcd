/* Stand-in for the platform's ConfigItem annotation (not available here): names the configuration area a capability type belongs to. */
package com.sdl.web.discovery.datalayer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigItem {
    String area();
}
