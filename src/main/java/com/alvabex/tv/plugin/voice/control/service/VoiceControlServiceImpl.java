/*
 * Wires the plugin's voice features into the host's interaction callbacks. init reads settings
 * once: it activates the session controller when the channel name matches and its setting is on,
 * registers the command router's account listener if either voice path is on, and schedules an
 * audio-focus controller to start after launch. The event and stream handlers forward to the
 * command router only after the registrar reports it is initialized, and return false before that.
 * Play-state events always reach the session controller.
 */
package com.alvabex.tv.plugin.voice.control.service;

import android.app.Activity;

import com.bytedance.idletask.IdleTask;
import com.bytedance.idletask.IdleTaskDispatchers;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.interaction.InteractionHandler;
import com.alvabex.tv.plugin.voice.audiofocus.AudioFocusController;
import com.alvabex.tv.plugin.voice.control.VoiceCommandRouter;
import com.alvabex.tv.plugin.voice.control.VoiceControlRegistrar;
import com.alvabex.tv.plugin.voice.control.session.VoiceSessionController;
import com.alvabex.tv.plugin.voice.control.xiaoai.XiaoAiHelper;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;

public class VoiceControlServiceImpl implements InteractionHandler {

    public void init() {
        // The channel is lower-cased before the substring test, so any casing matches, and the
        // setting must also be on.
        boolean isEnableTCLVoice =
                HostApplicationUtils.getChannel().toLowerCase().contains("tcl") && PluginSettings.inst().mEnableTCLVoice
                        .enable();

        // init voice control session controller
        if (isEnableTCLVoice) {
            VoiceSessionController.INSTANCE.activate();
        }
        boolean isEnableXiaoAI = PluginSettings.inst().mEnableXiaoAi.enable();
        if (isEnableTCLVoice || isEnableXiaoAI) {
            // register once if any voice assistant is enabled
            VoiceCommandRouter.INSTANCE.registerAccountListener();
        }

        // start voice focus after launch finished
        if (PluginSettings.inst().mEnableVoiceFocus.enable()) {
            // The controller is created only when the idle dispatcher runs this task, and the task
            // is queued only after launch finishes, so nothing here runs during startup itself.
            LaunchUtils.runTaskAfterLaunchFinished(() -> IdleTaskDispatchers.getInstance().addTask(new IdleTask("idle-voice-focus") {
                @Override
                public void run() {
                    AudioFocusController controller = new AudioFocusController();
                    controller.start();
                }
            }).dispatch());
        }
    }

    @Override
    public boolean handleInteractionActionByEvent(String event, SimpleMediaView view) {
        boolean handle = false;
        // Until the registrar is initialized, the router is not consulted and false is returned.
        if (VoiceControlRegistrar.isInitialized()) {
            handle = VoiceCommandRouter.INSTANCE.notifyFavLikeEvent(event, view);
        }
        return handle;
    }

    @Override
    public void setActivity(Activity activity) {
        if (activity != null) {
            if (VoiceControlRegistrar.isInitialized()) {
                XiaoAiHelper.INSTANCE.bindToActivity(activity);
            }
        }
    }

    @Override
    public boolean handleInteractAction(String event, StreamBean streamBean) {
        boolean handle = false;
        if (VoiceControlRegistrar.isInitialized()) {
            handle = VoiceCommandRouter.INSTANCE.handleStreamOperation(event, streamBean);
        }
        return handle;
    }

    @Override
    public void doPlayState(int eventType, WeakReference<VideoContext> mVideoControllerRef) {
        // No initialization check applies here, so the session controller gets every event even if
        // init never activated it.
        VoiceSessionController.INSTANCE.dispatchEvent(eventType, mVideoControllerRef);
    }
}
