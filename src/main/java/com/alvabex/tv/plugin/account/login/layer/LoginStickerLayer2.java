/*
 * Login prompt overlay for video playback. show(data) keeps the JSON as shared event state, adds
 * login-guide fields, turns on the video context's focus mode, fades the view in and stops the top
 * activity's decor view from giving focus to its descendants. dismiss(action) and the button's
 * click handler each undo the focus mode, visibility and focus blocking. dismiss then sends the
 * login event, while the click starts the login flow with the same JSON. The click handler is
 * attached only inside show, so show must come first. dispatchKeyEvent turns any released key
 * other than Enter or centre into a dismiss.
 */
package com.alvabex.tv.plugin.account.login.layer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.ss.android.videoshop.context.VideoContext;

import org.json.JSONObject;

public class LoginStickerLayer2 extends RelativeLayout {
    private final String hintText;
    private TextView textView;
    private CommonButton button;

    JSONObject extraParams;

    /**
     * Set at construction and reset by each show; durations derived from it are whole seconds.
     */
    long showTimeMillis;
    private PopViewItem.PopViewDoneCallback dismissListener = null;

    public LoginStickerLayer2(Context context) {
        super(context);
        // The hint is read once, so later settings changes do not reach an existing layer.
        hintText = PluginSettings.inst().mLoginStickerHint.get();
        showTimeMillis = System.currentTimeMillis();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_layer_login_sticker, this);
        button = findViewById(R.id.btn_login_sticker);
        textView = findViewById(R.id.tv_login_sticker);
        textView.setText(hintText);
        button.setActivated(false);
        button.setIgnoreAni(true);
    }

    public void dismiss(String action) {
        // Cleanup and reporting run only while visible; dismissListener below is called on every
        // dismiss, even when the layer is already hidden.
        if (getVisibility() == VISIBLE) {
            VideoContext.getVideoContext(getContext())
                    .setFocusModeState(false);
            long viewTime = System.currentTimeMillis() - showTimeMillis;

            try {
                if (!TextUtils.isEmpty(action)) {
                    // Integer division truncates, so 2500 ms is recorded as 2.
                    extraParams.put("login_guide_real_show_duration", viewTime / 1000);
                    extraParams.put("login_guide_clode_action", action);
                }
            } catch (Exception e) {

            }
            PluginServiceLocator.obtainService(LoginService.class).sendLoginEvent(extraParams);
            UIUtils.setViewVisibility(this, GONE);
            // Cleared after sending, so the JSON from one show is reported at most once through
            // dismiss.
            extraParams = null;
            unblockDescendantFocus();
            SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal(), GONE);
        }
        if(dismissListener != null) {
            dismissListener.onCompleted();
        }
    }

    public void show(JSONObject data) {
        if (data == null) {
            return;
        }
        showTimeMillis = System.currentTimeMillis();
        // The caller's object is stored by reference, so fillExtraParams and later puts change the
        // caller's JSON.
        extraParams = data;
        fillExtraParams(extraParams);
        // The click listener is replaced on each show so that it reads the current extraParams.
        bindButtonClick();
        VideoContext.getVideoContext(getContext())
                .setFocusModeState(true);
        UIUtils.setViewVisibility(this, VISIBLE);
        // The button takes focus before blockDescendantFocus runs, so it holds focus while the
        // decor view refuses focus to other descendants.
        button.requestFocus();
        setAlpha(1f);
        // Alpha goes from 0 to 1 over 400 ms; the setAlpha(1f) above is overridden by the first
        // animation frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.setInterpolator(new CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setAlpha((float) animator.getAnimatedValue());
            }
        });
        animator.start();
        blockDescendantFocus();
    }
    private void blockDescendantFocus() {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Sets FOCUS_AFTER_DESCENDANTS without restoring any earlier saved value; it does nothing if
     * there is no top activity or window.
     */
    void unblockDescendantFocus() {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    private void bindButtonClick() {
        if (button == null) {
            button = findViewById(R.id.btn_login_sticker);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    extraParams.put("login_guide_real_show_duration", (System.currentTimeMillis() - showTimeMillis) / 1000L);
                } catch (Exception e) {

                }
                // Hides the layer without calling sendLoginEvent, and it keeps extraParams so that
                // both login calls below receive it.
                if (getVisibility() == VISIBLE) {
                    VideoContext.getVideoContext(getContext())
                            .setFocusModeState(false);
                    UIUtils.setViewVisibility(LoginStickerLayer2.this, GONE);
                    SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal(), GONE);
                    if (dismissListener != null) {
                        dismissListener.onCompleted();
                    }
                }
                // Runs even when the layer was already hidden, so focus is always released before
                // the login flow starts.
                unblockDescendantFocus();
                PluginServiceLocator.obtainService(LoginService.class).updateUserInfo(extraParams);
                PluginServiceLocator.obtainService(LoginService.class).startLoginInView(getContext(), extraParams, true, null, null);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases are handled. Enter and centre are left alone so that they can reach
        // the focused button as a click.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                // Back and Escape close with action "close" and are consumed here, so they go no
                // further.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    dismiss("close");
                    return true;
                } else {
                    // Any other key closes with "break" and is sent on to the video context; the
                    // event still goes to super below.
                    dismiss("break");
                    if(event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE) {
                        VideoContext.getVideoContext(getContext()).dispatchKeyCodeClick(event.getKeyCode());
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void fillExtraParams(JSONObject extraParams) {
        try {
            // this.extraParams is the same object as the parameter, because show assigns it first,
            // so interaction_type is read from the caller's data.
            extraParams.put("enter_method", this.extraParams.optString("interaction_type", ""));
            extraParams.put("enter_from", "login_guide");
            extraParams.put("is_from_login_guide", true);
            extraParams.put("login_guide_shape", "half");
            extraParams.put("is_jump_2_login", true);
            extraParams.put("jump_2_login_from", "sticker");
        } catch (Exception e) {

        }
    }

    /**
     * The callback runs on dismiss and on a button click made while the layer is visible.
     */
    public void setOnDismissListener(PopViewItem.PopViewDoneCallback popViewDoneCallback) {
        this.dismissListener = popViewDoneCallback;
    }
}
