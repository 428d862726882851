package com.alvabex.tv.plugin.videolayer.interaction;

import android.content.Context;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.base.VideoLayerStateInquirer;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.author2.AuthorPageLayerHost;
import com.alvabex.tv.plugin.service.author2.AuthorPageLayerBinder;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Video layer that shows the interaction panel on a long press of OK or Enter. The panel is shown
 * either directly or queued through PopViewManager, depending on a setting read once when the
 * layer is created.
 */
public class InteractionLayer extends BaseVideoLateInitLayer implements VideoLayerStateInquirer,
        PopViewItem, AuthorPageLayerHost {
    public InteractionView layerView;
    private PopViewManager popViewManager;

    /**
     * Set when the panel is shown and cleared by the view's hide(). isShowing() reports true while
     * this is set, even if the view is not visible.
     */
    private boolean longClickShown = false;

    // 使用 PopViewManager 进行管理
    private boolean usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable();


    /**
     * Event types this layer subscribes to. handleVideoEvent reacts to only some of them, and
     * every one still reaches the base class.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
            add(113);
            add(102);
            add(300);
            add(601);
            add(602);
            add(10033);
            add(10089);
        }
    };

    /**
     * Layer state queries are answered by InteractionHolder, not by this class.
     */
    private VideoLayerStateInquirer layerStateInquirer = new InteractionHolder(this);

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context,
                                                                      LayoutInflater layoutInflater) {
        // The view is built once and reused by later onCreateView calls.
        if (layerView == null) {
            layerView = new InteractionView(context);
            layerView.setVideoLayer(this);
        }

        // Full width and 270dp tall, pinned to the bottom of the player.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(270F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        List<Pair<View, RelativeLayout.LayoutParams>> views = Collections.singletonList(
                new Pair<>(layerView, layoutParams));
        return views;
    }

    @Override
    public int getZIndex() {
        // The z-order comes from the enum ordinal. Reordering IVideoLayerType changes both the
        // stacking and the index passed to anti-addiction.
        return IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal();
    }


    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 300:
                // Type 300 is always cast to FullScreenChangeEvent. Only leaving fullscreen hides
                // the panel; entering fullscreen leaves it as it is.
                FullScreenChangeEvent fullScreenChangeEvent = (FullScreenChangeEvent) event;
                if (!fullScreenChangeEvent.isFullScreen() && layerView != null) {
                    layerView.hide();
                }
                break;
            case 102:
            case 115:
                if (layerView != null) {
                    layerView.hide();
                }
                break;
            case 10033:
            case 10089:
                if (layerView != null) {
                    layerView.hide();
                }
                break;
            case 602:
                handleKeyLongPress(event);
                break;
        }
        // Local handling never consumes the event; the base class result is returned.
        return super.handleVideoEvent(event);
    }

    private void handleKeyLongPress(IVideoLayerEvent event) {
        // With the OK panel setting on, this layer ignores long presses entirely.
        if (PluginSettings.inst().mEnableOkPanel.enable()) {
            return;
        }
        if (event instanceof KeyCodeLongPressEvent) {
            // 开屏不出
            if (isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal())) {
                return;
            }
            KeyCodeLongPressEvent keyCodeLongPressEvent = (KeyCodeLongPressEvent) event;
            if (keyCodeLongPressEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCodeLongPressEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // This is a late-init layer, so the view is created here before layerView is
                // checked.
                initLayer();
                if (layerView != null && canShowOnKeyPress()) {
                    showViaPopManager();
                } else {
                    // When the panel may not show, the flag is cleared so isShowing() does not
                    // stay true.
                    longClickShown = false;
                    UIUtils.setViewVisibility(layerView, View.GONE);
                }
            }
        }
    }


    @Override
    public void showPopView() {
        showInternal();
    }

    /**
     * With the manager, the panel appears when the manager calls showPopView; without it, it appears
     * at once.
     */
    private void showViaPopManager() {
        if (usePopViewManager) {
            getPopViewManager().add(this);
        } else {
            showInternal();
        }
    }

    protected void showInternal() {
        // The ad filter is applied here only on the direct path. On the managed path, canShow()
        // runs the same check.
        StreamBean streamBean = (StreamBean) getSerializableBean();
        // 广告类内容不弹出
        if (!usePopViewManager) {
            if (streamBean == null || streamBean.isTopview || streamBean.isFeedAd ||
                    streamBean.isEcommerceAd || streamBean.isNormalFeedAd) {
                return;
            }
        }

        longClickShown = true;
        notifyEvent(new CommonLayerEvent(10041));
        notifyEvent(new CommonLayerEvent(10034));
        AppLogCompat.onEventV3("long_click_ok");
        layerView.setInfo(streamBean);
        layerView.show();

        PluginServiceLocator.obtainService(AntiAddictionComponents.class)
                .getController().lockLayer(getZIndex());
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return layerStateInquirer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    /**
     * The panel may show only when none of the five listed layers is showing, and the player is
     * fullscreen or the stream plays as an immersive page.
     */
    private boolean canShowOnKeyPress() {
        StreamBean streamBean = null;
        if (getPlayEntity() != null && getPlayEntity().getBundle() != null) {
            streamBean = (StreamBean) getPlayEntity().getBundle().getSerializable("streamBean");
        }
        boolean showHide = !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        showHide = showHide && !isLayerShowing(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal());
        showHide = showHide && !isLayerShowing(IVideoLayerType.LAYER_TYPE_HOT_TOPIC.ordinal());
        showHide = showHide && !isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal());
        showHide = showHide && !isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal());
        return showHide && (isPlayerFullScreen() ||
                (streamBean != null && streamBean.isImmersivePagePlay()));
    }


    private boolean isPlayerFullScreen() {
        VideoStateInquirer stateInquirer = getVideoStateInquirer();
        return stateInquirer != null && stateInquirer.isFullScreen();
    }

    @Override
    public boolean isShowing() {
        // True while the view is visible or while the long-click flag is still set.
        return (layerView != null && layerView.getVisibility() == View.VISIBLE) || longClickShown;
    }

    public void setLongClickShown(boolean longClickShown) {
        this.longClickShown = longClickShown;
    }


    private PopViewManager getPopViewManager() {
        if (popViewManager == null) {
            popViewManager = PluginServiceLocator.obtainService(PopViewManager.class);
        }
        return popViewManager;
    }

    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.INTERACTION_LAYER;
    }

    @Override
    public PopViewStrategy getStrategy() {
        return PopViewStrategy.IMMEDIATELY;
    }

    @Override
    public boolean canShow() {
        StreamBean streamBean = (StreamBean) getSerializableBean();
        return streamBean != null && !streamBean.isTopview && !streamBean.isFeedAd &&
                !streamBean.isEcommerceAd && !streamBean.isNormalFeedAd;
    }

    @Override
    public void dismissPopView() {
        if (layerView != null) {
            layerView.hide();
        }
    }

    public void removeFromPopManager() {
        getPopViewManager().show(this);
    }

    @Override
    public AuthorPageLayerBinder getAuthorPageBinder() {
        return layerView;
    }
}
