/*
 * Video layer that owns one PlayControlLayer view, created as PlayControlView in onCreateView, and
 * drives it from player events dispatched by type code in handleVideoEvent. The showAllowed flag
 * gates every request to show controls or the menu panel; type 112 sets it and type 115 clears it.
 * Key clicks (type 601) and long presses (type 602) go to the progress bar, the control bar or the
 * menu. The changeProgressOnSecondaryKey setting decides whether left and right clicks move the
 * progress bar directly. Every event, handled or not, is then passed to the base class.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放控制浮层
 */
public class PlayControlLayer2 extends BaseVideoLateInitLayer {
    /**
     * Assigned only in onCreateView and reused on later calls. It is null before that, which is
     * why most handlers check it.
     */
    private PlayControlLayer playControlLayer;
    private PlayControlStateInquirer stateInquirer = new PlayControlStateInquirer(this);
    /**
     * Read once when the layer is constructed. When false, left/right clicks expand the controls
     * and send the key to the progress bar. When true, they only show the control bar, and event
     * 10007 skips expanding.
     */
    private boolean changeProgressOnSecondaryKey = PluginSettings.inst().mChangeProgressOnSecondaryKeyCode.enable();
    /**
     * Gate for showing controls or menus. It starts false, so nothing shows before the first event
     * 112.
     */
    private boolean showAllowed = false;
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // Reuses the existing view if onCreateView runs again, so the earlier setVideoLayer
        // binding is kept.
        if (playControlLayer == null) {
            playControlLayer = new PlayControlView(context);
            playControlLayer.setVideoLayer(this);
        }

