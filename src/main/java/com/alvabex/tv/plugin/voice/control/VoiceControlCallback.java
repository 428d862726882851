/*
 * Callback given a command name, its Bundle parameters and the VideoContext the command applies
 * to.
 */
package com.alvabex.tv.plugin.voice.control;

import android.os.Bundle;

import com.ss.android.videoshop.context.VideoContext;

public interface VoiceControlCallback {
    void onCommand(String command, Bundle params, VideoContext context);
}
