// Replacement for the platform SDK's retrofit-style annotation @POST (an HTTP POST request).
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface POST {
    /** Relative or absolute URL; empty when a @Url parameter gives it. */
    String value() default "";
}
