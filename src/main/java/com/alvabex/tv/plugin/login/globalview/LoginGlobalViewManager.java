/*
 * Overlays a login panel on whichever page was last resumed, using one shared instance that must
 * be registered as a lifecycle observer. pageResume and pagePause keep track of the current page.
 * show resolves that page's root view and Activity, then picks a builder by type. Each builder
 * swaps out any earlier mask and container by fixed ids, attaches a new mask image and a wrapper
 * holding a GlobalLoginView, and then configures and shows it. The loginView field keeps the last
 * built view for isShowing and for the hide and clear calls, which drop it.
 */
package com.alvabex.tv.plugin.login.globalview;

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
import com.alvabex.tv.plugin.account.login.view.globalview.HalfLoginView;
import com.alvabex.tv.plugin.account.login.view.globalview.LoginNoticeView;
import com.alvabex.tv.plugin.common.business.login.globalview.GlobalLoginView;
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener;
import com.alvabex.tv.plugin.page.PageHost;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;

import org.json.JSONObject;

public class LoginGlobalViewManager implements LifecycleObserver {

    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final LoginGlobalViewManager instance = new LoginGlobalViewManager();
    /**
     * Set on resume and cleared on pause; while it is null, show returns without doing anything.
     */
    private PageHost currentPage;
    /**
     * Refers to the view built by the latest show, or null after a hide, clear or failed half
     * build.
     */
    public GlobalLoginView loginView;
    /**
     * Only the half panel receives this focus view, and it reads it at build time, so set it
     * before calling show.
     */
    private View finalFocusView = null;

    /**
     * Like finalFocusView, this listener is only handed to the half panel and only when it is
     * built.
     */
    private LoginViewListener accountListener;

    public static LoginGlobalViewManager getInstance() {
        return instance;
    }

    private LoginGlobalViewManager() {
    }

    /**
     * Returns silently when no page is resumed, type is empty, arg is null, the root view is null,
     * or no Activity can be found. The page itself is used as the Activity if it is one; otherwise
     * the root view's context is used.
     */
    public void show(String type, JSONObject arg) {
        if (currentPage == null || TextUtils.isEmpty(type) || arg == null) {
            return;
        }
        ViewGroup viewGroup = currentPage.getRootView(true);
        if (viewGroup == null) {
            return;
        }
        Context context = viewGroup.getContext();
        Activity activity;
        if (currentPage instanceof Activity) {
            activity = (Activity) currentPage;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return;
        }
        dispatchShow(type, arg, activity, viewGroup);
    }

    public void setFinalFocusView(View finalFocusView) {
        this.finalFocusView = finalFocusView;
    }

