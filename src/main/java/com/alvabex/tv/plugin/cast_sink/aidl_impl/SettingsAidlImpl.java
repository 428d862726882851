/*
 * Answers player-configuration queries over the IPlayerConfig binder interface by reading plugin
 * settings, cast settings and local defaults. Several getters catch any Throwable and fall back to
 * false, so a missing settings instance or a failing read turns the feature off instead of failing
 * the remote call. Three getters return a fixed true.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl;

import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.tv.aidl.cast.IPlayerConfig;
import com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku.DanmakuReflectHelper;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

public final class SettingsAidlImpl extends IPlayerConfig.Stub {

    @Override
    public boolean isMuted() {
        boolean enabled = false;
        try {
            PluginSettings inst = PluginSettings.inst();
            if (inst != null) {
                // The answer is the enable state of mLandVideo1080pPlusEnable; a null instance or
                // item keeps false.
                IntItem intItem = inst.mLandVideo1080pPlusEnable;
                if (intItem != null) {
                    enabled = intItem.enable();
                }
            }
        } catch (Throwable ignored) {
        }
        return enabled;
    }

    @Override
    public boolean isSoftDecode() {
        boolean enabled = false;
        try {
            // Only a throw here triggers the fallback below; a normal false return is kept as is.
            enabled = PlayerLocalDefaultSettings.isCastLandVideoOpen4K30();
        } catch (Throwable th) {
            // fall back to the plugin setting when the local default is unavailable
            try {
                PluginSettings inst = PluginSettings.inst();
                if (inst != null) {
                    IntItem intItem = inst.mLandVideo4K30Enable;
                    if (intItem != null) {
                        enabled = intItem.enable();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return enabled;
    }

    @Override
    public boolean isSubtitleEnabled() {
        boolean enabled = false;
        try {
            // The white flag is checked first, so when both flags are on the result is false; the
            // local default is4K30Black decides only when neither flag is set.
            if (CastSettings.INSTANCE.getCastLive4K30WhiteEnable()) {
                return false;
            }
            if (CastSettings.INSTANCE.getCastLive4K30BlackEnable()) {
                return true;
            }
            enabled = PlayerLocalDefaultSettings.is4K30Black();
        } catch (Throwable ignored) {
        }
        return enabled;
    }

    @Override
    public boolean isDanmakuEnabled() {
        // True only when cast danmaku is enabled and either the device is not a lower device or
        // its lower-device switch is not 0; e.g. a lower device with the switch at 0 gets false,
        // with 1 gets true.
        return DanmakuReflectHelper.Companion.isCastDanmakuEnabled() && (!PlayerLocalDefaultSettings.isLowerDevice() || !isLowerDeviceDanmakuDisabled());
    }

    private final boolean isLowerDeviceDanmakuDisabled() {
        boolean disabled = false;
        try {
            Integer value = (Integer) PluginSettings.inst().castDanmakuEnableOfLowerDevice.get();
            // Only an explicit 0 disables; null, any other value or a failed read or cast leaves
            // danmaku allowed.
            if (value != null && value.intValue() == 0) {
                disabled = true;
            }
        } catch (Throwable ignored) {
        }
        return disabled;
    }

    @Override
    public boolean isAutoNext() {
        return CastSettings.INSTANCE.getListPlayEnabled();
    }

    @Override
    public boolean isLoopPlay() {
        return PlayerLocalDefaultSettings.verifyLandH265FromOSPlayer();
    }

    /**
     * Fixed answers: full screen, preload and hardware decode are always reported as on.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isPreload() {
        return true;
    }

    @Override
    public boolean isHardwareDecode() {
        return true;
    }

}
