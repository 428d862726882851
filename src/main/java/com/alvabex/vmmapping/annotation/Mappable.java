package com.alvabex.vmmapping.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class whose instances share their MappableKey fields with other instances that have
 * the same primary key in one of these mapping spaces.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mappable {
    String[] mappingSpaces();
}
