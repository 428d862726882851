/*
 * A process-wide static flag, false until other code sets it.
 */
package com.alvabex.tv.plugin.longvideo.base.item.channel;

public class ChannelState {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
