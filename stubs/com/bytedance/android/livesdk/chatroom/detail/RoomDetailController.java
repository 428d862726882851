// Stand-in for the live SDK's room detail controller: takes and gives up audio focus for the player, and keeps the background state.
package com.bytedance.android.livesdk.chatroom.detail;

import android.content.Context;
import android.media.AudioManager;

public class RoomDetailController {
    public interface PlayerSource {
        Object getPlayer();
    }

    private final PlayerSource source;
    private AudioManager audioManager;
    private boolean focused;
    private boolean background;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int change) {
            focused = change == AudioManager.AUDIOFOCUS_GAIN;
        }
    };

    public RoomDetailController(PlayerSource source) {
        this.source = source;
    }

    public Object getPlayer() {
        return source != null ? source.getPlayer() : null;
    }

    /** Takes audio focus unless muted. */
    @SuppressWarnings("deprecation")
    public void requestAudioFocus(Context context, boolean muted) {
        if (muted || context == null) {
            return;
        }
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            focused = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean hasAudioFocus() {
        return focused;
    }

    @SuppressWarnings("deprecation")
    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        focused = false;
    }

    public void release(Context context) {
        release();
    }
}
