// Stand-in for the Wasu video SDK's config annotation: the key a config field is read under.
package com.nornezo.setting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface property {
    String value();
}
