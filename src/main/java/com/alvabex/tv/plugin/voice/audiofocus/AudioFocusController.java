/*
 * Keeps music-stream audio focus for playback and turns focus changes into voice commands. start
 * requests focus and registers a background listener. A refused request is retried every second on
 * the main handler until granted, and release abandons focus and stops the retries. A focus loss
 * sends operation_request_pause and a focus gain sends operation_request_play through
 * VoiceCommandRouter, handled on the main thread.
 */
package com.alvabex.tv.plugin.voice.audiofocus;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.voice.control.VoiceCommandRouter;
import com.alvabex.tv.plugin.voice.control.VoiceControlCallback;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.log.VideoLogger;

public final class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "VideoAudioFocusController";

    private final Handler mainHandler;
    private final AudioManager audioManager;
    /**
     * Starts true; set false on a refusal and true again once focus is granted.
     */
    private boolean focusGranted;

    /**
     * A single shared Runnable, so removeCallbacks can find and cancel the pending retry before a
     * new one is posted.
     */
    private final Runnable delayedCheck = new Runnable() {
        @Override
        public void run() {
            checkFocus();
        }
    };

    public AudioFocusController() {
        this.mainHandler = GlobalHandler.getMainHandler();
        focusGranted = true;
        audioManager = (AudioManager) AbsPluginApplication.getInst()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Each call registers the listener returned by AudioFocusBackgroundListener.get, which is
     * built around the first controller passed in.
     */
    public void start() {
        checkFocus();

        ActivityStack.addAppBackGroundListener(
            AudioFocusBackgroundListener.get(this));
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        VideoLogger.d(TAG, "change audio:" + focusChange);
        // The system may call this off the main thread; posting keeps handleFocusChange, and so
        // the router calls, on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleFocusChange(focusChange);
                }
            });
            return;
        }

        handleFocusChange(focusChange);
    }

    /*package*/void handleFocusChange(int focusChange) {
        // Both loss kinds pause and both gain kinds play. Any other code, such as a transient loss
        // that allows ducking, is ignored. The callbacks are empty, so no command result is used.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                VoiceCommandRouter.INSTANCE.handleVoiceCommand(
                        null,
                        "operation_request_pause",
                        null,
                        new VoiceControlCallback() {
                            @Override
                            public void onCommand(String command, Bundle params, VideoContext videoContext) {

                            }
                        }
                );
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                VoiceCommandRouter.INSTANCE.handleVoiceCommand(
                        null,
                        "operation_request_play",
                        null,
                        new VoiceControlCallback() {
                            @Override
                            public void onCommand(String command, Bundle params, VideoContext videoContext) {

                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    /*package*/ void checkFocus() {
        // A request that throws also comes back from requestFocus as 0, which is not GRANTED, so
        // it is retried like a refusal.
        int result = requestFocus(audioManager, this);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // retry once a second until focus is granted
            if (focusGranted) {
                focusGranted = false;
            }
            // Removing first keeps at most one retry queued: two quick refusals still give one
            // check a second later, not two.
            mainHandler.removeCallbacks(delayedCheck);
            mainHandler.postDelayed(delayedCheck, 1000);
        } else {
            focusGranted = true;
            // A granted request cancels any retry left over from an earlier refusal.
            mainHandler.removeCallbacks(delayedCheck);
        }
    }

    /*package*/ void release() {
        // Errors on abandoning are logged and ignored. The flag is reset to true so the next
        // checkFocus starts from the initial state.
        abandonFocus(audioManager, this);
        focusGranted = true;
        // Clears only the pending retry on the shared main handler.
        mainHandler.removeCallbacks(delayedCheck);
    }

    /**
     * Asks for permanent gain on STREAM_MUSIC with this controller as the listener; any exception
     * is logged and reported as 0.
     */
    private static int requestFocus(AudioManager audioManager,
                                    AudioManager.OnAudioFocusChangeListener listener) {
        int result;
        try {
            result = audioManager.requestAudioFocus(listener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        } catch (Exception e) {
            VideoLogger.d(TAG, "gainFocus error");
            result = 0;
        }

        return result;
    }

    private static int abandonFocus(AudioManager audioManager,
                                    AudioManager.OnAudioFocusChangeListener listener) {
        int result;
        try {
            result = audioManager.abandonAudioFocus(listener);

        } catch (Exception e) {
            VideoLogger.d(TAG, "returnFocus error");
            result = 0;
        }

        return result;
    }
}
