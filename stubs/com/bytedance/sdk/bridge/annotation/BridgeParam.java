// Stand-in for the bridge SDK's BridgeParam: names the call parameter a method argument is taken from, with its default.
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
    String value();

    boolean required() default false;

    String defaultString() default "";

    int defaultInt() default 0;

    boolean defaultBoolean() default false;
}
