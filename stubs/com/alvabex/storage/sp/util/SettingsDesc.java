// Replacement for the maker's settings library: the human-readable description of a settings field.
package com.alvabex.storage.sp.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SettingsDesc {
    String value() default "";
}
