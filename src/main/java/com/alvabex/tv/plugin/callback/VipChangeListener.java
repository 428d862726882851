/*
 * Callback handed the user's VIP info when a VIP change is reported.
 */
package com.alvabex.tv.plugin.callback;

import com.alvabex.tv.plugin.library.common.model.UserVipInfo;

public interface VipChangeListener {

    void onVipChanged(UserVipInfo userVipInfo);
}
