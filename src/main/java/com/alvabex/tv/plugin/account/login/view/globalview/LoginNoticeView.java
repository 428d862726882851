/*
 * Half-covering login prompt for TV. It fades in over the page, takes focus, counts down a
 * configured number of seconds, then either closes itself or, on Enter, opens the login screen.
 * With the pop-view manager setting on, show() queues it with PopViewManager, which later calls
 * showPopView(); otherwise it shows at once. In both paths a showing video layer, overlay, dialog
 * or ad keeps it hidden. While shown it remembers the previously focused view through a global
 * focus listener and routes full-screen key events to itself. Closing by Enter, back or countdown
 * end restores focus, removes those hooks and clears params.
 */
package com.alvabex.tv.plugin.account.login.view.globalview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.scene.Scene;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.AdVisibility;
import com.alvabex.tv.plugin.common.business.login.globalview.GlobalLoginView;
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 登录引导方案：半遮盖引导样式
 */
public class LoginNoticeView extends RelativeLayout implements WeakHandler.IHandler, GlobalLoginView, PopViewItem {

    private TextView countDownView;
    private AsyncImageView iconView;
    View maskView;
    private TextView titleView;
    private TextView descView;
    /**
     * Title and subtitle are read from settings once, when the view is constructed.
     */
    final private String title = (String) PluginSettings.inst().mNoticeLoginTitle.get();
    final private String subtitle = (String) PluginSettings.inst().mNoticeLoginSubtitle.get();
    Activity activity;
    private LoginViewListener accountListener;
    /**
     * Delivers the one-second countdown ticks to handleMsg; releaseViews removes pending ticks.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Reset in showNotice; close paths report the seconds elapsed since this value.
     */
    long showStartTime = System.currentTimeMillis();
    JSONObject params;
    /**
     * The view to give focus back to on close, kept up to date by focusListener.
     */
    View focusedView;
    /**
     * Read once per instance; it decides whether showing and finishing are coordinated through
     * PopViewManager.
     */
    private boolean usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable();
    private PopViewManager popViewService;

