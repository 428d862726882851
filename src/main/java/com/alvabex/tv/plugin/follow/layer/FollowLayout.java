/*
 * Shows a follow prompt for the current stream's author inside a video layer. Remote keys drive
 * its follow button, and it animates itself in and out. Callers attach a stream with setData and
 * then call bindAndShow, which does nothing if there is no author or the author is already
 * followed. A message-bus subscription keeps that follow flag current. Showing turns on the video
 * context's focus mode, and every hiding path turns it off. The instance registers on the bus in
 * its constructor and unregisters only when hideLayout's fade ends.
 */
package com.alvabex.tv.plugin.follow.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.animation.SpringAnimation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.action.ActionStatusEvent;
import com.alvabex.tv.plugin.action.VideoActionManager;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.widget.AnimButton;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.utility.JsonUtil;
import com.alvabex.vmmapping.DataObserver;
import com.ss.android.messagebus.BusProvider;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import org.json.JSONObject;

public class FollowLayout extends TvKeyEventRelativeLayout {
    View bgMask;
    TvKeyEventRelativeLayout contentLayout;
    AsyncImageView authorIcon;
    TextView authorName;
    TextView guidePop;

    private AnimButton followButton;
    /**
     * Receives CommonLayerEvent 10047 when the menu key hides this view. It stays null unless
     * setLayer is called.
     */
    private BaseVideoLayer layer;
    /**
     * Stream whose author is shown. It is null until setData is called and again after
     * clearStream.
     */
    private StreamBean stream = null;
    /**
     * Pairs a confirm-key DOWN with its UP, so an UP that arrives without an earlier DOWN here
     * does not release or follow.
     */
    private boolean followPressed = false;

    public FollowLayout(Context context) {
        super(context);
        // Needed for receiveFollowEvent. The only unregister call is at the end of hideLayout's
        // fade animation.
        BusProvider.register(this);
        initViews();
    }

    /**
     * Kept in a field so the same instance is passed to bindValueCallback in setData and to
     * bindCallbackValue in unregisterFollowCallback.
     */
    private DataObserver<UserInfoBean> followCallback = (info) -> performFollowAction(info);

    /**
     * Runs through followCallback and hands the delivered user info, together with followButton,
     * to VideoActionManager.
     */
    private void performFollowAction(UserInfoBean info) {
        VideoActionManager.INSTANCE.bindUserCallback(info, followButton);
    }

    public void pressFollowButton() {
        followButton.handleTap();
    }

    public void releaseFollowButton() {
        followButton.playReleaseAnim();
        hideGuidePop();
        followFromDetail();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While hidden, every key goes to normal dispatch, so this view consumes nothing.
        if (getVisibility() != VISIBLE) {
            return super.dispatchKeyEvent(event);
        }

        // 确认键：按下/抬起关注按钮
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Confirm is consumed on every action. DOWN marks followPressed, turns off the
            // follow-guide setting and plays the press. UP releases the button, hides the guide
            // pop and performs the follow, but only after a DOWN has been seen.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                followPressed = true;
                PluginSettings.inst().mShouldShowFollowGuid.set(false);
                pressFollowButton();
            } else if (event.getAction() == KeyEvent.ACTION_UP && followPressed) {
                followPressed = false;
                releaseFollowButton();
            }
            return true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            // 返回键：隐藏
            setVisibility(GONE);
            // Back and Escape act on UP only. They hide the view at once, without hideLayout's
            // fade, and unlike hideLayout they leave the bus subscription in place.
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            // 菜单键：隐藏并通知图层
            setVisibility(GONE);
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
            // Only the menu path notifies the layer, and it skips that step when setLayer was
            // never called.
            if (layer != null) {
                layer.notifyEvent(new CommonLayerEvent(10047));
            }
            return true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 方向键：隐藏后继续分发
            setVisibility(GONE);
            // Arrow keys hide the view on DOWN but are not consumed, so the same event continues
            // into super.dispatchKeyEvent below.
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Binding to a new stream leaves the old stream's binding untouched. unregisterFollowCallback
     * acts only on the current stream, so it must run before setData replaces it.
     */
    public void setData(StreamBean stream) {
        this.stream = stream;
        if (this.stream != null && this.stream.getUser_info() != null) {
            VideoActionManager.INSTANCE.bindValueCallback(this.stream.getUser_info(), followCallback);
        }
    }

