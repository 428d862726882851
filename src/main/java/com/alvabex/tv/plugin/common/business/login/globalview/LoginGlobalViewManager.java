/*
 * Keeps one process-wide manager that places a login prompt over whichever page last resumed, in
 * either a bottom-right "notice" layout or a right-side or centered "half" layout. Page lifecycle
 * callbacks record the resumed page, show resolves a parent view and an Activity from it, and the
 * style methods build a mask view and a container, swap out earlier ones found by their fixed ids,
 * then configure and show the supplied view. The shown view is held in one shared field that
 * dismiss, hide, isShowing and releaseLoginView read and clear, so only one prompt is tracked at a
 * time.
 */
package com.alvabex.tv.plugin.common.business.login.globalview;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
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
import com.alvabex.tv.plugin.page.PageHost;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;

import org.json.JSONObject;

public class LoginGlobalViewManager implements LifecycleObserver {
    /**
     * Created eagerly and shared by every caller, so a listener or focus view set by one caller
     * stays in place for the next half-style show.
     */
    private static final LoginGlobalViewManager instance = new LoginGlobalViewManager();
    public GlobalLoginView loginView;
    /**
     * Like finalFocusView, this is handed only to views shown in the half style; the notice style
     * ignores both.
     */
    private LoginViewListener accountListener;
    /**
     * Set on ON_RESUME of a PageHost and cleared on any ON_PAUSE; show does nothing while it is
     * null.
     */
    private PageHost resumedPage;
    private View finalFocusView = null;

    public static LoginGlobalViewManager getInstance() {
        return instance;
    }

    private LoginGlobalViewManager() {
    }

    public void show(String type, JSONObject params, GlobalLoginView loginGlobalView, ViewGroup containerView) {
        // All three conditions must hold or the call returns silently, so a call made after a
        // pause and before the next resume is dropped.
        if (resumedPage != null && !TextUtils.isEmpty(type) && params != null) {
            // The page root is the default parent; a non-null containerView replaces it, though
            // the root is still fetched first.
            ViewGroup parent = resumedPage.getRootView(true);
            if (containerView != null) {
                parent = containerView;
            }
            if (parent == null) {
                return;
            }
            Context activity = parent.getContext();
            Activity activity2;
            // The Activity comes from the page itself when it is one, else from the parent's
            // context; if neither is an Activity nothing is shown.
            if (resumedPage instanceof Activity) {
                activity2 = (Activity) resumedPage;
            } else if (activity instanceof Activity) {
                activity2 = (Activity) activity;
            } else {
                return;
            }
            showByStyle(type, params, activity2, parent, loginGlobalView);
        }

    }


    public void setFinalFocusView(View focusView) {
        this.finalFocusView = focusView;
    }

    public void setAccountListener(LoginViewListener accountListener) {
        this.accountListener = accountListener;
    }

    private void showByStyle(String type, JSONObject params, Activity activity, ViewGroup parent, GlobalLoginView view) {
        if (!TextUtils.isEmpty(type) && params != null && activity != null && parent != null) {
            // Each case confirms the match with equals, so only the exact strings "notice" and
            // "half" are handled and any other type is ignored.
            switch (type.hashCode()) {
                case -1039690024:
                    if (type.equals("notice")) {
                        // Only the notice branch is guarded; an exception while building the half
                        // layout propagates to the caller of show.
                        try {
                            showNotice(params, activity, parent, view);
                        } catch (Exception e) {
                            //展示失败时忽略
                        }
                    }
                    break;
                case 3194931:
                    if (type.equals("half")) {
                        showHalf(params, activity, parent, view);
                    }
            }
        }

    }

    private void showNotice(JSONObject params, Activity activity, ViewGroup parent, GlobalLoginView view) {
        if (params != null && activity != null && parent != null) {
            Context context = parent.getContext();
            // The mask spans the full width and 235dp at the bottom, starts hidden and is passed
            // to the login view as its mask at the end.
            AsyncImageView maskLayout = new AsyncImageView(context);
            FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(235.0F));
            maskLp.gravity = Gravity.BOTTOM; //底部
            maskLayout.setLayoutParams(maskLp);
            maskLayout.setScaleType(ImageView.ScaleType.FIT_XY);
            maskLayout.setActualImageResource(R.drawable.bg_float_nad_mask);
            maskLayout.setVisibility(View.GONE);//先隐藏
            // Removing the view that already carries the mask id keeps repeated shows from
            // stacking masks in the same parent.
            View oldView = parent.findViewById(R.id.global_login_mask);
            if (oldView != null) {
                parent.removeView(oldView);
            }
            maskLayout.setId(R.id.global_login_mask);
            parent.addView(maskLayout);

            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(151.0F));
            // The 34dp right padding keeps the view off the screen edge.
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT; //右下角
            layout.setPadding(VUIUtils.dp2px(5.0F), VUIUtils.dp2px(5.0F), VUIUtils.dp2px(34.0F), 0);
            layout.setClipChildren(false);
            layout.setClipToPadding(false);
            layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            layout.setLayoutParams(lp);

