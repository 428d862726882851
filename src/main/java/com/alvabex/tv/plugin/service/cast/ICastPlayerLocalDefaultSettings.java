/*
 * Nine no-argument boolean queries for local player defaults, reached through
 * ICastService.getPlayerLocalDefaultSettings.
 */
package com.alvabex.tv.plugin.service.cast;

public interface ICastPlayerLocalDefaultSettings {
    boolean is4K30Black();

    boolean isCastLandVideoOpen4K30();

    boolean isLandVideoOpenH265();

    boolean isLowerDevice();

    boolean isPortVideoOpenH265();

    boolean isShortVideoDashOpened();

    boolean isShortVideoMp4BashOpened();

    boolean landVideoOSPlayer();

    boolean landVideoSoftDecode();
}
