/*
 * Single-method callback that is handed a UserVipInfo object.
 */
package com.alvabex.tv.plugin.common.business.vip.listener;

import com.alvabex.tv.plugin.library.common.model.UserVipInfo;

public interface UserVipStatusListener {
    void onVipStatusChange(UserVipInfo userVipInfo);

}