            // The supplied view is cast to ViewGroup, so every GlobalLoginView implementation
            // passed here must also be a ViewGroup.
            loginView = view;
            // The login view is 110dp tall inside a 151dp-tall container, with clipping turned off
            // on both so children may draw past their bounds.
            FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(110.0F));
            ((ViewGroup) loginView).setClipChildren(false);
            ((ViewGroup) loginView).setClipToPadding(false);
            ((ViewGroup) loginView).setLayoutParams(pl);
            layout.addView((ViewGroup) loginView);

            // Same replace-by-id rule as the mask; the mask was added first, so this container
            // draws above it.
            if (parent.findViewById(R.id.global_login_container) != null) {
                parent.removeView(parent.findViewById(R.id.global_login_container));
            }
            layout.setId(R.id.global_login_container);
            parent.addView(layout);
            // The view is attached to the hierarchy and given its activity, params and mask before
            // show is called, so show runs with all three set.
            loginView.setActivity(activity);
            loginView.setParams(params);
            loginView.setMask(maskLayout);
            loginView.show();

        }
    }

    private void showHalf(JSONObject params, Activity activity, ViewGroup parent, GlobalLoginView view) {
        if (params == null) return;
        Context context = parent.getContext();
        //先置空
        loginView = null;
        String enterFrom = params.optString("enter_from", "others");
        String interactionType = params.optString("interaction_type", "");
        // Example: {"enter_from":"coupon_group"} selects coupon mode; {} gives enterFrom "others"
        // and interactionType "", so the right-side layout is used.
        boolean isCouponGroup = "coupon_group".equals(enterFrom) || "lv_coupon_dialog".equals(interactionType);
        ImageView maskLayout = new ImageView(context);
        // Coupon mode covers the whole parent with a centered color mask; otherwise a 505dp-wide
        // drawable is anchored bottom-right.
        if (isCouponGroup) {
            FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            maskLp.gravity = Gravity.CENTER;
            maskLayout.setLayoutParams(maskLp);
            maskLayout.setImageResource(R.color.ui_bg_mask_85);
        } else {

            FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(VUIUtils.dp2px(505.0F), FrameLayout.LayoutParams.MATCH_PARENT);
            maskLp.gravity = Gravity.BOTTOM | Gravity.RIGHT; //右下角
            maskLayout.setLayoutParams(maskLp);
            maskLayout.setScaleType(ImageView.ScaleType.FIT_XY);
            maskLayout.setImageDrawable(ResourcesKt.getDrawable(R.drawable.bg_half_login_view));
        }
        View oldView = parent.findViewById(R.id.global_login_mask);
        if (oldView != null) {
            parent.removeView(oldView);
        }
        maskLayout.setId(R.id.global_login_mask);
        parent.addView(maskLayout);

        RelativeLayout layout = new RelativeLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (isCouponGroup) {
            lp.gravity = Gravity.CENTER;
        } else {
            lp.gravity = Gravity.RIGHT; //靠右
        }
        layout.setPadding(VUIUtils.dp2px(5.0F), 0, 0, 0);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        layout.setLayoutParams(lp);

        loginView = view;
        // Only this style passes the shared focus view and listener on; notice-style views never
        // receive them.
        loginView.setFinalFocusView(finalFocusView);
        loginView.setAccountListener(accountListener);
        // The view is 338dp wide: centered in coupon mode, otherwise vertically centered against
        // the right edge with a 20dp margin.
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(VUIUtils.dp2px(338.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isCouponGroup) {
            pl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            pl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            pl.rightMargin = VUIUtils.dp2px(20.0F);
        }
        ((ViewGroup) loginView).setClipChildren(false);
        ((ViewGroup) loginView).setClipToPadding(false);
        ((ViewGroup) loginView).setLayoutParams(pl);
        layout.addView((ViewGroup) loginView);

        if (parent.findViewById(R.id.global_login_container) != null) {
            parent.removeView(parent.findViewById(R.id.global_login_container));
        }
        layout.setId(R.id.global_login_container);
        parent.addView(layout);
        loginView.setActivity(activity);
        loginView.setParams(params);
        loginView.setMask(maskLayout);
        loginView.show();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void pageResume(LifecycleOwner page) {
        // Only PageHost owners are tracked, and the reference changes only when a different page
        // resumes.
        if (page instanceof PageHost && resumedPage != page) {
            resumedPage = (PageHost) page;
            String pageName = "pageResume " + page;
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pagePause(LifecycleOwner page) {
        // Clears the page whatever owner paused, so every show call between a pause and the next
        // resume is dropped.
        resumedPage = null;
        String pageName = "pagePause " + page;
    }

    /**
     * Differs from hide only in calling close on the view; both clear focus, forward resultType
     * and drop the reference, which requires the view to be a View.
     */
    public void dismiss(String resultType) {
        if (loginView != null) {
            ((View) loginView).clearFocus();
            loginView.close(resultType);
            loginView = null;
        }

    }

    public void hide(String resultType) {
        if (loginView != null) {
            ((View) loginView).clearFocus();
            loginView.hide(resultType);
            loginView = null;
        }

    }

    /**
     * Needs both a tracked reference and the view's own showing state, so a view dropped by
     * dismiss or hide reads as not showing.
     */
    public boolean isShowing() {
        return loginView != null && loginView.isShowing();
    }

    public void releaseLoginView(GlobalLoginView view) {
        // Only the currently tracked instance is released, so an older view releasing itself after
        // a newer one was shown leaves the newer reference intact.
        if (view != loginView) {
            return;
        } else {
            loginView = null;
        }

    }

}
