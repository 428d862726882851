/*
 * Shows a full-screen menu overlay over the video and hides it in response to player events. The
 * overlay opens on event 10002, or on key event 601 carrying D-pad up/down or the menu key, but
 * not once playback has completed or been released. It stays closed while the starting layer is
 * showing. When the overlay opens, the layer broadcasts events 10003 and 10008, and in live UI
 * also a TitleEvent of type 10005. The MenuLayout receives this layer, and skipNextKeyEvent lets
 * the next up/down key pass without opening the menu.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.menu;

import android.content.Context;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.cast_sink.biz.layers.title.TitleEvent;
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuLayer extends BaseVideoLateInitLayer {
    private MenuLayout menuView;
    /**
     * One-shot flag: it is set by skipNextKeyEvent and cleared by the next up/down key, which it
     * swallows.
     */
    private boolean skipKeyEvent;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // The layout is created once and given this layer; each call re-hides it, so a recreated
        // view starts closed.
        if (menuView == null) {
            menuView = new MenuLayout(context);
            menuView.setMenuLayer(this);
        }
        menuView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(menuView, layoutParams));
    }

    @Override
    public int getZIndex() {
        return CastVideoLayerType.LAYER_TYPE_MENU.ordinal();
    }

    private void dismissMenu() {
        if (menuView != null) {
            menuView.hide();
        }
    }

    /**
     * Types 100, 102, 115, 105 and 106 close the menu, 10002 opens it and 601 carries key presses.
     */
    private ArrayList<Integer> supportEvents = new MenuSupportEvents(this);

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch(event.getType()) {
            case 100:
            case 102:
            case 115:
                dismissMenu();
                break;
            case 10002:
                showMenu();
                break;
            case 10007:
            case 105:
            case 106:
                dismissMenu();
                break;
            case 601:
                handleKeyEvent(event);
                break;
        }
        // The event is always forwarded to the base layer, whatever branch ran.
        return super.handleVideoEvent(event);
    }

    private void showMenu() {
        // initLayer runs first so menuView exists when the menu is opened before the view was
        // created.
        initLayer();
        if (menuView != null) {
            menuView.show();
            // Lets other layers react to the menu opening; the live-only TitleEvent is sent after
            // these two.
            notifyEvent(new CommonLayerEvent(10003));
            notifyEvent(new CommonLayerEvent(10008));
            if (ThreadHelper.isLiveUi()) {
                notifyEvent(new TitleEvent(10005, false, false));
            }
        }
    }

    private void handleKeyEvent(IVideoLayerEvent event) {
        final int layers[] = {IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal()};
        // While the starting layer is visible, every key is ignored, including the menu key.
        if (isLayerShowing(layers)) {
            return;
        }

        if (event instanceof KeyCodeClickEvent) {
            KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
            if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Example: after skipNextKeyEvent, the first up press only clears the flag, and
                // the second up press opens the menu.
                if (skipKeyEvent) {
                    skipKeyEvent = false;
                } else {
                    // No menu once playback has completed or the player is released.
                    if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                        return;
                    }
                    showMenu();
                }
            }
            // The menu key does not check skipKeyEvent, so it opens the menu even when an up/down
            // skip is pending.
            if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (getVideoStateInquirer().isVideoPlayCompleted() || getVideoStateInquirer().isReleased()) {
                    return;
                }
                showMenu();
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Reports false before the view has been created.
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    public void skipNextKeyEvent() {
        skipKeyEvent = true;
    }
}