        // Starts hidden on each creation; visibility is later changed by the view's showControl,
        // showWithDelay, showMenuPanel or hideControls.
        playControlLayer.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) playControlLayer, params));
    }

    @Override
    public int getZIndex() {
        // Stacking order comes from the enum ordinal, so reordering CastVideoLayerType moves this
        // layer.
        return CastVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal();
    }


    /**
     * Event types this layer subscribes to through getSupportEvents. Types 113, 208 and 603 have
     * no case in handleVideoEvent and only reach the base class.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
            add(105);
            add(113);
            add(102);
            add(106);
            add(601);
            add(602);
            add(200);
            add(208);
            add(603);
            add(10011);
            add(10013);
            add(10012);
            add(10007);
        }
    };

    /**
     * Does nothing when the view has not been created yet.
     */
    private void hideControls() {
        PlayControlLayer layer = playControlLayer;
        if (layer != null) {
            layer.hideControls();
        }
    };

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Any exception from a handler is logged and swallowed, so the event still reaches
        // super.handleVideoEvent.
        try {
            switch (event.getType()) {
                case 100:
                case 102:
                    hideControls();
                    break;
                // Besides hiding, this blocks later show requests until event 112 sets showAllowed
                // again.
                case 115:
                    showAllowed = false;
                    if(playControlLayer != null) playControlLayer.updatePlayPauseIcon(true);
                    hideControls();
                    break;
                case 105:
                    if(playControlLayer != null) playControlLayer.updatePlayPauseIcon(true);
                    hideControls();
                    break;
                // initLayer runs first so the view can take updatePlayPauseIcon(false), the
                // opposite of types 115 and 105, and then restoreFromPaused.
                case 106:
                    initLayer();
                    if (playControlLayer != null) {
                        playControlLayer.updatePlayPauseIcon(false);
                        playControlLayer.restoreFromPaused();
                    }
                    break;
                // Only a ProgressChangeEvent carries a position; other type-200 events change
                // nothing.
                case 200:
                    if (playControlLayer != null && event instanceof ProgressChangeEvent)
                        playControlLayer.syncPlayProgress(((ProgressChangeEvent) event).getPosition());
                    break;
                case 601:
                    handleKeyClick(event);
                    break;
                case 602:
                    handleLongPress(event);
                    break;
                case 112:
                    showAllowed = true;
                    break;
                // Type 10012 opens the control bar and 10011 the menu panel, both behind
                // showPanel's showAllowed gate.
                case 10012:
                    showPanel(0);
                    break;
                case 10011:
                    showPanel(1);
                    break;
                case 10013:{
                    hideControls();
                    break;
                }
                // If controls are hidden, they are shown through showControls(0, 1), which passes
                // a delay of 1 to showWithDelay. They are expanded first unless
                // changeProgressOnSecondaryKey is set. If controls are already visible and the
                // player is paused, layer command 207 is sent instead.
                case 10007:{
                    if (!isShowing()) {
                        if (!changeProgressOnSecondaryKey) {
                            initLayer();
                            playControlLayer.setExpanded(true);
                        }
                        showControls(0, 1);
                    } else if (getVideoStateInquirer() != null && getVideoStateInquirer().isPaused()){
                        execCommand(new BaseLayerCommand(207));
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e("PlaycontrolLayer", Log.getStackTraceString(e));
        }
        return super.handleVideoEvent(event);
    }

    /**
     * Type 0 shows the control bar and 1 the menu panel; any other value only refreshes menu
     * items.
     */
    private void showPanel(int type) {
        showPanelNow(type);
    }

    private void showPanelNow(int type) {
        initLayer();
        // A denied request actively hides the view rather than leaving it as it is.
        if(isBlocked() || !showAllowed) {
            if (playControlLayer != null) {
                playControlLayer.hideControls();
            }
            return;
        }

        // Broadcasts event 10015 before the view is refreshed and shown; showControlsNow does the
        // same.
        notifyEvent(new CommonLayerEvent(10015));
        if(playControlLayer != null) {
            playControlLayer.refreshMenuItems();

            switch (type) {
                case 0:
                    playControlLayer.showControl();
                    break;
                case 1:
                    playControlLayer.showMenuPanel();
                    break;
            }
        }
    }

    /**
     * Shows the control bar with no delay.
     */
    private void showControlAt(int where) {
        showControls(where, 0);
    }

    private void showControls(int where, int delay) {
        showControlsNow(where, delay);
    }

    /**
     * Unlike showPanelNow, a denied request returns without hiding. A where value other than 0
     * only broadcasts and refreshes menu items.
     */
    private void showControlsNow(int where, int delay) {
        initLayer();

        if (!showAllowed) {
            return;
        }

        notifyEvent(new CommonLayerEvent(10015));
        if(playControlLayer != null) {
            playControlLayer.refreshMenuItems();

            if (where == 0) {
                playControlLayer.showWithDelay(delay);
            }
        }
    }

    private void handleLongPress(IVideoLayerEvent event) {

        if (isLayerShowing(CastVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal())) // 在首帧前触发按下快进或者快退。不处理
            return;

        // Only left/right long presses are handled, and not after playback completed or the player
        // was released. The view is expanded and the control bar requested, then the key goes to
        // onKeyLongPress even if showAllowed kept the bar hidden.
        if (event instanceof KeyCodeLongPressEvent) {
            KeyCodeLongPressEvent keyEvent = (KeyCodeLongPressEvent) event;
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (getVideoStateInquirer().isVideoPlayCompleted()
                        || getVideoStateInquirer().isReleased()) {
                    return;
                }

                    initLayer();
                    playControlLayer.setExpanded(true);

                    showPanel(0);
                playControlLayer.onPlayerIdle();
                playControlLayer.onKeyLongPress(keyEvent);
            }
        }
    }

    /**
     * The checks below are separate ifs, not else branches, but each key code reaches at most one
     * action. Non-click events do nothing.
     */
    private void handleKeyClick(IVideoLayerEvent event) {
        if (event instanceof KeyCodeClickEvent) {
            // Enter/center always qualifies; left/right only when changeProgressOnSecondaryKey is
            // true, and then they show the control bar without sending the key to the progress
            // bar.
            if (isEnterKey(event) || (changeProgressOnSecondaryKey && isHorizontalKey(event))) {
                if (getVideoStateInquirer().isVideoPlayCompleted()
                        || getVideoStateInquirer().isReleased()) {
                    return;
                }

                initLayer();

                if(isHorizontalKey(event)) {
                    showControlAt(0);
                    playControlLayer.onPlayerIdle();
                } else {
                    showPanel(0);
                }
            }

                    // Up/down hides the controls, but only while they are visible.
                    if (isVerticalKey(event)){
                        if (getVideoStateInquirer().isVideoPlayCompleted()
                                || getVideoStateInquirer().isReleased()) {
                            return;
                        }

                        initLayer();
                        if(playControlLayer != null && playControlLayer.getVisibility() == View.VISIBLE) {
                            hideControls();
                        }
                    }


            // Left/right with the setting off expands and shows the controls, then seeks by
            // sending the key to the progress bar.
            if (isHorizontalKey(event)
                    && !changeProgressOnSecondaryKey) {
                VideoStateInquirer inquirer = getVideoStateInquirer();
                if (inquirer != null && (inquirer.isVideoPlayCompleted()
                        || inquirer.isReleased())) {
                    return;
                }
                // With the Bddlna setting on, a duration of zero or less shows the
                // cast_live_seek_tips toast and skips the seek.
                if(CastSettings.INSTANCE.isBddlnaEnabled() && inquirer != null && inquirer.getDuration() <= 0) {
                    ToastUtils.showCenterToast(getContext(), R.string.cast_live_seek_tips);
                    return;
                }

                initLayer();
                playControlLayer.setExpanded(true);

                KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
                if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    this.showControlAt(0);
                } else {
                    showPanel(0);
                }

                playControlLayer.onPlayerIdle();
                // A new ACTION_UP KeyEvent with the click's key code; no ACTION_DOWN is sent.
                playControlLayer.dispatchKeyToProgressBar(new KeyEvent(KeyEvent.ACTION_UP, keyCodeClickEvent.getKeyCode()));
            }


            // The menu key opens the menu panel unless playback completed or the player was
            // released.
            if (((KeyCodeClickEvent) event).getKeyCode() == KeyEvent.KEYCODE_MENU
                    && !getVideoStateInquirer().isVideoPlayCompleted()
                    && !getVideoStateInquirer().isReleased()){
                showPanel(1);
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Only View.VISIBLE counts as showing; INVISIBLE, GONE and a view not yet created do not.
        return playControlLayer != null && playControlLayer.getVisibility() == View.VISIBLE;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        // Returns the same inquirer on every call, built with this layer at construction.
        return stateInquirer;
    }

    private boolean isEnterKey(IVideoLayerEvent event) {
        KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
        return keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    private boolean isHorizontalKey(IVideoLayerEvent event) {
        KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
        return keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    private boolean isVerticalKey(IVideoLayerEvent event) {
        KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
        return keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    @Override
    public void onUnregister(ILayerHost layerHost) {
        // The view is told after the base class has unregistered, and is passed the host being
        // left.
        super.onUnregister(layerHost);

        if(playControlLayer != null) {
            playControlLayer.onHostUnbound(layerHost);
        }
    }

    private boolean isBlocked() {
        return false;
    }
}
