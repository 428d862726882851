/*
 * Single-method callback that receives a VipInfo object through onVipInfo.
 */
package com.alvabex.tv.plugin.common.business.vip.listener;

import com.alvabex.tv.plugin.library.common.model.VipInfo;

/**
 * 监听用户VIP信息
 */
public interface VipInfoListener {

    void onVipInfo(VipInfo vipInfo);

}
