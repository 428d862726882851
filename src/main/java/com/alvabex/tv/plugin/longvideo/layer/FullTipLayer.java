/*
 * Shows a tip strip above the player while it is not full screen, and switches it between focused
 * and unfocused text and a VIP-watch badge as player events arrive. handleVideoEvent drives
 * everything: it reads the stream from the play entity's bundle, decides badge eligibility, and
 * calls showTip to make the strip visible. isTipEnabled gates showing, and isFullScreenPlaying
 * keeps the last full-screen change event. The account listener hides the badge on an account
 * event of type 1.
 */
package com.alvabex.tv.plugin.longvideo.layer;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullTipLayer extends BaseVideoLayer {
    /**
     * Stays null until onCreateView runs, so most event paths check it before use.
     */
    TipView tipView;
    /**
     * Cleared by event 10038 and set by 10039; it only gates showTip, so re-enabling does not show
     * the strip until a later 10008 or a non-full-screen 300 event calls showTip.
     */
    private boolean isTipEnabled = true;
    /**
     * Holds the flag from the most recent event 300, so a 10008 event that arrives while it is
     * true is ignored even if the inquirer reports otherwise.
     */
    private boolean isFullScreenPlaying = false;

    private final PlayerOverlayHost vipService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);

    final x30_b accountListener = new x30_b() {
        @Override
        public void onReceiveAccountEvent(BDAccountEvent event) {
            // Only account event type 1 is handled; the badge is hidden and the listener passes
            // itself to b on the delegate.
            if (event.type == 1) {
                tipView.hideVipWatch();
                BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
            }
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // The strip spans the full width but is only as tall as its content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Reusing the existing TipView means repeated onCreateView calls return the same instance
        // that the event handlers update.
        if (tipView == null) {
            tipView = new TipView(context);
        }
        return Collections.singletonList(new Pair<>(tipView, layoutParams));
    }

    @Override
    public void onUnregister(ILayerHost host) {
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
        super.onUnregister(host);
    }

    @Override
    public int getZIndex() {
        // The value is the enum constant's ordinal, so its position in IVideoLayerType's
        // declaration sets this layer's z index.
        return IVideoLayerType.LAYER_TYPE_LONG_FULL_TIP.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    // 未全屏时才有提示
    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        int type = event.getType();
        switch (type) {
            case 200:
                // Event 200 refreshes only the badge, and only while the player is not full
                // screen; the strip's own visibility is not touched.
                if (tipView != null && !getVideoStateInquirer().isFullScreen()) {
                    if (isVipTipEligible()) {
                        // The listener is passed to b and then to a each time the badge is shown,
                        // the same listener the account callback and onUnregister pass to b.
                        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
                        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener);
                        tipView.showVipWatch();
                    } else {
                        tipView.hideVipWatch();
                    }
                }
                break;
            case 101:
                if (tipView != null) {
                    tipView.hideVipWatch();
                }
                break;
            case 10038:
                // Disabling also hides the strip at once; later showTip calls return early until
                // event 10039 arrives.
                isTipEnabled = false;
                UIUtils.setViewVisibility(tipView, View.GONE);
                break;
            case 10039:
                isTipEnabled = true;
                break;
            case 10146: {
                // The string parameter replaces only the unfocused text, so the focused variant
                // keeps its layout text.
                String tip = event.getParam(String.class);
                if (tipView != null) {
                    tipView.setTipText(tip);
                }
                break;
            }
            case 10008: {
                VideoStateInquirer stateInquirer = getVideoStateInquirer();
                // Needs a state inquirer, a non-full-screen player and no full-screen flag from
                // the last 300 event; otherwise the event changes nothing.
                if (stateInquirer != null && !stateInquirer.isFullScreen() && !isFullScreenPlaying) {
                    Integer param = event.getParam(Integer.class);
                    if (tipView != null) {
                        // A parameter of 1 shows the focused text; any other value shows the
                        // unfocused text.
                        if (param == 1) {
                            tipView.showFocusedText();
                        } else {
                            tipView.showUnfocusedText();
                        }

                        if (isVipTipEligible()) {
                            tipView.showVipWatch();
                        } else {
                            tipView.hideVipWatch();
                        }
                    }
                    showTip();
                }
                break;
            }
            case 300: {
                // The event is cast to FullScreenChangeEvent, so type 300 must always carry that
                // class.
                isFullScreenPlaying = ((FullScreenChangeEvent) event).isFullScreen();
                if (isFullScreenPlaying) {
                    if (tipView != null) {
                        // Entering full screen hides the strip directly, whatever isTipEnabled
                        // holds; leaving it resets to the unfocused text and runs the badge check
                        // and showTip.
                        tipView.setVisibility(View.GONE);
                    }
                } else {
                    if (tipView != null) {
                        tipView.showUnfocusedText();
                    }
                    if (tipView != null) {
                        if (isVipTipEligible()) {
                            tipView.showVipWatch();
                        } else {
                            tipView.hideVipWatch();
                        }
                    }
                    showTip();
                }
                break;
            }
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    /**
     * These are the seven event types handleVideoEvent switches on; each of them is also passed on
     * to the base class.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(10146);
            add(10008);
            add(300);
            add(10038);
            add(10039);
            add(200);
            add(101);
        }
    };

    private void showTip() {
        // Returns without change when the view is missing or tips are disabled, so a strip hidden
        // by 10038 stays hidden.
        if (tipView == null || !isTipEnabled) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when there is no play entity, no bundle, or the "streamBean" entry is not a
     * StreamBean.
     */
    private StreamBean getStreamBean() {
        PlayEntity entity = getPlayEntity();
        if (entity == null || entity.getBundle() == null) {
            return null;
        }
        Bundle bundle = entity.getBundle();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("streamBean");
            if (serializable instanceof StreamBean) {
                return (StreamBean) serializable;
            }
        }

        return null;
    }

    /**
     * For example, a stream with videoType 2, attribute bit 18 set, isTrailWatch false and an
     * overlay host reporting full screen is eligible; a null stream or any failed check hides the
     * badge.
     */
    private boolean isVipTipEligible() {
        StreamBean streamBean = getStreamBean();
        return streamBean != null
                && streamBean.businessModel.videoType == 2
                && AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)
                // 非限免观影
                && !streamBean.businessModel.isTrailWatch
                && vipService.isFullScreen();
    }
}
