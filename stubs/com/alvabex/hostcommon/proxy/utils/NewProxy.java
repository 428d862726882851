// Stand-in for the host app's NewProxy marker: names the host version from which a member is used.
package com.alvabex.hostcommon.proxy.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NewProxy {
    int version();
}
