/*
 * Maps each NetworkUtils.NetworkType constant, by its ordinal, to a small case number for
 * switch-style dispatch.
 */
package com.alvabex.tv.plugin.browser.jsbridge.helper;

import com.bytedance.common.utility.NetworkUtils;

// Ordinal lookup table used when switching over NetworkUtils.NetworkType
public final class NetworkTypeMap {
    /**
     * The array is indexed by NetworkType.ordinal() and sized to the enum's constant count. The
     * static block fills it with 1 through 12 in the listed order, so the WIFI slot holds 10 and
     * the MOBILE_5G slot holds 9. A constant the block does not assign keeps the default 0, which
     * matches no listed case.
     */
    public static final int[] $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType = new int[NetworkUtils.NetworkType.values().length];

    static {
        // Numbering starts at 1, which leaves 0 to mean a constant with no entry.
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.NONE.ordinal()] = 2;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE.ordinal()] = 3;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE_2G.ordinal()] = 4;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE_3G.ordinal()] = 5;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE_3G_H.ordinal()] = 6;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE_3G_HP.ordinal()] = 7;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE_4G.ordinal()] = 8;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.MOBILE_5G.ordinal()] = 9;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.WIFI.ordinal()] = 10;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.WIFI_24GHZ.ordinal()] = 11;
        $SwitchMap$com$bytedance$common$utility$NetworkUtils$NetworkType[NetworkUtils.NetworkType.WIFI_5GHZ.ordinal()] = 12;
    }
}
