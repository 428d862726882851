/*
 * Exposes the player default settings through ICastPlayerLocalDefaultSettings. Each of the nine
 * boolean methods returns the same-named static PlayerLocalDefaultSettings flag directly, with no
 * caching or extra logic, so every read reflects the static call made at that moment.
 */
package com.alvabex.tv.plugin.cast_sink.biz.service;

import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.service.cast.ICastPlayerLocalDefaultSettings;

public final class PlayerSettingsAdapter implements ICastPlayerLocalDefaultSettings {

    @Override
    public boolean isLowerDevice() {
        return PlayerLocalDefaultSettings.isLowerDevice();
    }

    @Override
    public boolean isCastLandVideoOpen4K30() {
        return PlayerLocalDefaultSettings.isCastLandVideoOpen4K30();
    }

    @Override
    public boolean isLandVideoOpenH265() {
        return PlayerLocalDefaultSettings.isLandVideoOpenH265();
    }

    @Override
    public boolean isPortVideoOpenH265() {
        return PlayerLocalDefaultSettings.isPortVideoOpenH265();
    }

    @Override
    public boolean landVideoOSPlayer() {
        return PlayerLocalDefaultSettings.landVideoOSPlayer();
    }

    @Override
    public boolean landVideoSoftDecode() {
        return PlayerLocalDefaultSettings.landVideoSoftDecode();
    }

    /**
     * The Dash and Mp4Bash flags are read independently; this adapter neither combines nor orders
     * them.
     */
    @Override
    public boolean isShortVideoDashOpened() {
        return PlayerLocalDefaultSettings.isShortVideoDashOpened();
    }

    @Override
    public boolean isShortVideoMp4BashOpened() {
        return PlayerLocalDefaultSettings.isShortVideoMp4BashOpened();
    }

    @Override
    public boolean is4K30Black() {
        return PlayerLocalDefaultSettings.is4K30Black();
    }
}
