/*
 * Carries a playback speed and a texture layout value; the constructor's type argument sets
 * textureLayout.
 */
package com.alvabex.tv.plugin.video.popup.widget;

public class PlaySettingChangeEvent {

    public PlaySettingChangeEvent(float speed, int type) {
        this.speed = speed;
        this.textureLayout = type;
    }

    public float speed;
    public int textureLayout;

}
