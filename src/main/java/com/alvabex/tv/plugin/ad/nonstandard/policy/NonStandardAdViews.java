/*
 * Places non-standard ad layouts into, and takes them out of, the android.R.id.content frame of
 * the activity behind a SceneProvider. That frame is reached only when the provider is an x30_b
 * with an activity and a window. Inflating always removes the previous ad layout first, so the
 * content frame holds only one view with the nad_layout id. isSupportLink reads the sub ad from
 * NonStandardAdManager to decide whether the ad button stays.
 */
package com.alvabex.tv.plugin.ad.nonstandard.policy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.scene.group.x30_b;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager.NonStandardAdManagerHolder;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean.AdDetail;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean.SubAd;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;

public final class NonStandardAdViews {

    private static final int adLayoutId = R.id.nad_layout;

    private static final int adButtonId = R.id.nad_btn;

    /**
     * Returns the inflated nad_layout view, or null when the provider is not an x30_b, has no
     * activity, or the layout has no nad_layout id.
     */
    public static final ViewGroup inflateAdView(SceneProvider sceneProvider, int layoutId, boolean isSupportLink) {
        FrameLayout contentLayout = getContentLayout(sceneProvider);

        // The earlier ad layout is removed first. Otherwise the findViewById below could return
        // the older copy, which was added earlier and would be found first.
        removeAdView(sceneProvider);

        Activity activity;
        x30_b sceneGroupManager = sceneProvider instanceof x30_b ? (x30_b) sceneProvider : null;
        if (sceneGroupManager == null || (activity = sceneGroupManager.getActivity()) == null) {
            return null;
        }
        // If the content frame was not found, the layout is inflated without being attached, and
        // adLayout below ends up null.
        LayoutInflater.from(activity).inflate(layoutId, contentLayout);
        ViewGroup adLayout = contentLayout != null ? (ViewGroup) contentLayout.findViewById(adLayoutId) : null;

        if (!isSupportLink && adLayout != null) {
            //如果不支持跳转，删掉广告按钮
            View adButton = adLayout.findViewById(adButtonId);
            if (adButton != null) {
                // The button is removed from its actual parent, because it may sit inside nested
                // groups rather than directly under adLayout.
                ViewParent parent = adButton.getParent();
                ViewGroup parentView = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (parentView != null) {
                    parentView.removeView(adButton);
                }
            }
        }
        return adLayout;
    }

    public static final void removeAdView(SceneProvider sceneProvider) {
        ViewGroup adLayout;
        FrameLayout contentLayout = getContentLayout(sceneProvider);
        // Only the first view with nad_layout under the content frame is removed; nothing happens
        // when there is no frame or no such view.
        if (contentLayout != null && (adLayout = (ViewGroup) contentLayout.findViewById(adLayoutId)) != null) {
            contentLayout.removeView(adLayout);
        }
    }

    /**
     * Returns false when the sub ad or its detail is missing, and true only when the detail
     * reports link support.
     */
    public static final boolean isSupportLink(String adId) {
        SubAd subAd = NonStandardAdManagerHolder.INSTANCE.getInstance().getSubAd(adId);
        if (subAd != null) {
            AdDetail adDetail = subAd.getAdDetail();
            if (adDetail != null && adDetail.isSupportLink()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Walks from the activity to its window, then to the decor view and its android.R.id.content
     * child. It returns null if any link is missing or if the decor view or the content view is
     * not a FrameLayout.
     */
    private static final FrameLayout getContentLayout(SceneProvider sceneProvider) {
        Activity activity;
        Window window;
        x30_b sceneGroupManager = sceneProvider instanceof x30_b ? (x30_b) sceneProvider : null;
        View decorView = (sceneGroupManager == null || (activity = sceneGroupManager.getActivity()) == null || (window = activity.getWindow()) == null) ? null : window.getDecorView();
        FrameLayout rootView = decorView instanceof FrameLayout ? (FrameLayout) decorView : null;
        if (rootView == null) {
            return null;
        }
        View view = rootView.findViewById(android.R.id.content);
        return view instanceof FrameLayout ? (FrameLayout) view : null;
    }
}
