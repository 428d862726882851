/*
 * Plain data holder pairing a playback speed with a texture layout value in public, mutable
 * fields.
 */
package com.alvabex.tv.plugin.common.business.videolayer.event;

public class PlaySettingChangeEvent {
    public float speed;
    public int textureLayout;

    public PlaySettingChangeEvent(float speed, int textureLayout) {
        this.speed = speed;
        this.textureLayout = textureLayout;
    }
}
