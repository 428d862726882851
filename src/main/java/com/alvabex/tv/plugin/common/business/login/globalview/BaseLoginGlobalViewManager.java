/*
 * Places a login view over an activity's root view in one of two layouts, chosen by a type string,
 * and keeps a reference to the view currently shown so that it can be hidden, closed or queried.
 * showView checks its inputs and then dispatches to the notice layout (a bottom mask plus a
 * bottom-right card) or the half layout (a side or centered panel). Each layout builds a mask and
 * a container, removes any earlier views with the same ids, and adds the new ones to the root. It
 * then configures the login view and shows it. hideView, closeView and releaseView clear the
 * reference, so isViewShowing reports false afterwards, and subclasses supply pageResume.
 */
package com.alvabex.tv.plugin.common.business.login.globalview;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import org.json.JSONObject;

/**
 * Any GlobalLoginView passed in must also be a ViewGroup, because both layouts cast it to
 * ViewGroup to set its layout params and add it to the container.
 */
public abstract class BaseLoginGlobalViewManager implements LifecycleObserver {
    /**
     * View attached by the last show call; null before any show, after hide, close or a matching
     * release, and during showHalfView until the new view is assigned.
     */
    public GlobalLoginView loginView;
    /**
     * The focus target and account listener are stored here and handed on only to views shown
     * through the half layout; the notice layout does not forward them.
     */
    private View finalFocusView = null;
    private LoginViewListener accountListener;

    public void setFinalFocusView(View finalFocusView) {
        this.finalFocusView = finalFocusView;
    }

    public void setAccountListener(LoginViewListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Returns without effect for an empty type or a null params, activity or rootView, and unknown
     * types are ignored; the loginView argument becomes the managed view only when the chosen
     * layout reaches its assignment.
     */
    protected void showView(String type, JSONObject params, final Activity activity, final ViewGroup rootView, GlobalLoginView loginView) {
        if (TextUtils.isEmpty(type) || params == null) {
            return;
        }

        if (activity == null || rootView == null) {
            return;
        }

        switch (type) {
            case "notice":
                // Any exception from the notice layout is swallowed, including a failed cast of a
                // view that is not a ViewGroup, so the caller gets no sign that nothing was shown;
                // the half layout has no such catch.
                try {
                    this.showNoticeView(params, activity, rootView, loginView);
                } catch (Exception e) {
                    //忽略NoticeView的异常
                }
                break;
            case "half":
                this.showHalfView(params, activity, rootView, loginView);
                break;
            default:
                break;
        }
    }

    private void showNoticeView(JSONObject params, final Activity activity, final ViewGroup rootView, GlobalLoginView loginView) {
        if (params == null) {
            return;
        }

        if (activity == null || rootView == null) {
            return;
        }
        // The mask and container carry FrameLayout.LayoutParams, so their gravity settings take
        // effect only if rootView lays out its children as a FrameLayout does.
        Context context = rootView.getContext();

        // 1. 创建遮罩
        AsyncImageView mask = new AsyncImageView(context);
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(235.0F));
        maskLayoutParams.gravity = Gravity.BOTTOM;
        mask.setLayoutParams(maskLayoutParams);
        mask.setScaleType(ImageView.ScaleType.FIT_XY);
        mask.setActualImageResource(R.drawable.bg_float_nad_mask);
        // The mask starts GONE and is passed to the login view through setMask; nothing in this
        // class makes it visible.
        mask.setVisibility(View.GONE);
        // Removing the view with the shared id first keeps repeated show calls from stacking masks
        // on the root.
        View oldMask = rootView.findViewById(R.id.global_login_mask);
        if (oldMask != null) {
            rootView.removeView(oldMask);
        }
        mask.setId(R.id.global_login_mask);

        // 2. 将遮罩插入到rootView中
        rootView.addView(mask);

        // 3. 创建一个FrameLayout
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(151.0F));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The 34dp right padding holds the card off the right edge, and clipping is turned off on
        // the container and the login view so that children drawing outside their bounds stay
        // visible.
        frameLayout.setPadding(VUIUtils.dp2px(5.0F), VUIUtils.dp2px(5.0F), VUIUtils.dp2px(34.0F), 0);
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        frameLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        frameLayout.setLayoutParams(layoutParams);

        this.loginView = loginView;

