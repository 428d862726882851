// Stand-in for the live SDK's marker for requests answered in protobuf.
package com.bytedance.android.live.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PbRequest {
    SwitchType value();

    enum SwitchType {
        ROOM
    }
}
