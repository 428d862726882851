/*
 * Receives the VIP info once it has been loaded.
 */
package com.alvabex.tv.plugin.vip.callback;

import com.alvabex.tv.plugin.library.common.model.VipInfo;

public interface VipInfoCallback {
    void onVipInfoLoaded(VipInfo vipInfo);
}
