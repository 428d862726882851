/*
 * Turns remote-control key events for the immersive player into down, up, click, long-press and
 * double-click calls on VideoContext. dispatchKeyEvent swallows every key while the day-dream
 * state is in its delay phase. Otherwise dispatchKeyEventInternal offers the event in turn to the
 * OK panel, the watch strategy, the remote key handler, the top-view ad, focus mode, a full-screen
 * listener and the live view, and the first one that consumes it ends dispatch. The remaining keys
 * drive two WeakHandler timers: a 600 ms message marks a long press, and a center or enter release
 * is held 500 ms so that a following release can turn it into a double click.
 */
package com.alvabex.tv.plugin.feed.category.utils;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.RemoteKeyHandler;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.feed.event.PlayerLayerEvent;
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView;
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.feed.category.utils.watch.InvalidWatchStrategy;
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.ClickDebouncer;
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.player.event.PlayerEventKeys;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;
import com.ss.android.videoshop.widget.WindowCallbackWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmersiveWindowCallbackWrapper extends WindowCallbackWrapper implements WeakHandler.IHandler {
    /**
     * Holds the last center or enter release while its delayed click waits. It is replayed as
     * click and up when the delay expires or another release arrives first. It is never cleared
     * after replay, so only the pending MSG_DELAY_CENTER_CLICK message shows that a click is still
     * outstanding.
     */
    private KeyEvent pendingKeyEvent = null;
    private int pendingKeyCode = 0;
    /**
     * Key code of the last first-down that scheduled a long press. It starts at 0 and changes only
     * in scheduleLongPress; a later event with a different code cancels that long press.
     */
    private int lastKeyCode;
    /**
     * Set when the long-press message fires, so the next release skips its click; each release
     * path clears it again.
     */
    private boolean longPressHandled;
    /**
     * Delivers both delayed messages back to handleMsg on this instance.
     */
    private WeakHandler handler = new WeakHandler(this);
    private static final int MSG_LONG_PRESS = 10001;
    private static final int MSG_DELAY_CENTER_CLICK = 10002;

    private long lastVolumeLogTime;

    private VideoContext videoContext;
    private Window.Callback callback;
    private LivePlayerView liveView;
    private TopviewAdPresenter topViewService;
    private SceneKeyHandler okPanelService;
    private boolean quickSwitchEnabled;
    /**
     * Pairs the down and up of a quick-switch up/down key. Example: a down acts and clears this
     * flag, repeats while the key is held do nothing, and the up only sets it back. An up that
     * arrives with the flag still set acts on its own.
     */
    private boolean keyToggle = true;

    public ImmersiveWindowCallbackWrapper(Window.Callback callback, VideoContext videoContext, LivePlayerView liveView) {
        super(callback);
        topViewService = PluginServiceLocator.obtainService(AdService.class).getTopviewAd();
        this.callback = callback;
        this.videoContext = videoContext;
        this.liveView = liveView;
        // Quick switch is on when the setting's value is above zero. It is read once here, so
        // later setting changes do not reach this instance.
        quickSwitchEnabled = PluginSettings.inst().mQuickSwitchVideo.get() > 0;
    }

    /**
     * Replaces the live view checked during dispatch; null makes dispatch skip the live branch.
     */
    public void setLiveView(LivePlayerView view) {
        liveView = view;
    }

    /**
     * While dreamState is DREAM_ING_DELAY every key is swallowed; the up also posts a delayed reset
     * of the dream state. Otherwise the callback is cast to this class, so it must be an
     * ImmersiveWindowCallbackWrapper.
     */
    private static boolean dispatchWithDreamCheck(Window.Callback callback, KeyEvent event) {
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up " +
                        "Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + event);
                // The reset task runs reviseDreamDelayTime ms after this up, so every key before
                // it, including this up, stays swallowed.
                GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime);
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 " +
                        "Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + event);
            }
            return true;
        } else {
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 " +
                    "Window.Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + event);
            return ((ImmersiveWindowCallbackWrapper) callback).dispatchKeyEventInternal(event);
        }
    }

    /**
     * Lets callers set the quick-switch flag from outside, which decides whether the next up/down
     * down acts.
     */
    public void setKeyToggle(boolean keyToggle) {
        this.keyToggle = keyToggle;
    }

    /**
     * Handlers are tried in a fixed order, and each early return skips all later ones, including
     * the long-press and click timers. Reordering them changes which component wins a key.
     */
    private boolean dispatchKeyEventInternal(KeyEvent event) {
        // The SceneKeyHandler is looked up lazily and cached. While its panel is visible, every
        // key skips the rest of this method and goes straight to the superclass dispatch.
        if (PluginSettings.inst().mEnableOkPanel.enable()) {
            if (this.okPanelService == null) {
                this.okPanelService = (PluginServiceLocator.obtainService(SceneKeyHandler.class));
            }
            if (okPanelService != null) {
                if (this.okPanelService.isVisible()) {
                    return super.dispatchKeyEvent(event);
                } else if (this.tryOkPanel(event)) {
                    return true;
                }
            }
        }
        int keyCode = event.getKeyCode();

        // 不用消耗事件
        LogFeedbackUploader.INSTANCE.handleKeyEvent(event);
        // The watch strategy sees downs through shouldInterceptKey and ups through handleKeyEvent;
        // true from either consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (InvalidWatchStrategy.INSTANCE.shouldInterceptKey(event)) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (InvalidWatchStrategy.INSTANCE.handleKeyEvent(event)) {
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each key down that gets this far counts as activity for the anti-addiction
            // controller, even if a later handler consumes it.
            PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController().onPlayResume();
        }

        if (RemoteKeyHandler.INSTANCE.dispatchKeyEvent(event)) {
            return true;
        }

        //上报音量键使用，10秒内最多上报一次
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Uses wall-clock time, and lastVolumeLogTime starts at 0, so the first press always
            // logs. Example: presses at 0 s, 4 s and 10.5 s log at 0 s and 10.5 s, because the gap
            // must exceed 10000 ms.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastVolumeLogTime > 10 * 1000) {
                lastVolumeLogTime = currentTime;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key_code", keyCode);
                } catch (JSONException e) {
                }
                AppLogCompat.onEventV3("immersive_channel_change_volume", jsonObject);
            }
        }
        // Any key up resumes the image pipeline if it was paused.
        if (event.getAction() == KeyEvent.ACTION_UP && Fresco.getImagePipeline().isPaused()) {
            Fresco.getImagePipeline().resume();
        }
        if (videoContext != null) {
            // The top-view ad gets keys only once getDismissed is true, and it consumes the key
            // when onKeyEvent returns true.
            if (topViewService.getDismissed() && topViewService.onKeyEvent(event)) {
                return true;
            }

            // In focus mode the layer host receives the key directly, skipping the click timers.
            // Focus is requested through post, after this dispatch returns. If the layout is null,
            // dispatch continues below.
            if (videoContext.isFocusMode()) {
                longPressHandled = false;
                LayerHostMediaLayout layerHostMediaLayout = videoContext.getLayerHostMediaLayout();
                if (layerHostMediaLayout != null) {
                    if (!layerHostMediaLayout.hasFocus()) {
                        layerHostMediaLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                layerHostMediaLayout.requestFocus();
                            }
                        });
                    }
                    return layerHostMediaLayout.dispatchKeyEvent(event);
                }
            }

            // When a full-screen listener is set, its result is final, even false; nothing below
            // runs.
            FullScreenWindowCallbackWrapper.IKeyEventListener listener = videoContext.getFullScreenCustomDispatchListener();
            if (listener != null) {
                return listener.dispatchKeyEvent(event);
            }
        }
        if (liveView != null && liveView.getVisibility() == View.VISIBLE) {
            // 如果是直播事件
            if (liveView.getLiveLayer().getCustomOnKeyListener() != null) {
                // 直播按键交给直播层处理，否则走默认分发
                if (PlayerEventKeys.getPrimaryKeyCodes().contains(keyCode)) {
                    return liveView.getLiveLayer().getCustomOnKeyListener().handleKeyEvent(event);
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }

        // A key other than the one that last scheduled a long press cancels that pending long
        // press and clears the long-press flag.
        if (keyCode != lastKeyCode) {
            cancelPendingClick();
            longPressHandled = false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(keyCode);
            ScreenGuideManager.Companion.dispatchKeyEvent(event);
        }

        // scheduleLongPress ignores repeats, so only the first down of a hold starts the 600 ms
        // timer.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isLongPressKey(keyCode)) {
            scheduleLongPress(event);
        }

        // With quick switch on, up/down keys act once per press through handleDirectionKey. The
        // flag decides whether that happens on the down or on the up, and these keys bypass the
        // release branch below.
        if (quickSwitchEnabled && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyToggle) {
                keyToggle = false;
                handleDirectionKey(event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyToggle) {
                    handleDirectionKey(event);
                } else {
                    keyToggle = true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Center and enter releases are not clicked right away. They wait 500 ms so that a
            // second release can become a double click.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                pendingKeyEvent = event;
                pendingKeyCode = keyCode;

                // Removes only the long-press message; a pending center click survives unless it
                // is removed below.
                cancelPendingClick();
                // When the debouncer allows it, this release becomes a delayed single click.
                // Otherwise the pending single click is dropped, and a double click plus
                // PlayerLayerEvent 10045 are sent instead, with no click or up for either release.
                if (ClickDebouncer.isAllowed()) {
                    Message msg = handler.obtainMessage(MSG_DELAY_CENTER_CLICK);
                    handler.sendMessageDelayed(msg, 500);
                    ScreenGuideManager.Companion.dispatchKeyEvent(event);
                } else {
                    handler.removeMessages(MSG_DELAY_CENTER_CLICK);
                    videoContext.dispatchCenterDoubleClick();
                    videoContext.notifyEvent(new PlayerLayerEvent(10045));

                    ScreenGuideManager.Companion.markDoubleClickOk();
                    ScreenGuideManager.Companion.release();

                    longPressHandled = false;
                }
            } else {
                // Any other release first flushes a pending center click, so that click and its up
                // are dispatched before this key's.
                if (handler.hasMessages(MSG_DELAY_CENTER_CLICK)) {
                    handler.removeMessages(MSG_DELAY_CENTER_CLICK);
                    if (pendingKeyEvent != null) {
                        handleKeyRelease(pendingKeyEvent);
                        onKeyUp(pendingKeyCode);
                    }
                }
                // Up/down releases reach this point only when quick switch is off, and they start
                // the switch timer.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    PerformanceTimer.startImmersiveSwitch();
                }
                handleKeyRelease(event);
                onKeyUp(keyCode);
                longPressHandled = false;
            }
        }

        // Supported keys and back are consumed even if nothing above acted on them, so they never
        // reach the superclass dispatch.
        if (isSupportedKey(keyCode)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Same flush-then-release order as the plain release path, but it does not start the switch
     * timer.
     */
    private void handleDirectionKey(KeyEvent event) {
        if (handler.hasMessages(MSG_DELAY_CENTER_CLICK)) {
            handler.removeMessages(MSG_DELAY_CENTER_CLICK);
            if (pendingKeyEvent != null) {
                handleKeyRelease(pendingKeyEvent);
                onKeyUp(pendingKeyCode);
            }
        }
        handleKeyRelease(event);
        onKeyUp(event.getKeyCode());
        longPressHandled = false;
    }

    /**
     * Playback counts as an ad when the play entity bundle sets any of the four ad flags; a
     * missing link in the videoContext chain counts as not an ad. Ads never open the panel. When
     * the panel service consumes the key, the panel is titled, shown, and the pending long press
     * is removed so it cannot fire on top of the panel. Callers reach this only with
     * okPanelService already non-null.
     */
    private boolean tryOkPanel(KeyEvent event) {
        final boolean isAd = videoContext != null && videoContext.getSimpleMediaView() != null
                && videoContext.getSimpleMediaView().getPlayEntity() != null
                && videoContext.getSimpleMediaView().getPlayEntity().getBundle() != null
                && (videoContext.getSimpleMediaView().getPlayEntity().getBundle().getBoolean("is_topview")
                || videoContext.getSimpleMediaView().getPlayEntity().getBundle().getBoolean("is_feed_ad"))
                || videoContext != null && videoContext.getSimpleMediaView() != null
                && videoContext.getSimpleMediaView().getPlayEntity() != null
                && videoContext.getSimpleMediaView().getPlayEntity().getBundle() != null
                && (videoContext.getSimpleMediaView().getPlayEntity().getBundle().getBoolean("is_ecommerce_ad")
                || videoContext.getSimpleMediaView().getPlayEntity().getBundle().getBoolean("is_normal_feed_ad"));

        Bundle bundle = videoContext != null && videoContext.getSimpleMediaView() != null
                && videoContext.getSimpleMediaView().getPlayEntity() != null
                ? videoContext.getSimpleMediaView().getPlayEntity().getBundle() : null;
        if (!isAd && okPanelService.dispatchKeyEvent(event)) {
            // A null bundle, stream bean or log_pb leaves the panel title null.
            StreamBean streamBean = bundle == null ? null : (StreamBean) bundle.getSerializable("streamBean");
            String categoryName = streamBean != null && streamBean.getLog_pb() != null ? streamBean.getLog_pb().getCategory_name() : null;
            this.okPanelService.setTabTitle(categoryName);
            okPanelService.setVisible(true);
            handler.removeMessages(MSG_LONG_PRESS);
            ScreenGuideManager.Companion.markLongPressOk();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Removes only MSG_LONG_PRESS; the delayed center click is removed separately by its own
     * callers.
     */
    private void cancelPendingClick() {
        handler.removeMessages(MSG_LONG_PRESS);
    }

    /**
     * MSG_LONG_PRESS carries the boxed key code in obj. MSG_DELAY_CENTER_CLICK fires when 500 ms
     * pass after a center release with no other release in between, and then dispatches the
     * deferred click and up.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_LONG_PRESS) {
            onLongPress((int) msg.obj);
        } else if (msg.what == MSG_DELAY_CENTER_CLICK) {
            if (pendingKeyEvent != null) {
                handleKeyRelease(pendingKeyEvent);
                onKeyUp(pendingKeyCode);
                longPressHandled = false;
            }
            handler.removeMessages(MSG_DELAY_CENTER_CLICK);
        }
    }

    /**
     * Only the first down of a hold, with repeat count 0, schedules the message. Example: holding
     * a long-press key fires onLongPress 600 ms after the first down, unless a release or a
     * different key cancels it first.
     */
    private void scheduleLongPress(KeyEvent event) {
        if (event.getRepeatCount() != 0) {
            return;
        }
        lastKeyCode = event.getKeyCode();
        Message message = handler.obtainMessage(MSG_LONG_PRESS, lastKeyCode);
        handler.sendMessageDelayed(message, 600);
    }

    /**
     * If the long press already fired, this release is swallowed and the flag is cleared. A back
     * or escape that the screen guide handles also produces no click. Callers still send the key
     * up afterwards.
     */
    private void handleKeyRelease(KeyEvent event) {
        cancelPendingClick();
        if (longPressHandled) {
            longPressHandled = false;
            return;
        }

        ScreenGuideManager.Companion.dispatchKeyEvent(event);
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE )
                && ScreenGuideManager.Companion.handleBackKey()) {
            return;
        }
        onClick(event.getKeyCode());
    }

    /**
     * The flag is set before dispatching, so the matching release skips its click even if
     * VideoContext is null.
     */
    private void onLongPress(int keyCode) {
        longPressHandled = true;
        if (videoContext != null) {
            videoContext.dispatchKeyCodeLongPress(keyCode);
        }
    }

    private void onClick(int keyCode) {
        if (videoContext == null) {
            return;
        }
        videoContext.dispatchKeyCodeClick(keyCode);
    }

    private void onKeyUp(int keyCode) {
        if (videoContext == null) {
            return;
        }
        videoContext.dispatchKeyCodeUp(keyCode);
    }

    private void onKeyDown(int keyCode) {
        if (videoContext == null) {
            return;
        }
        videoContext.dispatchKeyCodeDown(keyCode);
    }

    /**
     * Scans VideoContext's supported list one entry at a time. Back counts as supported even when
     * it is absent from the list.
     */
    private boolean isSupportedKey(int keyCode) {
        List<Integer> integerList = videoContext.getSupportKeyCodeList();
        for (Integer integer : integerList) {
            if (keyCode == integer) {
                return true;
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    
    /**
     * True only when VideoContext lists the key for long press; an empty list means no key gets a
     * long press.
     */
    private boolean isLongPressKey(int keyCode) {
        List<Integer> longPressKeys = videoContext.getSupportLongPressKeyCodeList();
        for (Integer integer : longPressKeys) {
            if (keyCode == integer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always reports the event as not handled.
     */
    public boolean dispatchFnKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Entry point from the window. It routes through the static day-dream check, which casts this
     * back to reach dispatchKeyEventInternal.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchWithDreamCheck(this, event);
    }

    public Window.Callback getCallback() {
        return callback;
    }
}
