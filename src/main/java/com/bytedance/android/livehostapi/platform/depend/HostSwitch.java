/*
 * A single on/off query, answered by implementations through isEnabled.
 */
package com.bytedance.android.livehostapi.platform.depend;

public interface HostSwitch {
    boolean isEnabled();
}
