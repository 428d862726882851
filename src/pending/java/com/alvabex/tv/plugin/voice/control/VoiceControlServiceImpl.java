/*
 * Voice-control service that, on init, starts the voice subsystems enabled by the channel and
 * plugin settings, then forwards interaction, activity and play-state calls to shared singletons.
 */
package com.alvabex.tv.plugin.voice.control;

import android.app.Activity;

import com.bytedance.task.launch.NamedTask;
import com.bytedance.task.launch.TaskBuilder;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.service.VoiceControlService;
import com.alvabex.tv.plugin.voice.control.tcl.VoiceStateHolder;
import com.alvabex.tv.plugin.voice.control.xiaoai.XiaoAiControl;
import com.alvabex.tv.plugin.voice.focus.VoiceFocusTask;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;

class VoiceControlServiceImpl implements VoiceControlService {
    @Override
    public void init() {

        // Case-insensitive match, so any channel name containing "tcl" counts as a TCL channel.
        boolean isTclChannel = HostApplicationUtils.getChannel().toLowerCase().contains("tcl");

        // TCL voice needs both the TCL channel and its setting, and the state holder is started
        // only when both hold.
        boolean supportVoice = isTclChannel && PluginSettings.inst().mEnableTCLVoice.enable();
        if (supportVoice) {
            VoiceStateHolder.instance.start();
        }
        boolean supportXiaoAi = PluginSettings.inst().mEnableXiaoAi.enable();
        // The interaction handler serves both TCL voice and XiaoAi, so either one being enabled
        // starts it.
        if (supportVoice || supportXiaoAi) {
            VoiceInteractionHandler.instance.start();
        }


        boolean enableVoiceFocus = PluginSettings.inst().mEnableVoiceFocus.enable();
        if (enableVoiceFocus) {
            // Voice focus is deferred: a named task is queued to run only after app launch
            // finishes.
            LaunchUtils.runTaskAfterLaunchFinished(() -> TaskBuilder.create()
                    .add(new NamedTask("idle-voice-focus") {
                        @Override
                        public void run() {
                            new VoiceFocusTask().start();
                        }
                    }).build());
        }
    }

    @Override
    public boolean handleInteractionActionByEvent(String event, SimpleMediaView simpleMediaView) {
        // Both interaction entry points reach the same handler, this one with a media view and
        // handleInteractAction with a stream bean.
        return VoiceInteractionHandler.instance.handleInteraction(event, simpleMediaView);
    }

    @Override
    public void setActivity(Activity activity) {
        XiaoAiControl.instance.setActivity(activity);
    }

    @Override
    public boolean handleInteractAction(String action, StreamBean streamBean) {
        return VoiceInteractionHandler.instance.handleInteraction(action, streamBean);
    }

    @Override
    public void doPlayState(int state, WeakReference<VideoContext> videoContext) {
        // Play states are forwarded even when the state holder was not started in init.
        VoiceStateHolder.instance.onPlayState(state, videoContext);
    }


}
