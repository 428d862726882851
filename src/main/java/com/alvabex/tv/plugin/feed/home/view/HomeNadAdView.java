/*
 * Shows a non-standard ad as an overlay on the home page. bindAd fills the image, title and
 * countdown views; tryShow either adds the view to the pop-view manager or shows it at once, and
 * both showPopView and the direct path run showAdNow, which fades the view in over 500 ms, takes
 * focus, locks feed keys and then starts a one-second countdown. The remaining seconds live only
 * in the countdown label's text, which handleMsg parses and decrements on each tick. The ad ends
 * by timeout, back key or click, and every path reaches hideAd, which drops the activity and scene
 * references, so setActivity and setMainScene must be called again before a later show.
 */
package com.alvabex.tv.plugin.feed.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.scene.Scene;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.category.utils.ImmersiveWindowCallbackWrapper;
import com.alvabex.tv.plugin.feed.category.view.ImmersiveBaseScene;
import com.alvabex.tv.plugin.feed.home.tab.HomeTab;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.utility.ContextUtils;
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper;
import com.ss.android.videoshop.context.VideoContext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class HomeNadAdView extends RelativeLayout implements WeakHandler.IHandler, PopViewItem {

    Activity activity;
    NonStandardAdBean.SubAd adData;

    private View maskView;
    private ShadowRelativeLayout contentLayout;
    private AsyncImageView adImageView;
    private AsyncImageView titleImageView;
    private TextView titleText;
    private TextView descriptionText;
    private TextView countDownText;
    private AdService adStatsService;
    private PopViewManager popViewService;
    private HomeScene mainScene;
    View focusedView;
    /**
     * Holds this view weakly as the message target; message what 0, sent once per countdown
     * second, is the only one handled.
     */
    private WeakHandler handler = new WeakHandler(this);
    private JSONObject eventParams = null;
    private final UrlOpener adLinkService;
    /**
     * Read once in the constructor, so a settings change affects only views created afterwards.
     */
    private final boolean usePopViewManager;
    /**
     * Guards dismissAd so that a back press during the fade-out, or a timeout at the same moment,
     * does not report stay time twice or start a second fade-out; showAdNow clears it.
     */
    private boolean dismissing = false;

    public HomeNadAdView(Context context) {
        super(context);
        adLinkService = PluginServiceLocator.obtainService(UrlOpener.class);
        usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable();
        initViews();
    }

    public void initViews() {
        View rootView = inflate(getContext(), R.layout.layout_home_scene_nad_ad, this);
        // If the lookup throws, adStatsService stays null, and every later use checks for null.
        try {
            adStatsService = PluginServiceLocator.obtainService(AdService.class);
        } catch (Exception e) {
        }

        contentLayout = findViewById(R.id.nad_content_layout);
        contentLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (activity == null) {
                    return;
                }
                // While the ad content holds focus, the decor view blocks its descendants from
                // taking focus, so D-pad moves cannot leave the overlay; losing focus restores
                // normal focusability.
                if (hasFocus) {
                    if (activity.getWindow().getCallback() instanceof ImmersiveWindowCallbackWrapper) {
                        FeedPlayController.resetScene();
                    }
                    ((ViewGroup) activity.getWindow().getDecorView()).setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                } else {
                    ((ViewGroup) activity.getWindow().getDecorView()).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                }
            }
        });
        adImageView = rootView.findViewById(R.id.iv_nad);
        titleImageView = rootView.findViewById(R.id.iv_nad_title);
        titleText = rootView.findViewById(R.id.tv_nad_title);
        descriptionText = rootView.findViewById(R.id.tv_nad_des);
        countDownText = rootView.findViewById(R.id.tv_count_down);
    }

    public void setMask(View view) {
        this.maskView = view;
    }

    /**
     * Keeps a strong reference to the referent and starts tracking focus changes in its window, so
     * focusedView names the page view to return to; hideAd removes the listener.
     */
    public void setActivity(WeakReference<Activity> activity) {
        this.activity = activity.get();
        this.activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                focusListener);
    }

    public void setMainScene(WeakReference<HomeScene> mainScene) {
        this.mainScene = mainScene.get();
    }

    public void bindAd(NonStandardAdBean.SubAd subAd, JSONObject eventParams) {
        // A null ad or detail is ignored, leaving any previously bound ad and eventParams in
        // place.
        if (subAd == null || subAd.getAdDetail() == null) {
            return;
        }
        this.adData = subAd;
        this.eventParams = eventParams;
        // The visual image URL is set only when non-empty; otherwise the image view keeps what it
        // had.
        if (adData.getAdDetail().getVirsualImage() != null && !TextUtils.isEmpty(adData.getAdDetail().getVirsualImage().getUrl())) {
            adImageView.setUrl(adData.getAdDetail().getVirsualImage().getUrl());
        }
        // The title image wins over the text title, and exactly one of the two is visible.
        if (adData.getAdDetail().getTitleImage() != null && !TextUtils.isEmpty(adData.getAdDetail().getTitleImage().getUrl())) {
            titleImageView.setUrl(adData.getAdDetail().getTitleImage().getUrl());
            UIUtils.setViewVisibility(titleImageView, VISIBLE);
            UIUtils.setViewVisibility(titleText, GONE);
        } else {
            titleText.setText(adData.getAdDetail().getTitle());
            UIUtils.setViewVisibility(titleImageView, GONE);
            UIUtils.setViewVisibility(titleText, VISIBLE);
        }
        descriptionText.setText(adData.getAdDetail().getSubTitle());
        // A non-positive duration falls back to 6 seconds, so 0 shows "6s"; the same rule is
        // repeated in showAdNow and reportStayTime, and all three must agree.
        int autoCloseDuration = adData.getAdDetail().getAutoCloseDuration() > 0 ? adData.getAdDetail().getAutoCloseDuration() : 6;
        countDownText.setText(autoCloseDuration + "s");
    }

    @Override
    public void showPopView() {
        showAdNow();
    }

    /**
     * Without the pop-view manager setting, or when the manager cannot be obtained, the ad shows
     * at once.
     */
    public void tryShow() {
        if (usePopViewManager && getPopViewService() != null) {
            getPopViewService().add(this);
        } else {
            showAdNow();
        }
    }

    private void showAdNow() {
        // In full-screen video the full-screen wrapper receives key events, so a listener routes
        // them to this view's dispatchKeyEvent; hideAd clears it again.
        if (activity != null && activity.getWindow().getCallback() instanceof FullScreenWindowCallbackWrapper) {
            VideoContext.getVideoContext(getContext()).setFullScreenCustomDispatchListener(new FullScreenWindowCallbackWrapper.IKeyEventListener() {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    return HomeNadAdView.this.dispatchKeyEvent(event);
                }
            });
        }

        // With no ad bound nothing is shown, but if the manager is in use it is still handed this
        // view through show(this).
        if (adData == null || adData.getAdDetail() == null) {
            if (usePopViewManager && null != popViewService) {
                popViewService.show(this);
            }
            return;
        }

        // Turns on the ad flag and locks feed keys; hideAd undoes both.
        if (adStatsService != null) {
            adStatsService.setAdEnabled(true);
        }
        FeedPlayController.setKeyLocked(true);
        // category_name is written into the shared eventParams object, so later ad_click and
        // ad_stay_page events carry it too; JSON errors are swallowed.
        if (eventParams != null) {
            try {
                eventParams.put("category_name", HomeTab.getCurrentCategoryName());
                AppLogCompat.onEventV3("ad_show", eventParams);
            } catch (Exception e) {

            }
        }

        Scene mainScene = this.mainScene != null ? this.mainScene.getScene() : null;
        VideoContext videoContext = VideoContext.getVideoContext(getContext());
        // The dimming mask is hidden over an immersive scene or full-screen video and shown over
        // the normal home page.
        if (mainScene instanceof ImmersiveBaseScene || (videoContext != null && videoContext.isFullScreen())) {
            UIUtils.setViewVisibility(maskView, GONE);
        } else {
            UIUtils.setViewVisibility(maskView, VISIBLE);
        }
        // Reset so this showing can be dismissed even if an earlier one already was.
        dismissing = false;
        // Alpha is set to zero before the view becomes visible, so it fades in from transparent.
        setAlpha(0);
        setVisibility(VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(500);
        // Focus is requested before the fade starts, so key events reach the overlay during the
        // animation.
        requestFocus();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown starts only after the fade-in ends, so a 6-second ad stays about
                // 6.5 s before it begins fading out.
                int duration = adData.getAdDetail().getAutoCloseDuration() > 0 ? adData.getAdDetail().getAutoCloseDuration() : 6;
                HomeNadAdView.this.startCountdown(duration);
            }
        });
        valueAnimator.start();
    }

    /**
     * Shows the time as "<n>s" and schedules the next tick while it is positive; at zero it
     * auto-closes. For 3 the label reads "3s", then one second apart "2s", "1s", "0s", then
     * dismissAd(true) runs. A negative time skips the label update and dismisses.
     */
    void startCountdown(int time) {
        if (time >= 0) {
            countDownText.setText(time + "s");
        }
        if (time > 0) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            dismissAd(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down is consumed without action, so each command runs on key-up only.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        // Every key code returns true, including unlisted ones, so no key reaches the page behind
        // the ad.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ViewShakeHelper.shakeHorizontal(this);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ViewShakeHelper.shakeVertical(this);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                onAdClick();
                return true;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                dismissAd(false);
                return true;
        }
        return true;
    }

    /**
     * A click opens the ad link without reporting stay time or setting dismissing; hideAd still
     * cancels the pending countdown tick.
     */
    private void onAdClick() {
        if (adData == null || adData.getAdDetail() == null) {
            return;
        }
        if (eventParams != null) {
            try {
                eventParams.put("category_name", HomeTab.getCurrentCategoryName());
                AppLogCompat.onEventV3("ad_click", eventParams);
            } catch (Exception e) {

            }
        }
        // Focus is restored, the view hidden and the feed layer shown if it was hidden, all before
        // the link opens.
        restoreFocus();
        setVisibility(GONE);
        if (activity != null && !FeedPlayController.isFeedViewVisible(activity)) {
            FeedPlayController.updateLayerVisibility(activity, true, false);
        }
        adLinkService.tryOpenUrl(ContextUtils.getActivity(getContext()), adData.getAdDetail().getLinkUrl());
        hideAd();
    }

    private void dismissAd(boolean autoClosed) {
        if (dismissing) {
            return;
        }
        dismissing = true;
        reportStayTime(autoClosed);
        // Stay time is reported before the 200 ms fade-out, while the countdown label still holds
        // the remaining seconds.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                HomeNadAdView.this.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HomeNadAdView.this.restoreFocus();
                HomeNadAdView.this.setVisibility(GONE);
                hideAd();
            }
        });
        animator.start();
    }

    /**
     * Decor focusability is restored first, since FOCUS_BLOCK_DESCENDANTS would otherwise stop the
     * requestFocus calls below.
     */
    void restoreFocus() {
        if (activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        // In an immersive scene focus goes to the feed if it is visible, else to the media after a
        // delay; on other pages it returns to the view recorded by focusListener.
        Scene mainScene = this.mainScene != null ? this.mainScene.getScene() : null;
        if (mainScene instanceof ImmersiveBaseScene) {
            if (FeedPlayController.isFeedViewVisible(activity)) {
                FeedPlayController.requestFeedFocus(activity);
            } else {
                FeedPlayController.requestMediaFocusDelayed();
            }
        } else {
            if (focusedView != null) {
                focusedView.requestFocus();
            }
        }
    }

    // Remembers the last focused view so focus can return to it when the ad closes
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // focusedView takes the view that lost focus, so when the overlay grabs focus it
            // records the page view that had it; when nothing had focus before, the new view is
            // recorded instead.
            if (oldFocus == null) {
                focusedView = newFocus;
            } else {
                focusedView = oldFocus;
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 0) {
            String countDowntext = countDownText.getText().toString();
            // Reads the remaining seconds back from the label by dropping the trailing "s": "5s"
            // gives 5, minus 1 is 4, which goes to startCountdown.
            int time = Integer.parseInt(countDowntext.substring(0, countDowntext.length() - 1)) - 1;
            startCountdown(time);
        }
    }

    @Override
    public void dismissPopView() {
        hideAd();
    }

    /**
     * Clears all references and cancels pending ticks, so this view needs setActivity and
     * setMainScene again before showing, while adData and eventParams stay bound.
     */
    public void hideAd() {
        if (adStatsService != null) {
            adStatsService.setAdEnabled(false);
        }
        FeedPlayController.setKeyLocked(false);
        if (activity != null && activity.getWindow().getCallback() instanceof FullScreenWindowCallbackWrapper) {
            VideoContext.getVideoContext(getContext()).setFullScreenCustomDispatchListener(null);
        }
        UIUtils.setViewVisibility(maskView, GONE);
        setVisibility(GONE);
        if (activity != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
        activity = null;
        mainScene = null;
        handler.removeCallbacksAndMessages(null);
        focusedView = null;
        if (usePopViewManager && null != popViewService) {
            popViewService.show(this);
        }
    }

    /**
     * On auto-close the stay time is the full duration, so 6 becomes 6000 ms with is_manual 0; a
     * parse or JSON failure is swallowed and no event is logged.
     */
    private void reportStayTime(boolean autoClosed) {
        if (eventParams != null) {
            try {
                long stayTime;
                int duration = adData.getAdDetail().getAutoCloseDuration() > 0 ? adData.getAdDetail().getAutoCloseDuration() : 6;
                if (autoClosed) {
                    stayTime = duration;
                } else {
                    String countDowntext = countDownText.getText().toString();
                    String timeText = countDowntext.substring(0, countDowntext.length() - 1);
                    // For a manual close, the stay time is the duration minus the remaining
                    // seconds, for example 6 - 4 = 2, reported as 2000 ms. It uses the same
                    // duration as the countdown, including the default of 6.
                    stayTime = duration - Integer.parseInt(timeText);
                }
                // stay_time is sent in milliseconds, and is_manual is 1 for key-driven closes and
                // 0 for timeouts.
                eventParams.put("stay_time", stayTime * 1000);
                eventParams.put("is_manual", autoClosed ? 0 : 1);
                AppLogCompat.onEventV3("ad_stay_page", eventParams);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Looked up lazily; showAdNow and hideAd read the field directly, so they reach the manager
     * only after tryShow has called this getter.
     */
    private PopViewManager getPopViewService() {
        if (popViewService == null) {
            popViewService = PluginServiceLocator.obtainService(PopViewManager.class);
        }
        return popViewService;
    }

    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.HOME_SCENE_NAD_LAYOUT;
    }

    @Override
    public PopViewStrategy getStrategy() {
        return PopViewStrategy.IMMEDIATELY;
    }

    @Override
    public boolean canShow() {
        // Returns false with no ad bound, or on an immersive scene while its panel or a dialog is
        // open; a null mainScene, as after hideAd, counts as showable.
        if (adData == null || adData.getAdDetail() == null) {
            return false;
        }
        if (mainScene != null) {
            Scene scene = mainScene.getScene();
            if (scene instanceof ImmersiveBaseScene) {
                ImmersiveBaseScene mainAlbumFullScene = (ImmersiveBaseScene) scene;
                if (mainAlbumFullScene.isPanelShowing() || mainAlbumFullScene.isDialogShowing()) {
                    return false;
                }
            }
        }
        return true;
    }
}
