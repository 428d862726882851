/*
 * Two channel gates, one for IPTV purchase and one for the IPTV VIP channel. Each returns true on
 * any of the same seven provincial channels checked by ChannelUtils, and otherwise falls back to
 * its own PluginSettings flag.
 */
package com.alvabex.tv.plugin.common.business.longvideo.check;

import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class IptvPurchaseChecker {
    /**
     * Short-circuit evaluation reads mEnableIptvPurchase only when no channel matched; the cast
     * then unboxes its value to boolean.
     */
    public static boolean isIptvPurchaseEnabled() {
        return ChannelUtils.isJiangsu()
                || ChannelUtils.isShaanxi()
                || ChannelUtils.isGuangxi()
                || ChannelUtils.isHunan()
                || ChannelUtils.isChongqing()
                || ChannelUtils.isGuangxiBestv()
                || ChannelUtils.isInnerMongolia()
                || (Boolean) PluginSettings.inst().mEnableIptvPurchase.get();
    }

    public static boolean isIptvVipChannel() {
        return ChannelUtils.isJiangsu()
                || ChannelUtils.isShaanxi()
                || ChannelUtils.isGuangxi()
                || ChannelUtils.isHunan()
                || ChannelUtils.isChongqing()
                || ChannelUtils.isGuangxiBestv()
                || ChannelUtils.isInnerMongolia()
                || (Boolean) PluginSettings.inst().mIsIptvVipChannel.get();
    }
}