        // 4. 将GlobalLoginView设置到FrameLayout中
        FrameLayout.LayoutParams loginViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(110.0F));
        ((ViewGroup) this.loginView).setClipChildren(false);
        ((ViewGroup) this.loginView).setClipToPadding(false);
        ((ViewGroup) this.loginView).setLayoutParams(loginViewLayoutParams);
        frameLayout.addView(((ViewGroup) this.loginView));


        // 5.1 将FrameLayout插入到rootView中
        View oldFrameLayout = rootView.findViewById(R.id.global_login_container);
        // The container is replaced by id in the same way as the mask, so at most one container
        // added by this manager remains under that id.
        if (oldFrameLayout != null) {
            rootView.removeView(rootView.findViewById(R.id.global_login_container));
        }
        frameLayout.setId(R.id.global_login_container);
        rootView.addView(frameLayout);

        // 5.2 设置GlobalLoginView的属性并显示
        this.loginView.setActivity(activity);
        this.loginView.setParams(params);
        this.loginView.setMask(mask);
        this.loginView.show();
    }

    /**
     * Relies on showView for the activity and rootView null checks; unlike the notice layout, it
     * forwards the focus view and account listener before showing.
     */
    private void showHalfView(JSONObject params, final Activity activity, final ViewGroup rootView, GlobalLoginView loginView) {
        if (params == null) {
            return;
        }

        Context context = rootView.getContext();

        // 1. 创建遮罩
        this.loginView = null;
        String enterFrom = params.optString("enter_from", "others");
        String interactionType = params.optString("interaction_type", "");
        boolean centerStyle;
        // Example: enter_from "coupon_group" with any interaction_type, or a missing enter_from
        // (which defaults to "others") with interaction_type "lv_coupon_dialog", selects the
        // centered style; enter_from "others" with no interaction_type selects the right-side
        // panel.
        if ("coupon_group".equals(enterFrom) || "lv_coupon_dialog".equals(interactionType)) {
            centerStyle = true;
        } else {
            centerStyle = false;
        }
        ImageView mask = new ImageView(context);
        if (centerStyle) {
            FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            maskLayoutParams.gravity = Gravity.CENTER;
            mask.setLayoutParams(maskLayoutParams);
            mask.setImageResource(R.color.ui_bg_mask_85);
        } else {
            // Side style uses a 505dp-wide, full-height mask pinned bottom-right, and the
            // container added after it is drawn on top.
            FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(VUIUtils.dp2px(505.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            maskLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mask.setLayoutParams(maskLayoutParams);
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageDrawable(ResourcesKt.getDrawable(R.drawable.bg_half_login_view));
        }
        View oldMask = rootView.findViewById(R.id.global_login_mask);
        if (oldMask != null) {
            rootView.removeView(oldMask);
        }
        mask.setId(R.id.global_login_mask);

        // 2. 将遮罩插入到rootView中
        rootView.addView(mask);

        // 3. 创建一个RelativeLayout
        RelativeLayout frameLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (centerStyle) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.RIGHT;
        }
        frameLayout.setPadding(VUIUtils.dp2px(5.0F), 0, 0, 0);
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        frameLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        frameLayout.setLayoutParams(layoutParams);

        this.loginView = loginView;
        this.loginView.setFinalFocusView(finalFocusView);
        this.loginView.setAccountListener(accountListener);

        // 4. 将GlobalLoginView设置到RelativeLayout中
        RelativeLayout.LayoutParams loginViewLayoutParams = new RelativeLayout.LayoutParams(VUIUtils.dp2px(338.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (centerStyle) {
            loginViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            loginViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            loginViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            loginViewLayoutParams.rightMargin = VUIUtils.dp2px(20.0F);
        }
        ((ViewGroup) this.loginView).setClipChildren(false);
        ((ViewGroup) this.loginView).setClipToPadding(false);
        ((ViewGroup) this.loginView).setLayoutParams(loginViewLayoutParams);
        frameLayout.addView(((ViewGroup) this.loginView));


        // 5.1 将RelativeLayout插入到rootView中
        View oldFrameLayout = rootView.findViewById(R.id.global_login_container);
        if (oldFrameLayout != null) {
            rootView.removeView(rootView.findViewById(R.id.global_login_container));
        }
        frameLayout.setId(R.id.global_login_container);
        rootView.addView(frameLayout);

        // 5.2 设置GlobalLoginView的属性并显示
        this.loginView.setActivity(activity);
        this.loginView.setParams(params);
        this.loginView.setMask(mask);
        this.loginView.show();
    }

    /**
     * hideView and closeView differ only in which method of the view they call; both clear focus
     * first, then drop the reference, and do nothing when no view is held.
     */
    public void hideView(String from) {
        if (this.loginView != null) {
            ((View) this.loginView).clearFocus();
            this.loginView.hide(from);
            this.loginView = null;
        }
    }

    public void closeView(String from) {
        if (this.loginView != null) {
            ((View) this.loginView).clearFocus();
            this.loginView.close(from);
            this.loginView = null;
        }
    }

    public boolean isViewShowing() {
        if (this.loginView != null && this.loginView.isShowing()) {
            return true;
        }
        return false;
    }

    public abstract void pageResume(LifecycleOwner owner);

    /**
     * The identity check lets a view release itself without clearing a newer view that has
     * replaced it; a view that is no longer current is ignored.
     */
    public void releaseView(GlobalLoginView originLoginView) {
        if (originLoginView != this.loginView) {
            return;
        }
        this.loginView = null;
    }
}