    public void setLayer(BaseVideoLayer layer) {
        this.layer = layer;
    }

    public boolean isNewStream(StreamBean streamBean) {
        // Compares by reference, so a different StreamBean object counts as new even if its
        // content is equal. With no stream set, any argument, including null, counts as new.
        return stream == null || streamBean != this.stream;
    }

    public void unregisterFollowCallback() {
        if (this.stream != null && this.stream.getUser_info() != null) {
            // Requires the stream to still be set, so calling clearStream first turns this into a
            // no-op.
            VideoActionManager.INSTANCE.bindCallbackValue(this.stream.getUser_info(), followCallback);
        }
    }

    public void clearStream() {
        // Only drops the reference. It does not unbind followCallback or hide the view.
        stream = null;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_layer_follow, this);
        bgMask = findViewById(R.id.follow_layer_bg_mask);
        contentLayout = findViewById(R.id.follow_layout);
        authorIcon = findViewById(R.id.aiv_author_icon);
        authorName = findViewById(R.id.tv_author_name);
        followButton = findViewById(R.id.btn_follow);
        guidePop = findViewById(R.id.follow_guid_pop);
        // The whole view and its content both start GONE. showLayout makes them visible.
        setVisibility(GONE);
        UIUtils.setViewVisibility(contentLayout, GONE);
    }

    public void bindAndShow(boolean needShowGuidePop) {
        // Already fully shown: returning here keeps repeated calls from restarting the animations
        // or the guide pop.
        if (contentLayout.getVisibility() == VISIBLE && this.getVisibility() == VISIBLE) {
            return;
        }
        if (this.stream == null || this.stream.getUser_info() == null) {
            return;
        }
        // An author who is already followed is never prompted. receiveFollowEvent can change this
        // flag while the stream is attached.
        if (this.stream.getUser_info().isFollow()) {
            return;
        }
        followButton.setStatus(this.stream.getUser_info().isFollow());
        authorIcon.setUrl(this.stream.getUser_info().getAvatarUrl());
        authorName.setText(this.stream.getUser_info().getName());
        // Focus mode is switched on only here and is switched off by the key handlers and
        // hideLayout.
        VideoContext.getVideoContext(getContext()).setFocusModeState(true);
        showLayout(needShowGuidePop);
    }

    public void showLayout(boolean needShowGuidePop) {
        UIUtils.setViewVisibility(this, VISIBLE);
        UIUtils.setViewVisibility(bgMask, VISIBLE);
        UIUtils.setViewVisibility(contentLayout, VISIBLE);
        // Taking focus routes remote key events through this view's dispatchKeyEvent.
        requestFocus();
        // Needed because hideLayout fades the whole view to alpha 0 and never restores it. Without
        // this reset, a view shown again would stay invisible.
        this.setAlpha(1.0f);
        contentLayout.setAlpha(0f);
        bgMask.setAlpha(0f);
        ValueAnimator bgAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bgMask.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        // All three animators start together. The mask fades in over 150 ms, the content fades
        // over 400 ms, and the name and icon slide 20 px leftward into place.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        animator.setInterpolator(new CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentLayout.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        ValueAnimator animatorTrans = ValueAnimator.ofFloat(20f, 0f).setDuration(400);
        animatorTrans.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1));
        animatorTrans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                authorName.setTranslationX((Float) animation.getAnimatedValue());
                authorIcon.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bgAnim, animator, animatorTrans);
        set.start();

        // The guide pop is scheduled when the entry animation starts, not when it ends.
        if (needShowGuidePop) {
            showGuidePop();
        }
    }

    private void showGuidePop() {
        // Only a GONE pop gets scheduled. The check runs now, but the pop appears 700 ms later
        // without a second check, and a hide in that window does not cancel it.
        if (guidePop.getVisibility() != GONE) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.setViewVisibility(guidePop, VISIBLE);
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1f).setDuration(150);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        guidePop.setAlpha((Float) animation.getAnimatedValue());
                    }
                });

                // Both scales start at 0 and spring to 1 while alpha rises from 0 to 1 over 150
                // ms, so the pop grows into place.
                guidePop.setScaleX(0);
                final SpringAnimation springAnimX = new SpringAnimation(guidePop, SpringAnimation.SCALE_X, 1f);
                springAnimX.getSpring().setStiffness(299.618f);
                springAnimX.getSpring().setDampingRatio(0.781f);
                springAnimX.setStartVelocity(0f);

                guidePop.setScaleY(0);
                final SpringAnimation springAnimY = new SpringAnimation(guidePop, SpringAnimation.SCALE_Y, 1f);
                springAnimY.getSpring().setStiffness(299.618f);
                springAnimY.getSpring().setDampingRatio(0.781f);
                springAnimY.setStartVelocity(0f);

                alphaAnim.start();
                springAnimX.start();
                springAnimY.start();
            }
        }, 700);
    }

    public void hideGuidePop() {
        // Only a VISIBLE pop is faded. After a 100 ms delay and a 150 ms fade, the pop becomes
        // GONE, which is the state showGuidePop needs, and its alpha returns to 1.
        if (guidePop.getVisibility() != VISIBLE) {
            return;
        }
        final ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(150);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                guidePop.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.setViewVisibility(guidePop, GONE);
                guidePop.setAlpha(1f);
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaAnim.start();
            }
        }, 100);
    }

    public void hideLayout() {
        // Focus mode is cleared at once, while the view stays visible through the 150 ms fade.
        VideoContext.getVideoContext(getContext()).setFocusModeState(false);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(150);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.setViewVisibility(bgMask, GONE);
                UIUtils.setViewVisibility(contentLayout, GONE);
                UIUtils.setViewVisibility(guidePop, GONE);
                setVisibility(GONE);
                // After this, the view no longer receives ActionStatusEvent even if it is shown
                // again, because only the constructor registers it.
                BusProvider.unregister(FollowLayout.this);
            }
        });
        alphaAnim.start();
    }

    /**
     * Runs on confirm UP, right after the release animation starts. It does nothing without a
     * stream or author, and it sends fixed detail, fullscreen and sticker fields plus the stream's
     * log_pb with the follow request.
     */
    private void followFromDetail() {
        if (stream != null && stream.getUser_info() != null) {
            JSONObject extraJson = JsonUtil.buildJson("position", "detail",
                    "is_fullscreen", "1",
                    "follow_type", "interaction_sticker");
            JsonUtil.put(extraJson, "log_pb", (Object) stream.getLog_pb().toJsonObject());
            VideoActionManager.INSTANCE.doFollowAction(stream.getUser_info(), followButton, extraJson, true, true, null);
        }
    }

    @Subscriber
    public void receiveFollowEvent(final ActionStatusEvent actionStatusEvent) {
        if (actionStatusEvent == null) {
            return;
        }
        // Only TYPE_ACTION_FOLLOW events update the cached follow flag, and only for the user of
        // the current stream. This keeps bindAndShow from offering to follow someone already
        // followed.
        if (actionStatusEvent.getType() == ActionStatusEvent.TYPE_ACTION_FOLLOW) {
            if (stream != null && stream.getUser_info() != null && stream.getUser_info().getUserId().equals(actionStatusEvent.getId())) {
                stream.getUser_info().setFollow(actionStatusEvent.getStatus());
            }
        }
    }
}
