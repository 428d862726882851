/*
 * Runs a TV player overlay that, during trial playback, prompts the viewer to buy content or VIP
 * or to watch an incentive ad, and after a purchase can offer to restart from the beginning. The
 * host passes the stream through setData and reports playback through setProgress, which shows a
 * seconds countdown once 10 or fewer seconds remain. showGuide picks texts, buttons and layout
 * from the purchase result, the trial-end flag and album attribute bits, then fades in and logs.
 * hideGuide fades out and notifies the dismiss listener. A WeakHandler drives delayed long-press
 * and auto-dismiss messages, and a set of boolean flags coordinates countdown, tip and layout
 * state between these calls.
 */
package com.alvabex.tv.plugin.longvideo.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.ResolutionOption;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;

/**
 * Implements WeakHandler.IHandler so that messages posted on the handler field are delivered to
 * handleMsg on this layer.
 */
public class PurchaseGuideLayer2 extends RelativeLayout implements WeakHandler.IHandler {

    TvAutoScaleTextView purchaseButton;
    LinearGradientTextView tipText;
    /**
     * Button that last gained focus, set by the focus listeners. showGuide and the requestFocus
     * override try it first, and setData and clearFocusIfImmersive clear it.
     */
    View focusedView;
    private TextView countDownText;
    private ViewGroup countDownLayout;
    TvAutoScaleTextView adButton;
    private PopViewItem.PopViewDoneCallback dismissListener;
    private RelativeLayout purchaseCardLayout;
    private View purchaseGuideBg;
    private ObjectAnimator showAlphaAnimator;
    private ObjectAnimator hideAlphaAnimator;
    private ObjectAnimator tipFadeAnimator;
    StreamBean streamBean;
    /**
     * Handler message code for a left or right long press, posted 600 ms after the first key-down
     * at the edge of the button row.
     */
    private final int longPressMsgWhat = 1;
    /**
     * Handler message code for the 10 s auto-dismiss posted by scheduleAutoDismiss. hideGuide
     * removes it first thing.
     */
    private final int autoDismissMsgWhat = 2;
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Read by isGuideShown. setData and resetGuideShown clear it.
     */
    private boolean guideShown = false;
    /**
     * True when the next showGuide should make the tip visible and schedule its 10 s fade-out.
     * armInitialShow sets it, and the non-trial-end showGuide path clears it.
     */
    private boolean needsInitialShow = true;
    /**
     * Set by each showGuide call. When true, the purchase button acts as a "restart from start"
     * button, and Back hides the layer directly.
     */
    private boolean purchaseSucceeded = false;
    /**
     * True while setProgress's countdown has made the tip visible, so resetCountDown knows to hide
     * it again.
     */
    private boolean tipShownFlag = false;
    /**
     * Despite the name, true means the countdown row is hidden and armed. showCountDown shows it
     * only when this is true and then clears it, and resetCountDown sets it back to true.
     */
    private boolean countDownVisible = false;
    /**
     * Milliseconds left in the trial or video as last computed by setProgress. It starts at
     * Integer.MAX_VALUE so fadeTipIfLongRemaining treats unknown progress as a long remaining
     * time.
     */
    private int remainingMillis = Integer.MAX_VALUE;
    /**
     * Set from isTrailWatchEnd in showGuide. While true, setProgress ignores progress updates, and
     * resetCountDown clears it.
     */
    private boolean quotaLimited = false;
    AdService iadService = PluginServiceLocator.obtainService(AdService.class);
    AdLayerController iadManager;
    /**
     * Set on the first key-down of a left or right press at the edge of the button row. On key-up
     * it decides whether the key is forwarded to the video context.
     */
    private boolean keyLongPressPending = false;
    private boolean iadAvailable = false;
    private String pageSource;
    /**
     * Built once by updateIadState and reused for later streams. It reads the streamBean field at
     * click time, so it always acts on the current stream.
     */
    private View.OnClickListener iadClickListener = null;

    // IAD opt state
    private boolean iadOptActive = false;
    private ViewStub iadOptBgStub;
    private View iadOptBgView;
    /**
     * Layout state for the incentive-ad opt layout. The original params, padding and backgrounds
     * are captured on the first applyIadOptLayout, the opt variants are built once and reused, and
     * restoreDefaultLayout puts the originals back.
     */
    private RelativeLayout.LayoutParams cardOriginalParams;
    private int[] cardOriginalPadding;
    private RelativeLayout.LayoutParams cardOptParams;
    private int[] cardOptPadding;
    private RelativeLayout.LayoutParams purchaseButtonOriginalParams;
    private Drawable purchaseButtonOriginalBackground;
    private RelativeLayout.LayoutParams purchaseButtonOptParams;
    private RelativeLayout.LayoutParams adButtonOriginalParams;
    private Drawable adButtonOriginalBackground;
    private RelativeLayout.LayoutParams adButtonOptParams;
    private RelativeLayout.LayoutParams tipTextOriginalParams;
    private RelativeLayout.LayoutParams tipTextOptParams;
    /**
     * Original tip size in pixels as returned by getTextSize. Zero means it has not been captured
     * yet.
     */
    private float tipTextOriginalSize;

    public PurchaseGuideLayer2(Context context, String pageSource) {
        super(context);
        bindViews(pageSource);
    }