    public LoginNoticeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_notice_login, this);
        ShadowRelativeLayout rootView = findViewById(R.id.login_content_layout);
        // While the content layout holds focus, the window's decor view blocks descendant focus.
        // This is undone when focus leaves here and again in restoreFocus.
        rootView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (activity == null) {
                    return;
                }
                if (hasFocus) {
                    ((ViewGroup)activity.getWindow().getDecorView()).setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                } else {
                    ((ViewGroup)activity.getWindow().getDecorView()).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                }
            }
        });

        iconView = view.findViewById(R.id.iv_login_icon);
        // Without a configured URL the icon keeps whatever the layout provides.
        if (!TextUtils.isEmpty((String)PluginSettings.inst().mLoginShapeNoticeIconUrl.get())) {
            iconView.setUrl((String)PluginSettings.inst().mLoginShapeNoticeIconUrl.get());
        }

        countDownView = view.findViewById(R.id.tv_count_down);

        titleView = findViewById(R.id.tv_login_title);
        titleView.setText(title);

        descView = findViewById(R.id.tv_login_des);
        descView.setText(subtitle);

        // With the manager in use, the view stays hidden until the manager calls showPopView().
        if (usePopViewManager) {
            UIUtils.setViewVisibility(this, GONE);
        }
    }

    @Override
    public boolean isShowing() {
        // Reflects visibility only, so a view mid-fade with alpha near 0 still counts as showing.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Must be called before showing: the key hook, the blocking check and focus tracking all need
     * the activity. The listener added here is removed in releaseViews.
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;

        this.activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
               focusListener
        );
    }

    @Override
    public void setMask(View maskView) {
        this.maskView = maskView;
    }

    @Override
    public void setFinalFocusView(View view) {
    }

    @Override
    public void setAccountListener(LoginViewListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Either queues with the manager, which calls showPopView() when it is this view's turn, or
     * shows immediately.
     */
    @Override
    public void show() {
        if (usePopViewManager) {
            getPopViewService().add(this);
        } else {
            showNotice();
        }
    }

    @Override
    public void showPopView() {
        showNotice();
    }

    /**
     * When something blocking is on screen, the view stays hidden and, with the manager, is passed
     * back through show(this). Nothing else runs in that case.
     */
    public void showNotice() {
        if (isBlockingLayerShowing()){
            UIUtils.setViewVisibility(this, GONE);
            if (usePopViewManager) {
                getPopViewService().show(this);
            }
            return;
        }
        LoginGuideHelper.getInstance().onGuideDismissed();
        PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController().onPopViewShown();
        SizeHolder.instance.postSize(-1, 0);
        showStartTime =System.currentTimeMillis();
        // Fills the params used for logging and login; with null params the NullPointerException
        // is swallowed inside fillJumpParams.
        fillJumpParams();
        if (activity != null) {
            VideoContext videoContext = VideoContext.getVideoContext(activity);
            if (videoContext != null) {
                // In full screen, key events reach this view's dispatchKeyEvent, so the remote
                // drives the notice instead of the player.
                videoContext.setFullScreenCustomDispatchListener(
                        new FullScreenWindowCallbackWrapper.IKeyEventListener() {
                            @Override
                            public boolean dispatchKeyEvent(KeyEvent event) {
                                return LoginNoticeView.this.dispatchKeyEvent(event);
                            }
                        }
                );
            }
        }
        VideoContext videoContext = VideoContext.getVideoContext(getContext());
        // The mask is hidden in full screen and shown otherwise.
        if (videoContext != null && videoContext.isFullScreen()) {
            UIUtils.setViewVisibility(maskView, GONE);
        } else {
            UIUtils.setViewVisibility(maskView,  VISIBLE);
        }
        // Starting at alpha 0 before becoming visible avoids a one-frame flash before the 500 ms
        // fade-in.
        setAlpha(0);
        setVisibility(VISIBLE);
        final ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoginNoticeView.this.setAlpha((float) valueAnimator.getAnimatedValue());
                // Checked on every frame: if an ad starts showing mid-fade, the notice is torn
                // down at once. cancel() still fires onAnimationEnd, and its startCountDown sees
                // the ad and returns without starting a countdown.
                FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
                if (feedView != null) {
                    Scene scene = feedView.getCurrentScene();
                    if (scene != null && scene instanceof AdVisibility &&((AdVisibility) scene).isAdShowing()) {
                        fadeInAnimator.cancel();
                        UIUtils.setViewVisibility(maskView, GONE);
                        UIUtils.setViewVisibility(LoginNoticeView.this, GONE);
                        restoreFocus();
                        releaseViews();
                        focusedView = null;
                        if (usePopViewManager) {
                            getPopViewService().show(LoginNoticeView.this);
                        }
                    }
                }
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Focus is taken only once fully visible, then the countdown starts from the
                // configured seconds.
                LoginNoticeView.this.requestFocus();
                startCountDown((Integer) PluginSettings.inst().mLoginShapeNoticeShowTime.get());
            }
        });
        fadeInAnimator.start();
    }

    /**
     * st is the number of seconds left and is written as "Ns", which handleMsg parses back.
     * Example: st = 3 shows "3s". Ticks then call startCountDown with 2, 1 and 0, and 0 shows "0s"
     * and closes with "auto". A negative st leaves the text unchanged and closes at once. If an ad
     * is showing, the view is only hidden, without a focus restore or release.
     */
    void startCountDown(int st) {
        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
        if (feedView != null) {
            Scene scene = feedView.getCurrentScene();
            if (scene != null && scene instanceof AdVisibility &&((AdVisibility) scene).isAdShowing()) {
                UIUtils.setViewVisibility(maskView, GONE);
                UIUtils.setViewVisibility(LoginNoticeView.this, GONE);
                return;
            }
        }
        if (st >= 0) {
            countDownView.setText(st + "s");
        }

        if (st > 0) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // 自动关闭
            closeWithReason("auto");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each handled key acts on its non-DOWN event only. The DOWN event is still consumed so
        // nothing behind the notice reacts. Enter opens login and back closes. Arrows only shake
        // the panel, which keeps focus from leaving it.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                dismissAndReport();
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                closeWithReason("close");
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                ViewShakeHelper.shakeHorizontal(LoginNoticeView.this);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                ViewShakeHelper.shakeVertical(LoginNoticeView.this);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Remembers where focus was before each change, or the new view when there was no old one.
     * Example: moving from a feed card to the notice stores the card, which restoreFocus later
     * refocuses.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            Logger.e("devuser", "oldFocus = " + oldFocus + " , newFocus = " + newFocus);
            if (oldFocus == null) {
                focusedView = newFocus;
            } else {
                focusedView = oldFocus;
            }
        }
    };

    private void dismissAndReport() {
        JSONObject jsonObject = params;
        if (jsonObject != null) {
            try {
                // Whole seconds shown, truncated. Example: 7.9 s after showing gives 7.
                long duration = (System.currentTimeMillis() - showStartTime) / 1000L;
                jsonObject.put("login_guide_real_show_duration", duration);
                PluginServiceLocator.obtainService(LoginService.class).updateUserInfo(params);
            } catch (JSONException e) {
            }
        }
        // Captured before focusedView is nulled, so the login screen gets the view to return focus
        // to.
        final View focusV = focusedView;
        restoreFocus();
        releaseViews();
        setVisibility(GONE);
        // params is cleared only after being passed here.
        PluginServiceLocator.obtainService(LoginService.class).startLoginInView(getContext(), params, Boolean.FALSE, focusV, accountListener);
        focusedView = null;
        clearParams();
        if (usePopViewManager) {
            getPopViewService().show(this);
        }
    }

    private void closeWithReason(String reason) {
        // Fades out over 200 ms; all reporting and cleanup happen in onAnimationEnd.
        final ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setDuration(200);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                LoginNoticeView.this.setAlpha(value);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                JSONObject jsonObject = params;
                try {
                    // Any exception, including null params after an earlier close, is swallowed so
                    // the cleanup below still runs.
                    jsonObject.put("login_guide_clode_action", reason);
                    long duration = (System.currentTimeMillis() - showStartTime) / 1000L;
                    jsonObject.put("login_guide_real_show_duration",  duration);
                    PluginServiceLocator.obtainService(LoginService.class).sendLoginEvent(params);
                } catch (Exception e) {
                }
                LoginNoticeView.this.restoreFocus();
                LoginNoticeView.this.setVisibility(GONE);
                LoginNoticeView.this.releaseViews();
                focusedView = null;
                clearParams();
                // Uses the top activity because releaseViews has already nulled this.activity.
                if (getTopLayout() != null && getTopLayout().getVisibility() == VISIBLE) {
                    getTopLayout().requestFocus();
                }
                // Unlike the other exits, this path calls show(this) on the manager whether or not
                // usePopViewManager is set.
                getPopViewService().show(LoginNoticeView.this);
            }
        });
        fadeOutAnimator.start();
    }

    @Override
    public void dismissPopView() {
        closeWithReason("close");
    }

    @Override
    public void hide(String closeWay) {
        closeWithReason(closeWay);
    }

    @Override
    public void close(String closeReason) {
        hide(closeReason);
    }

    /**
     * Unblocks descendant focus first. The saved view is refocused only when no SceneKeyHandler is
     * visible, which leaves focus alone while that handler is on screen.
     */
    void restoreFocus() {
        if (activity != null) {
            ((ViewGroup)activity.getWindow().getDecorView()).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
        if (focusedView != null && (sceneKeyHandler == null || !sceneKeyHandler.isVisible())) {
            focusedView.requestFocus();
        }
    }

    public void releaseViews() {
        if (activity != null) {
            VideoContext videoContext = VideoContext.getVideoContext(activity);
            SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
            // The full-screen key hook is left in place while a SceneKeyHandler is visible.
            if (videoContext != null && (sceneKeyHandler == null || !sceneKeyHandler.isVisible())) {
                videoContext.setFullScreenCustomDispatchListener(null);
            }
        }
        UIUtils.setViewVisibility(maskView, GONE);
        setVisibility(GONE);
        if (activity != null) {
            // The listener must be removed before activity is nulled, since the decor view is
            // reached through it.
            this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(
                    focusListener
            );
            activity = null;
        }
        // Drops pending countdown ticks so no tick reaches handleMsg after closing.
        handler.removeCallbacksAndMessages(null);
        LoginGuideHelper.getInstance().clearState();
    }

    void clearParams() {
        params = null;
    }

    public void handleMsg(Message msg) {
        if (msg.what == 0) {
            String current = countDownView.getText().toString();
            // Drops the trailing "s" and subtracts one. Example: "5s" gives startCountDown(4).
            int val = Integer.parseInt(current.substring(0, current.length() - 1)) - 1;
            startCountDown(val);
        }
    }

    private void fillJumpParams() {
        try {
            // enter_method mirrors interaction_type, or "" when that is absent.
            params.put("enter_method",  params.optString("interaction_type", ""));
            params.put("enter_from",  "login_guide");
            params.put("login_guide_shape",  "half");
            params.put("is_from_login_guide", true);
            params.put("is_jump_2_login", true);
            params.put("jump_2_login_from",  "notice");
        } catch (Exception exception) { }
    }

    /**
     * Returns false when no activity is set. Otherwise it is true if any player layer checked here
     * is showing, or a feed overlay or dialog is up, or the current scene shows an ad, or the play
     * entity's bundle flags a topview, feed or e-commerce ad.
     */
    private boolean isBlockingLayerShowing() {

        boolean blocking = false;

        if (activity != null) {
            VideoContext videoContext = VideoContext.getVideoContext(activity);

            FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
            Scene currentScene = feedView != null ? feedView.getCurrentScene() : null;

            PlayEntity entity = videoContext != null ? videoContext.getPlayEntity() : null;
            Bundle bundle = null;
            if (entity != null) {
                bundle = entity.getBundle();
            }

            if (videoContext != null &&
                    (
                    (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal()) != null && videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal()).isShowing()) ||
                    // 追番
                    (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal()) != null && videoContext.getLayer(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal()).isShowing()) ||
                    (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal()) != null && videoContext.getLayer(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal()).isShowing()) ||
                    // 会员购价格面板
                    (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal()) != null
                            && videoContext.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal()).isShowing()) ||
                            // 收银台
                    (videoContext.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()) != null
                            && videoContext.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()).isShowing()) ||
                    (feedView != null && feedView.isOverlayShowing())) ||
                    (currentScene != null && currentScene instanceof AdVisibility && ((AdVisibility)currentScene).isAdShowing()) ||
                    (bundle != null &&  bundle.getBoolean("is_topview", false)) ||
                    // 推荐位广告
                    (bundle != null && bundle.getBoolean("is_feed_ad", false)) ||
                    (bundle != null && bundle.getBoolean("is_ecommerce_ad", false)) ||
                    (feedView != null && feedView.isDialogShowing())) {
                blocking = true;
            }
        }

        return blocking;
    }

    View getTopLayout() {
        Activity ac = ActivityStack.getTopActivity();
        if (ac != null) {
            return ac.findViewById(R.id.top_layout);
        }
        return null;
    }

    PopViewManager getPopViewService() {
        // Looked up once and cached for later calls.
        if (popViewService == null) {
            popViewService = PluginServiceLocator.obtainService(PopViewManager.class);
        }
        return popViewService;
    }

    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.NOTICE_LOGIN;
    }

    @Override
    public boolean canShow() {
        if (isBlockingLayerShowing()) {
            return false;
        }
        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()){
            return false;
        }
        if (PluginServiceLocator.obtainService(LoginService.class).isLoggedIn()) {
            return false;
        }
        return true;
    }
}
