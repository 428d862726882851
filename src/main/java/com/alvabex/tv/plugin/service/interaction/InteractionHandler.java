/*
 * Handles string-keyed interaction actions that come either from a SimpleMediaView event or from a
 * StreamBean, reacts to play-state changes, and takes an Activity through setActivity.
 */
package com.alvabex.tv.plugin.service.interaction;

import android.app.Activity;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;

public interface InteractionHandler {
    void setActivity(Activity activity);
    /**
     * The VideoContext is passed weakly, so the handler's reference does not keep it reachable by
     * itself.
     */
    void doPlayState(int type, WeakReference<VideoContext> videoContext);
    boolean handleInteractionActionByEvent(String key, SimpleMediaView simpleMediaView);
    boolean handleInteractAction(String key, StreamBean bean);
}