    public void setAccountListener(LoginViewListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Only "half" and "notice" are handled and any other type is ignored. Notice failures are
     * swallowed here, while half failures reach the caller of show.
     */
    private void dispatchShow(String type, JSONObject arg, Activity activity, ViewGroup container) {
        if (TextUtils.isEmpty(type) || arg == null || activity == null || container == null) {
            return;
        }
        switch (type) {
            case "half":
                showHalf(arg, activity, container);
                break;
            case "notice":
                // Any exception thrown while building or showing the notice panel stops here.
                try {
                    showNotice(arg, activity, container);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-width mask 235dp high at the bottom, plus a bottom-right FrameLayout holding a
     * LoginNoticeView 110dp high.
     */
    private void showNotice(JSONObject arg, Activity activity, ViewGroup container) {
        if (arg == null || activity == null || container == null) {
            return;
        }
        Context context = container.getContext();
        ViewGroup.LayoutParams parentLp;
        ViewGroup.LayoutParams lp;
        ViewGroup viewGroup;

        final AsyncImageView imageView = new AsyncImageView(context);
        {
            //居最底部，宽铺满
            parentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    VUIUtils.dp2px(235));
            ((FrameLayout.LayoutParams) parentLp).gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(parentLp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setActualImageResource(R.drawable.bg_float_nad_mask);
            // The mask starts hidden and is given to the login view through setMask at the end.
            imageView.setVisibility(View.GONE);

            // Any view left with this id by an earlier call is removed first, so repeated shows
            // replace the mask instead of stacking it.
            final View cacheView = container.findViewById(R.id.global_login_mask);
            if (cacheView != null) {
                container.removeView(cacheView);
            }
            imageView.setId(R.id.global_login_mask);
            container.addView(imageView);
        }

        {
            viewGroup = new FrameLayout(context);
            parentLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    VUIUtils.dp2px(115 + 36)
            );
            ((FrameLayout.LayoutParams) parentLp).gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // Padding is 5dp on the left and top, 34dp on the right and none at the bottom.
            // Clipping is turned off so the child can draw past the wrapper and its padding.
            viewGroup.setPadding(VUIUtils.dp2px(5), VUIUtils.dp2px(5), VUIUtils.dp2px(34), 0);
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
            viewGroup.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewGroup.setLayoutParams(parentLp);
        }

        {
            // The field now points at the new view, and the later hide and isShowing calls act on
            // it.
            loginView = new LoginNoticeView(context);
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    VUIUtils.dp2px(116 - 6)
            );
            ((ViewGroup) loginView).setClipChildren(false);
            ((ViewGroup) loginView).setClipToPadding(false);
            ((ViewGroup) loginView).setLayoutParams(lp);
            viewGroup.addView((ViewGroup) loginView);
        }

        {
            // The container from an earlier show is swapped out the same way as the mask.
            final View cacheView = container.findViewById(R.id.global_login_container);
            if (cacheView != null) {
                container.removeView(cacheView);
            }
            viewGroup.setId(R.id.global_login_container);
            container.addView(viewGroup);
        }

        // Both views are already attached here, and the activity, params and mask are all set
        // before show runs.
        loginView.setActivity(activity);
        loginView.setParams(arg);
        loginView.setMask(imageView);
        loginView.show();
    }

    /**
     * Only arg is checked here because dispatchShow has already rejected a null activity or
     * container.
     */
    private void showHalf(JSONObject arg, Activity activity, ViewGroup container) {
        if (arg == null) {
            return;
        }
        Context context = container.getContext();
        ViewGroup.LayoutParams parentLp;
        ViewGroup.LayoutParams lp;
        ViewGroup viewGroup;
        // The field is cleared first, so if building throws, it does not still point at an older
        // panel.
        loginView = null;

        final ImageView imageView = new ImageView(context);
        {
            // The mask is 360 + 145 = 505dp wide and full height, placed at the right and bottom.
            parentLp = new FrameLayout.LayoutParams(VUIUtils.dp2px(360 + 145), FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) parentLp).gravity = Gravity.RIGHT | Gravity.BOTTOM;
            imageView.setLayoutParams(parentLp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.bg_half_login_view));
            imageView.setVisibility(View.GONE);

            final View cacheView = container.findViewById(R.id.global_login_mask);
            if (cacheView != null) {
                container.removeView(cacheView);
            }
            imageView.setId(R.id.global_login_mask);
            container.addView(imageView);
        }

        {
            viewGroup = new RelativeLayout(context);
            parentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) parentLp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Only the left side gets padding (5dp), and clipping is off so the panel can draw
            // past it.
            viewGroup.setPadding(VUIUtils.dp2px(5), 0, 0, 0);
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
            viewGroup.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewGroup.setLayoutParams(parentLp);
        }

        {
            loginView = new HalfLoginView(context);
            // These are the stored values at the moment of building; changing them later does not
            // affect this panel.
            loginView.setFinalFocusView(finalFocusView);
            loginView.setAccountListener(accountListener);
            // The panel is 338dp wide, centred vertically and right-aligned with a 20dp right
            // margin, again using -1 as TRUE for both rules.
            lp = new RelativeLayout.LayoutParams(VUIUtils.dp2px(338),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) lp).rightMargin = VUIUtils.dp2px(20);
            ((ViewGroup) loginView).setClipChildren(false);
            ((ViewGroup) loginView).setClipToPadding(false);
            ((ViewGroup) loginView).setLayoutParams(lp);
            viewGroup.addView((ViewGroup) loginView);
        }

        {
            final View cacheView = container.findViewById(R.id.global_login_container);
            if (cacheView != null) {
                container.removeView(cacheView);
            }
            viewGroup.setId(R.id.global_login_container);
            container.addView(viewGroup);
        }

        loginView.setActivity(activity);
        loginView.setParams(arg);
        loginView.setMask(imageView);
        loginView.show();
    }

    /**
     * Records the owner only if it is a PageHost; resuming the same page again changes nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void pageResume(LifecycleOwner owner) {
        if (owner instanceof PageHost && currentPage != owner) {
            currentPage = (PageHost) owner;
            String info = "pageResume " + owner;
        }
    }

    /**
     * Clears the page no matter which owner paused, so show does nothing until the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pagePause(LifecycleOwner owner) {
        currentPage = null;
        String info = "pagePause " + owner;
    }

    /**
     * Does nothing if no panel is referenced. Otherwise it clears focus, closes the panel with
     * fromType and drops the reference.
     */
    public void hideLoginView(String fromType) {
        if (loginView != null) {
            ((View) loginView).clearFocus();
            loginView.close(fromType);
            loginView = null;
        }
    }

    /**
     * Same as hideLoginView but only hides the view (GlobalLoginView.hide) instead of closing it.
     */
    public void hideLoginViewWithArg(String fromType) {
        // Because the reference is dropped after the first call, a second call does nothing.
        if (loginView != null) {
            ((View) loginView).clearFocus();
            loginView.hide(fromType);
            loginView = null;
        }
    }

    /**
     * False once a hide or clear has dropped the reference, whatever the view itself reports.
     */
    public boolean isShowing() {
        return loginView != null && loginView.isShowing();
    }

    /**
     * Drops the reference without closing or hiding the view, so the view is left in whatever
     * state it is in.
     */
    public void clearLoginView() {
        loginView = null;
    }
}