    /**
     * Inflates the layout into this view, looks up the child views, and wires the click and focus
     * listeners. The layer starts GONE; pageSource is kept for the counter event.
     */
    public void bindViews(String pageSource) {
        inflate(getContext(), R.layout.layout_purchase_guide, this);
        iadOptBgStub = findViewById(R.id.iad_opt_bg_stub);
        purchaseGuideBg = findViewById(R.id.purchase_guide_bg);
        purchaseCardLayout = findViewById(R.id.layout_purchase_card);
        countDownLayout = findViewById(R.id.layout_count_down);
        countDownText = findViewById(R.id.tv_count_down);
        tipText = findViewById(R.id.tv_purchase);
        if (tipText.getPaint() != null) {
            tipText.getPaint().setFakeBoldText(true);
        }
        purchaseButton = findViewById(R.id.btn_purchase);
        purchaseButton.setFocusBold(true);
        ViewBackgrounds.setTvBackground(purchaseButton, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
        adButton = findViewById(R.id.btn_incentive_ad);
        adButton.setFocusBold(true);
        ViewBackgrounds.setTvBackground(adButton, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
        // At this point countDownVisible is still false, so this call hides the countdown row and
        // arms it by setting countDownVisible to true.
        resetCountDown();
        remainingMillis = Integer.MAX_VALUE;
        purchaseButton.setOnClickListener(v -> onPurchaseButtonClick(v));
        purchaseButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedView = purchaseButton;
                }
            }
        });
        adButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedView = adButton;
                }
            }
        });
        // The layer stays hidden until showGuide or showSeekStartGuide makes it visible.
        UIUtils.setViewVisibility(this, GONE);
        this.pageSource = pageSource;
    }


    /**
     * In purchase-succeeded mode, a click restarts playback at 0, hides the layer, leaves focus
     * mode and reports the reset-guide click. It does this only under the same highlight and
     * setting condition that made showSeekStartGuide run; otherwise the click does nothing. In
     * trial mode, it hides the guide with animation, then sends the counter events and logs a
     * guide click.
     */
    private void onPurchaseButtonClick(View view) {
        if (purchaseSucceeded) {
            if (streamBean.businessModel.highlightStartTime > 0 && PluginSettings.inst().mShowPurchaseSucceedGuide.get()) {
                VideoContext.getVideoContext(getContext()).seekTo(0);
                UIUtils.setViewVisibility(this, GONE);
                VideoContext.getVideoContext(getContext()).setFocusModeState(false);
                VideoContext.getVideoContext(getContext()).notifyEvent(new CommonLayerEvent(10099));
                reportResetPlayGuide(1, streamBean);
            }
            return;
        }
        // The hide runs before the events are sent. The streamBean check below is needed because
        // getCheckCounterViewType reads streamBean.businessModel.
        hideGuide(true, true);
        if (streamBean != null) {
            notifyCountDownEvent();
            reportGuideEvent(1, streamBean);
        }
    }

    /**
     * Sends event 10102 carrying a ResolutionOption built from the attribute-based view type and
     * pageSource, then sends event 10153. It does nothing when no VideoContext is found.
     */
    private void notifyCountDownEvent() {
        VideoContext videoContext = VideoContext.getVideoContext(getContext());
        if (videoContext != null) {
            int checkCounterViewType = getCheckCounterViewType();
            videoContext.notifyEvent(new CommonLayerEvent(10102,
                new ResolutionOption(checkCounterViewType, pageSource)));
            videoContext.notifyEvent(new CommonLayerEvent(10153));
        }
    }

    /**
     * Looks up the AdService lazily and caches its ad player callback. It returns null until the
     * service exists, so the next call retries.
     */
    private AdLayerController getIadManager() {
        if (iadManager == null) {
            AdService iadService = PluginServiceLocator.obtainService(AdService.class);
            if (iadService != null) {
                iadManager = iadService.getAdPlayerCallback();
            }
        }
        return iadManager;
    }

    /**
     * Only a different stream object resets guideShown, recomputes ad availability and, when
     * incentive-ad opt is enabled, forgets the remembered button. Setting the same bean again only
     * reassigns the field.
     */
    public void setData(StreamBean streamBean) {
        if (streamBean != this.streamBean) {
            if (PluginSettings.inst().mIadOpt.enable()) {
                focusedView = null;
            }
            guideShown = false;
            updateIadState(streamBean);
        }
        this.streamBean = streamBean;
    }

    /**
     * Asks the controller whether an album ad can be shown for the bean and binds the ad button's
     * click listener. Without a controller, ads are treated as unavailable and the button listener
     * is left as it is.
     */
    private void updateIadState(StreamBean bean) {
        getIadManager();
        if (iadManager != null) {
            iadAvailable = iadManager.canShowAlbumAd(null, bean);
            if (iadAvailable && iadClickListener == null) {
                // On click, hides the incentive QR code and, for immersive page play where in-feed
                // ads are allowed, sends event 10153. It then starts the incentive ad for the
                // trial-play source.
                iadClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (iadManager != null) {
                            iadManager.hideIncentiveQrcode(getContext(), IncentiveAdSource.TRIAL_PLAY, streamBean);
                            if (streamBean != null && streamBean.isImmersivePagePlay() && streamBean.businessModel.canShowIadInFeed) {
                                VideoContext videoContext = VideoContext.findVideoContext(getContext());
                                if (videoContext != null) {
                                    videoContext.notifyEvent(new CommonLayerEvent(10153));
                                }
                            }
                        }
                        iadService.playIncentiveAd(IncentiveAdSource.TRIAL_PLAY, streamBean);
                    }
                };
            }
            // Also re-binds the listener after bindIncentiveButtons has replaced it with the
            // quota-limited one.
            adButton.setOnClickListener(iadClickListener);
        } else {
            iadAvailable = false;
        }
    }

    /**
     * Recomputes the remaining time while the layer is visible and a stream is set. It shows the
     * countdown and a gradient tip in the last 10 seconds, and otherwise resets them. After the
     * trial has ended (quotaLimited) it returns at once so the end-state buttons stay untouched.
     */
    public void setProgress(VideoStateInquirer videoStateInquirer) {
        if (quotaLimited) {
            return;
        }
        if (videoStateInquirer != null && getVisibility() == View.VISIBLE && streamBean != null) {
            // For a trial, time is counted to the highlight end; otherwise it is counted to the
            // video duration.
            if (PlayProgressHelper.instance.isTrailWatchPlay(streamBean)) {
                remainingMillis = (int) (PlayProgressHelper.instance.getHighlightEndTime(streamBean) - videoStateInquirer.getCurrentPosition());
            } else {
                remainingMillis = videoStateInquirer.getDuration() - videoStateInquirer.getCurrentPosition();
            }
            // A position past the end leaves the current countdown display as it is.
            if (remainingMillis < 0) {
                return;
            }
            // Integer division truncates. For example, a highlight end of 60000 with position
            // 52500 gives 7500 ms, which becomes 7 and shows "7s". A remaining time of 10999 ms
            // gives 10, which is already inside the countdown window.
            int remainingSeconds = remainingMillis / 1000;
            if (remainingSeconds <= 10) {
                // At zero seconds of a trial, re-arms the initial tip so the next showGuide shows
                // it again.
                if (remainingSeconds == 0 && PlayProgressHelper.instance.isTrailWatchPlay(streamBean)) {
                    armInitialShow();
                }
                // The opt layout puts the number into the tip text, either prefixing the
                // configured tip or using a formatted resource string. The default layout puts the
                // number in the separate countdown row instead.
                if (iadOptActive) {
                    String guideTipTxt = PluginSettings.inst().mIadOptTrialCountdownTip.get();
                    if (!TextUtils.isEmpty(guideTipTxt)) {
                        tipText.setText(remainingSeconds + guideTipTxt);
                    } else {
                        tipText.setText(ResourcesKt.getResources().getString(R.string.iad_opt_try_watch_end, remainingSeconds));
                    }
                } else {
                    countDownText.setText(remainingSeconds + "s");
                    tipText.setText(getContext().getString(R.string.try_watch_end));
                }
                tipText
                    .applyGradient(getResources().getColor(R.color.vip_tv_gradient_watch_end_start_color), getResources().getColor(R.color.vip_tv_gradient_end_color),
                        true);
                // Has no effect on visibility in the opt layout; there the text update alone
                // carries the countdown.
                showCountDown();
            } else {
                // More than 10 seconds left, so the countdown row and any tip it showed are hidden
                // again.
                resetCountDown();
            }
        }
    }

    /**
     * Shows the tip and countdown row once per arming, and only in the default layout. It records
     * that the tip was shown here so resetCountDown can hide it.
     */
    private void showCountDown() {
        if (countDownVisible && !iadOptActive) {
            countDownVisible = false;
            tipShownFlag = true;
            UIUtils.setViewVisibility(tipText, VISIBLE);
            UIUtils.setViewVisibility(countDownLayout, VISIBLE);
        }
    }


    /**
     * Hides the countdown row and re-arms it when it is shown or the trial had ended, which also
     * clears quotaLimited. It hides the tip only if the countdown had shown it.
     */
    private void resetCountDown() {
        if (!countDownVisible || quotaLimited) {
            countDownVisible = true;
            quotaLimited = false;
            UIUtils.setViewVisibility(countDownLayout, GONE);
        }
        if (tipShownFlag) {
            UIUtils.setViewVisibility(tipText, GONE);
            tipShownFlag = false;
        }
    }

    /**
     * Post-purchase prompt: switches back to the default layout, forces full opacity in case a
     * fade left the layer transparent, and shows only the button. It auto-hides after 3000 ms and
     * logs the reset-guide show.
     */
    private void showSeekStartGuide() {
        restoreDefaultLayout();
        setAlpha(1f);
        UIUtils.setViewVisibility(tipText, GONE);
        purchaseButton.setText(getContext().getString(R.string.press_ok_seek_start));
        UIUtils.setViewVisibility(this, VISIBLE);
        // This delayed runnable is removed by hideGuide's removeCallbacksAndMessages if the guide
        // is hidden first.
        handler.postDelayed(() -> hideGuideImmediately(), 3000);
        purchaseButton.requestFocus();
        reportResetPlayGuide(0, streamBean);
    }

    /**
     * Hides without animation and without notifying the dismiss listener, then leaves focus mode
     * and sends event 10099.
     */
    private void hideGuideImmediately() {
        UIUtils.setViewVisibility(this, GONE);
        VideoContext.getVideoContext(getContext()).setFocusModeState(false);
        VideoContext.getVideoContext(getContext()).notifyEvent(new CommonLayerEvent(10099));
    }

    public boolean isGuideShown() {
        return this.guideShown;
    }

    public void resetGuideShown() {
        this.guideShown = false;
    }

    /**
     * Trial-end layout when an incentive ad is available. It shows the tip with no countdown and
     * exactly one button: the purchase button with VIP text, or the ad button bound to the
     * quota-limited ad.
     */
    private void bindIncentiveButtons(boolean isVipButtonFirst) {
        restoreDefaultLayout();
        // Clearing the flag means showCountDown will not show the countdown until resetCountDown
        // re-arms it.
        countDownVisible = false;
        UIUtils.setViewVisibility(tipText, VISIBLE);
        UIUtils.setViewVisibility(countDownLayout, GONE);
        tipText.applyGradient(getResources().getColor(R.color.vip_tv_gradient_watch_end_start_color), getResources().getColor(R.color.vip_tv_gradient_end_color), true);
        if (isVipButtonFirst) {
            UIUtils.setViewVisibility(adButton, GONE);
            UIUtils.setViewVisibility(purchaseButton, VISIBLE);
            purchaseButton.setText(ResourcesKt.getResources().getString(R.string.iad_vip));
        } else {
            UIUtils.setViewVisibility(purchaseButton, GONE);
            adButton.setText(ResourcesKt.getResources().getString(R.string.iad_press_ok));
            UIUtils.setViewVisibility(adButton, VISIBLE);
            // Replaces the trial-play listener. showGuide's non-trial-end path binds
            // iadClickListener again.
            adButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoContext videoContext = VideoContext.findVideoContext(getContext());
                    if (videoContext != null) {
                        videoContext.notifyEvent(new CommonLayerEvent(10141));
                    }
                    iadService.playIncentiveAd(IncentiveAdSource.QUOTA_LIMITED, streamBean);
                }
            });
        }
    }

    /**
     * Changes the tip only when an ad is available and the caller forces it. Values of 10 or less
     * use the formatted countdown hint, and larger values use the fixed one-minute hint.
     */
    public void updateCountDownHint(int endTimeCount, boolean forceUpdate) {
        if (iadAvailable && forceUpdate) {
            if (endTimeCount <= 10) {
                tipText.setText(ResourcesKt.getResources().getString(R.string.iad_purchase_guide_count_down_hint, endTimeCount));
            } else {
                tipText.setText(ResourcesKt.getResources().getString(R.string.iad_purchase_guide_count_down_one_minute));
            }
        }
    }

    /**
     * Entry point for showing the layer. After a purchase, it either shows the restart prompt or
     * just leaves focus mode. Otherwise it fills texts and layout by case, fades in, logs a show,
     * may schedule the tip fade, and moves focus to a visible button.
     */
    public void showGuide(boolean purchaseSucceeded, boolean isTrailWatchEnd, boolean isVipButtonFirst) {
        // Ad button visibility follows ad availability before any case-specific layout. The ad is
        // announced to the service with the quota-limited source at trial end and the trial-play
        // source otherwise.
        UIUtils.setViewVisibility(this.adButton, iadAvailable ? VISIBLE : GONE);
        if (iadAvailable) {
            if (isTrailWatchEnd) {
                this.iadService.showIncentiveAd(IncentiveAdSource.QUOTA_LIMITED, this.streamBean);
            } else {
                this.iadService.showIncentiveAd(IncentiveAdSource.TRIAL_PLAY, this.streamBean);
            }
        }
        // Focus mode is turned on first and is turned off again in the purchase-succeeded branch
        // unless the restart prompt takes over.
        this.purchaseSucceeded = purchaseSucceeded;
        VideoContext.getVideoContext(getContext()).setFocusModeState(true);
        if (this.purchaseSucceeded) {
            if (streamBean.businessModel.highlightStartTime > 0 && PluginSettings.inst().mShowPurchaseSucceedGuide.get()) {
                showSeekStartGuide();
            } else {
                VideoContext.getVideoContext(getContext()).setFocusModeState(false);
                VideoContext.getVideoContext(getContext()).notifyEvent(new CommonLayerEvent(10099));
            }
            return;
        }
        // Stored before the layout branches so setProgress stops updating once the trial has
        // ended.
        this.quotaLimited = isTrailWatchEnd;
        if (iadAvailable && isTrailWatchEnd) {
            bindIncentiveButtons(isVipButtonFirst);
        } else if (this.streamBean != null) {
            if (adButton != null) {
                adButton.setOnClickListener(iadClickListener);
            }
            UIUtils.setViewVisibility(purchaseButton, VISIBLE);
            resetCountDown();
            // Bit 18 selects the VIP texts and, when ads are available and the opt setting is on,
            // the opt layout. Configured strings win over resources when they are not empty. Other
            // known bits select the buy-this-video texts in the default layout.
            if (AlbumAttributeUtils.hasAttributeBit18(this.streamBean.businessModel.lv_attribute)) {
                if (iadAvailable && PluginSettings.inst().mIadOpt.enable()) {
                    applyIadOptLayout();
                } else {
                    restoreDefaultLayout();
                }
                if (iadOptActive) {
                    String guideTipContent = PluginSettings.inst().mIadOptTrialTip.get();
                    if (!TextUtils.isEmpty(guideTipContent)) {
                        tipText.setText(guideTipContent);
                    } else {
                        tipText.setText(ResourcesKt.getString(R.string.iad_opt_try_watch_vip_movie));
                    }
                    if (adButton != null) {
                        String adButtonTip = PluginSettings.inst().mIadOptAdTipButtonText.get();
                        if (!TextUtils.isEmpty(adButtonTip)) {
                            adButton.setText(adButtonTip);
                        } else {
                            adButton.setText(ResourcesKt.getString(R.string.iad_opt_button));
                        }
                    }
                } else {
                    if (adButton != null) {
                        adButton.setText(ResourcesKt.getString(R.string.iad_button));
                    }
                    tipText.setText(getContext().getString(R.string.try_watch_vip_movie));
                }
                // Button text depends on whether the ad button is showing alongside it. When it is
                // alone, it uses the "press OK" wording.
                if (adButton != null && adButton.getVisibility() == VISIBLE) {
                    if (iadOptActive) {
                        String purchaseButtonTip = PluginSettings.inst().mIadOptVipTipButtonText.get();
                        if (!TextUtils.isEmpty(purchaseButtonTip)) {
                            purchaseButton.setText(purchaseButtonTip);
                        } else {
                            purchaseButton.setText(ResourcesKt.getString(R.string.iad_opt_buy_vip));
                        }
                    } else {
                        purchaseButton.setText(ResourcesKt.getString(R.string.buy_vip));
                    }
                } else {
                    purchaseButton.setText(getContext().getString(R.string.press_ok_buy_vip));
                }
            } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(this.streamBean.businessModel.lv_attribute)) {
                restoreDefaultLayout();
                tipText.setText(getContext().getString(R.string.try_watch_purchase_video));
                purchaseButton.setText(getContext().getString(R.string.press_ok_buy_movie));
            }
            tipText
                .applyGradient(getResources().getColor(R.color.vip_tv_gradient_watch_end_start_color), getResources().getColor(R.color.vip_tv_gradient_end_color),
                    true);
        }
        // Reached in every non-purchase case, including a null stream, where the texts are left
        // unchanged.
        UIUtils.setViewVisibility(this, VISIBLE);
        if (needsInitialShow) {
            UIUtils.setViewVisibility(tipText, VISIBLE);
        }
        fadeInGuide();
        reportGuideEvent(0, this.streamBean);
        // The tip fade is scheduled only once per arming, and not at trial end or in the opt
        // layout, where the tip must stay.
        if (needsInitialShow && !isTrailWatchEnd && !iadOptActive) {
            handler.postDelayed(() -> fadeTipIfLongRemaining(), 10000);
            needsInitialShow = false;
        }
        // With incentive-ad opt enabled, the ad button is preferred after the remembered button;
        // otherwise the purchase button is preferred.
        if (PluginSettings.inst().mIadOpt.enable()) {
            focusFirstVisible(focusedView, adButton, purchaseButton);
        } else {
            focusFirstVisible(focusedView, purchaseButton, adButton);
        }
    }

    /**
     * Runs 10 s after the first show. It fades the tip only when more than 10 seconds remain,
     * because in the last 10 seconds the countdown uses the tip.
     */
    private void fadeTipIfLongRemaining() {
        if (remainingMillis / 1000 > 10 && !iadOptActive) {
            fadeOutTip();
        }
    }

    /**
     * Tries the views in order and stops at the first visible one that accepts focus. The fallback
     * is requested without checking the result.
     */
    private void focusFirstVisible(View primary, View secondary, View fallback) {
        if (primary != null && primary.getVisibility() == VISIBLE && primary.requestFocus()) {
            return;
        }
        if (secondary != null && secondary.getVisibility() == VISIBLE && secondary.requestFocus()) {
            return;
        }
        if (fallback != null && fallback.getVisibility() == VISIBLE) {
            fallback.requestFocus();
        }
    }

    /**
     * When the layer itself is asked for focus, it hands focus to the remembered button if that
     * button is visible and focusable. Otherwise it uses the default search.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (focusedView != null && focusedView.getVisibility() == VISIBLE && focusedView.requestFocus()) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Also clears tipShownFlag so a later resetCountDown does not hide the tip that the next
     * showGuide makes visible.
     */
    public void armInitialShow() {
        needsInitialShow = true;
        tipShownFlag = false;
    }

    /**
     * Returns early while a fade-out is running so repeated calls do not restart it. All side
     * effects happen only while the layer is visible. unlockFullScreen controls only whether focus
     * mode is turned off.
     */
    public void hideGuide(boolean unlockFullScreen, boolean animated) {
        handler.removeMessages(autoDismissMsgWhat);
        if ((hideAlphaAnimator != null) && hideAlphaAnimator.isRunning()) {
            return;
        }
        if (getVisibility() == VISIBLE) {
            if (unlockFullScreen) {
                VideoContext.getVideoContext(getContext()).setFocusModeState(false);
            }
            VideoContext.getVideoContext(getContext()).notifyEvent(new CommonLayerEvent(10099));
            resetCountDown();
            if (animated) {
                fadeOutGuide();
            } else {
                UIUtils.setViewVisibility(this, GONE);
            }
            // Drops every pending message and runnable, including the long-press message, the
            // restart-prompt hide and the tip fade, so none fire after the hide.
            handler.removeCallbacksAndMessages(null);
            // The listener is notified as soon as the hide starts, before an animated fade-out has
            // finished.
            if (dismissListener != null) {
                dismissListener.onCompleted();
            }
            if (tipFadeAnimator != null && tipFadeAnimator.isRunning()) {
                tipFadeAnimator.cancel();
            }
        }
    }

    /**
     * Cancels any running tip, show or hide animation without changing other state.
     */
    void cancelAnimators() {
        if (tipFadeAnimator != null && tipFadeAnimator.isRunning()) {
            tipFadeAnimator.cancel();
        }
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            showAlphaAnimator.cancel();
        }
        if (hideAlphaAnimator != null && hideAlphaAnimator.isRunning()) {
            hideAlphaAnimator.cancel();
        }
    }

    /**
     * After 10 s, handleMsg hides the guide with animation unless hideGuide removed the message
     * first.
     */
    public void scheduleAutoDismiss() {
        handler.sendEmptyMessageDelayed(autoDismissMsgWhat, 10000);
    }

    /**
     * Handles remote-control keys while the layer has focus. Key-up events trigger the actions;
     * key-downs at the edge of the button row start long-press detection. Events not consumed here
     * still reach the normal dispatch, so OK/Enter clicks the focused button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Any key-up cancels a pending long-press message, so a press shorter than 600 ms never
        // fires it.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            handler.removeMessages(longPressMsgWhat);
            switch (keyEvent.getKeyCode()) {
                // Back after a purchase just hides the layer. Immersive page play leaves focus
                // mode and forwards Back to the player. Other cases exit full screen. All three
                // then hide without animation.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (purchaseSucceeded) {
                        UIUtils.setViewVisibility(this, GONE);
                    } else if (streamBean != null && streamBean.isImmersivePagePlay()) {
                        VideoContext.getVideoContext(getContext()).setFocusModeState(false);
                        VideoContext.getVideoContext(getContext()).dispatchKeyCodeClick(keyEvent.getKeyCode());
                    } else {
                        VideoContext.getVideoContext(getContext()).exitFullScreen();
                        VideoContext.getVideoContext(getContext()).setFocusModeState(false);
                    }
                    hideGuide(true, false);
                    break;
                // Left unhandled here so the focused button gets the click through the default
                // dispatch.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    break;
                // Forwarded only if the key-down happened at the edge of the button row. A left or
                // right move between the two buttons does not set the pending flag and only moves
                // focus.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyLongPressPending) {
                        hideGuide(true, false);
                        VideoContext.getVideoContext(getContext()).dispatchKeyCodeClick(keyEvent.getKeyCode());
                    }
                    break;
                // Other keys go to the player, and they also close the guide in purchase-succeeded
                // mode.
                default:
                    VideoContext.getVideoContext(getContext()).dispatchKeyCodeClick(keyEvent.getKeyCode());
                    if (purchaseSucceeded) {
                        hideGuide(true, false);
                    }
                    break;
            }
            keyLongPressPending = false;
        } else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && (purchaseButton == null || purchaseButton.getVisibility() != VISIBLE || purchaseButton.hasFocus()))
            || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && (adButton == null || adButton.getVisibility() != VISIBLE || adButton.hasFocus()))) {
            // Only the first key-down at the edge is consumed and arms the 600 ms long press;
            // repeats fall through to the default dispatch. Edge means pressing Right on the
            // purchase button (or when it is missing or hidden), or Left on the ad button (or when
            // it is missing or hidden).
            if (keyEvent.getRepeatCount() <= 0) {
                keyLongPressPending = true;
                if (!handler.hasMessages(longPressMsgWhat)) {
                    Message msg = handler.obtainMessage(longPressMsgWhat, keyEvent.getKeyCode());
                    handler.sendMessageDelayed(msg, 600);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Maps album attributes to the counter view type: 1 for bit 18, 2 for any other known bit, -1
     * otherwise. Bit 18 is checked first, so an album with both gives 1.
     */
    private int getCheckCounterViewType() {
        if (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)) {
            return 1;
        }
        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)) {
            return 2;
        }
        return -1;
    }

    /**
     * Long press hides the guide with animation and forwards the key code, boxed into msg.obj by
     * dispatchKeyEvent, as a long press to the player. Auto-dismiss only hides.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == longPressMsgWhat) {
            hideGuide(true, true);
            VideoContext.getVideoContext(getContext()).dispatchKeyCodeLongPress((Integer) msg.obj);
        } else if (msg.what == autoDismissMsgWhat) {
            hideGuide(true, true);
        }
    }

    public void setOnDismissListener(PopViewItem.PopViewDoneCallback callback) {
        dismissListener = callback;
    }

    /**
     * 300 ms fade from transparent to opaque. A show already running is left alone, and a running
     * fade-out is cancelled first.
     */
    private void fadeInGuide() {
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            return;
        }
        if (hideAlphaAnimator != null && hideAlphaAnimator.isRunning()) {
            hideAlphaAnimator.cancel();
        }
        showAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        showAlphaAnimator.setDuration(300);
        showAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                UIUtils.setViewVisibility(PurchaseGuideLayer2.this, VISIBLE);
            }
        });
        showAlphaAnimator.start();
    }

    /**
     * 300 ms fade to transparent that sets the layer GONE when it ends. A running fade-out is not
     * restarted, and a running fade-in is cancelled.
     */
    private void fadeOutGuide() {
        if (hideAlphaAnimator != null && hideAlphaAnimator.isRunning()) {
            return;
        }
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            showAlphaAnimator.cancel();
        }
        hideAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        hideAlphaAnimator.setDuration(300);
        hideAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.setViewVisibility(PurchaseGuideLayer2.this, GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                UIUtils.setViewVisibility(PurchaseGuideLayer2.this, VISIBLE);
            }
        });
        hideAlphaAnimator.start();
    }


    /**
     * Fades only the tip over 600 ms, then hides it and resets its alpha to 1 so the next time it
     * is shown it is opaque. Android calls onAnimationEnd after a cancel too, so a cancelled fade
     * also hides the tip.
     */
    private void fadeOutTip() {
        if (tipFadeAnimator != null && tipFadeAnimator.isRunning()) {
            tipFadeAnimator.cancel();
        }
        tipFadeAnimator =
            ObjectAnimator.ofFloat(tipText, "alpha", 1f, 0f).setDuration(600);
        tipFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.setViewVisibility(tipText, GONE);
                tipText.setAlpha(1f);
            }
        });
        tipFadeAnimator.start();
    }

    /**
     * Zero logs a guide show; any other value logs a click.
     */
    private void reportGuideEvent(int click, StreamBean streamBean) {
        sendGuideLog(click == 0 ? "buy_video_guide_show" : "buy_video_guide_click", streamBean);
    }

    /**
     * Zero logs a restart-guide show; any other value logs a click.
     */
    public static void reportResetPlayGuide(int click, StreamBean streamBean) {
        sendGuideLog(click == 0 ? "lv_reset_play_guide_show" : "lv_reset_play_guide_click", streamBean);
    }

    /**
     * Sends one analytics event for the stream and does nothing for a null stream. enter_from is
     * the category name resolved through PlayerComponentFactory, with a null name treated as
     * empty.
     */
    public static void sendGuideLog(String label, StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        String enterFrom = streamBean.businessModel.category_name;
        enterFrom = PluginServiceLocator.obtainService(PlayerComponentFactory.class).resolveUrl(enterFrom == null ? "" : enterFrom);
        // group_id is the album id when the group source is 24 and the episode id otherwise.
        // access_way is "single" for attribute bit 2, otherwise "vip" for bit 18, otherwise
        // "free". The impr fields are empty when log_pb is null.
        AppLogCompat.onEventV3(label,
            "enter_from", enterFrom,
            "category_name", streamBean.businessModel.category_name,
            "group_source", streamBean.getGroup_source() + "",
            "album_id", streamBean.businessModel.album_id + "",
            "album_title", streamBean.businessModel.album_title,
            "episode_id", streamBean.businessModel.episode_id + "",
            "group_id", (streamBean.getGroup_source() == 24 ? streamBean.businessModel.album_id : streamBean.businessModel.episode_id) + "",
            "highlight_id", streamBean.businessModel.episode_id + "",
            "is_highlight", StreamTypeUtils.isSeriesEpisode(streamBean) ? "1" : "2",
            "is_trial_watch", StreamTypeUtils.isPaidContent(streamBean) ? "1" : "0",//是否是付费内容试看中
            "access_way", AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.lv_attribute) ? "single"
                : (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute) ? "vip" : "free"),
            "position", "detail",
            "impr_type", streamBean.getLog_pb() == null ? "" : streamBean.getLog_pb().getImpr_type(),
            "impr_id", streamBean.getLog_pb() == null ? "" : streamBean.getLog_pb().getImpr_id());
    }

    /**
     * Switches to the compact opt layout. The card moves to the bottom-right at 98.5 dp high with
     * 15 dp padding, and the two buttons sit side by side at the bottom, 100 dp wide with a 12 dp
     * gap. The tip sits to the right of the countdown row at size 16. It does nothing unless ads
     * are available, the setting is on and the layout is not already active.
     */
    private void applyIadOptLayout() {
        if (!iadAvailable || iadOptActive || !PluginSettings.inst().mIadOpt.enable()) {
            return;
        }
        iadOptActive = true;

        // 保存原始参数及padding
        if (cardOriginalParams == null) {
            // Stores the card's current LayoutParams object so restoreDefaultLayout can put it
            // back.
            cardOriginalParams = (RelativeLayout.LayoutParams) purchaseCardLayout.getLayoutParams();
            cardOriginalPadding = new int[] {
                purchaseCardLayout.getPaddingLeft(), purchaseCardLayout.getPaddingTop(),
                purchaseCardLayout.getPaddingRight(), purchaseCardLayout.getPaddingBottom()
            };
        }
        if (cardOptParams == null || cardOptPadding == null) {
            // The MarginLayoutParams copy carries over size and margins but no RelativeLayout
            // rules, so the alignment rules are added explicitly.
            cardOptParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) cardOriginalParams);
            cardOptParams.width = LayoutParams.WRAP_CONTENT;
            cardOptParams.height = VUIUtils.dp2px(98.5f);
            cardOptParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardOptParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int horizontalRightPadding = VUIUtils.dp2px(15f);
            cardOptPadding = new int[] {
                horizontalRightPadding, horizontalRightPadding,
                horizontalRightPadding, horizontalRightPadding
            };
        }

        // Padding order is left, top, right, bottom.
        purchaseCardLayout.setPadding(cardOptPadding[0], cardOptPadding[1], cardOptPadding[2], cardOptPadding[3]);
        purchaseCardLayout.setLayoutParams(cardOptParams);

        // 展示iadOptBgView并隐藏purchaseGuideBg
        if (iadOptBgView == null && iadOptBgStub != null) {
            // The opt background is inflated from its stub on first use only. After that the
            // inflated view is shown or hidden.
            iadOptBgView = iadOptBgStub.inflate();
        }
        UIUtils.setViewVisibility(iadOptBgView, VISIBLE);
        UIUtils.setViewVisibility(purchaseGuideBg, GONE);

        // purchaseButton 放到btn_incentive_ad右边
        if (purchaseButtonOriginalParams == null) {
            // The original button params and background are captured once, before being replaced,
            // so later switches restore the default look.
            purchaseButtonOriginalParams = (RelativeLayout.LayoutParams)purchaseButton.getLayoutParams();
        }
        if (purchaseButtonOptParams == null) {
            purchaseButtonOptParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)purchaseButtonOriginalParams);
            purchaseButtonOptParams.leftMargin = VUIUtils.dp2px(12f);
            purchaseButtonOptParams.width = VUIUtils.dp2px(100f);
            purchaseButtonOptParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            purchaseButtonOptParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_incentive_ad);
        }
        // Padding is zeroed because the fixed 100 dp width would otherwise be reduced by the
        // default horizontal padding.
        purchaseButton.setPadding(0, 0, 0, 0);
        purchaseButton.setLayoutParams(purchaseButtonOptParams);
        if (purchaseButtonOriginalBackground == null) {
            purchaseButtonOriginalBackground = purchaseButton.getBackground();
        }
        purchaseButton.setBackground(FocusDrawableUtilsKt.makeIadOptButtonGoldenSelector());

        // adButton 放到purchaseButton左边
        if (adButtonOriginalParams == null) {
            adButtonOriginalParams = (RelativeLayout.LayoutParams)adButton.getLayoutParams();
        }
        if (adButtonOptParams == null) {
            adButtonOptParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)adButtonOriginalParams);
            adButtonOptParams.width = VUIUtils.dp2px(100f);
            adButtonOptParams.leftMargin = 0;
            adButtonOptParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        adButton.setPadding(0, 0, 0, 0);
        adButton.setLayoutParams(adButtonOptParams);
        if (adButtonOriginalBackground == null) {
            adButtonOriginalBackground = adButton.getBackground();
        }
        adButton.setBackground(FocusDrawableUtilsKt.makeIadOptButtonGoldenSelector());

        // tipText 放到layout_count_down右边
        if (tipTextOriginalParams == null) {
            tipTextOriginalParams = (RelativeLayout.LayoutParams)tipText.getLayoutParams();
        }
        if (tipTextOptParams == null) {
            tipTextOptParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)tipTextOriginalParams);
            tipTextOptParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_count_down);
        }
        tipText.setLayoutParams(tipTextOptParams);
        // getTextSize returns pixels, so the restore uses the pixel unit. A value of zero means
        // the size has not been captured yet.
        if (tipTextOriginalSize == 0) {
            tipTextOriginalSize = tipText.getTextSize();
        }
        // The single-argument setTextSize uses scaled pixels.
        tipText.setTextSize(16);
    }

    /**
     * Undoes applyIadOptLayout: original card params and padding, default background, buttons with
     * 18 dp horizontal padding and their original params and backgrounds, and the tip's original
     * params and pixel size. It runs only while the opt layout is active and the setting is on.
     */
    private void restoreDefaultLayout() {
        if (!iadOptActive || !PluginSettings.inst().mIadOpt.enable()) {
            return;
        }
        iadOptActive = false;

        // 恢复cardOriginalParams
        if (cardOriginalPadding != null) {
            // The null checks cover the case where the opt layout was never applied, so nothing
            // was captured.
            purchaseCardLayout.setPadding(cardOriginalPadding[0], cardOriginalPadding[1], cardOriginalPadding[2],
                    cardOriginalPadding[3]);
        }
        if (cardOriginalParams != null) {
            purchaseCardLayout.setLayoutParams(cardOriginalParams);
        }
        purchaseCardLayout.setBackground(null);

        // 展示purchaseGuideBg并隐藏iadOptBgView
        UIUtils.setViewVisibility(iadOptBgView, GONE);
        UIUtils.setViewVisibility(purchaseGuideBg, VISIBLE);

        int horizontalPadding = VUIUtils.dp2px(18f);
        if (purchaseButtonOriginalParams != null) {
            purchaseButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            purchaseButton.setLayoutParams(purchaseButtonOriginalParams);
            purchaseButton.setBackground(purchaseButtonOriginalBackground);
        }

        if (adButtonOriginalParams != null) {
            adButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            adButton.setLayoutParams(adButtonOriginalParams);
            adButton.setBackground(adButtonOriginalBackground);
        }

        if (tipTextOriginalParams != null) {
            tipText.setLayoutParams(tipTextOriginalParams);
        }
        // Only a captured size is restored, in pixels.
        if (tipTextOriginalSize > 0) {
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextOriginalSize);
        }
    }

    /**
     * When in-feed incentive ads are enabled, forgets the remembered button for immersive page
     * play so the next showGuide focuses by the default order.
     */
    public void clearFocusIfImmersive() {
        if (PluginSettings.inst().mIadInFeed.enable() && streamBean != null) {
            if (streamBean.isImmersivePagePlay()) {
                focusedView = null;
            }
        }
    }
}
