/*
 * Builds the splash ad view for the ad that SplashAdSelector has already chosen, but only after
 * SplashAdManager2.checkPrerequisites passes. createView checks the context and delegates to
 * bindAdView. When no view results it notifies SplashAdFallback, and when nothing was marked
 * displayed it resets display state. bindAdView hands TopView and full-screen ads to the TopView
 * manager and returns null for them. Other ads are bound into a new-style or old-style view, which
 * is registered with SplashAdListenerHolder and returned. An action listener must be set before
 * createView is called, or bindAdView throws.
 */
package com.ss.android.ad.splash.core;

import android.content.Context;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.ss.android.ad.splash.SplashAdActionListener;
import com.ss.android.ad.splash.SplashAdViewFactory;
import com.ss.android.ad.splash.api.SplashAdInteractionController;
import com.ss.android.ad.splash.api.SplashAdInteractionControllerImpl;
import com.ss.android.ad.splash.core.cache.SplashAdCacheManager;
import com.ss.android.ad.splash.core.display.SplashAdDisplayHelper;
import com.ss.android.ad.splash.core.model.SplashAdModel;
import com.ss.android.ad.splash.core.model.SplashAdSelection;
import com.ss.android.ad.splash.monitor.SplashAdErrorMonitor;
import com.ss.android.ad.splash.utils.SplashAdDebugUtils;
import com.ss.android.ad.splash.utils.SplashAdLog;
import com.ss.android.ad.splash.utils.SplashAdStrings;
import com.ss.android.ad.splash.utils.TextUtils;

class SplashAdViewProvider implements SplashAdViewFactory {

    private SplashAdOldStyleView oldStyleView;

    private SplashAdNewStyleView newStyleView;

    private SplashAdActionListener actionListener;

    private SplashAdInteractionControllerImpl interactionController;

    /**
     * Set by markAdShown and never cleared, so once an ad is marked on this provider, later
     * createView calls skip the display reset.
     */
    private boolean adDisplayed = false;

    @Override
    public SplashAdViewFactory setActionListener(SplashAdActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public ViewGroup createView(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // This check only warns and then continues; a ContextImpl, which is what getBaseContext
        // typically returns, is still used to build the view.
        if ("ContextImpl".equals(context.getClass().getSimpleName())) {
            SplashAdDebugUtils.warn("SplashAdSdk",
                    "传入不符合预期的 Context, 请确认是否使用了不推荐的 Context.getBaseContext()");
        }
        if (!SplashAdManager2.getInstance().checkPrerequisites()) {
            return null;
        }

        ViewGroup bindView = bindAdView(context);
        // A null here covers no selected ad, a failed bind, and the TopView or full-screen
        // hand-off, so the fallback is notified in all three cases.
        if (bindView == null) {
            SplashAdFallback.getInstance().onNoAd();
        }

        // The reset also runs when a TopView or full-screen ad was handed off with reporting
        // disabled, because markAdShown is skipped on that path.
        if (!adDisplayed) {
            SplashAdDisplayHelper.reset();
        }

        return bindView;
    }

    /**
     * 取出已选中的广告：TopView 类广告交给 TopView 管理并返回 null，其余绑定到新/旧样式视图后返回该视图。
     */
    private ViewGroup bindAdView(Context context) {
        // Checked before any selection work, so a missing listener fails fast even when no ad is
        // selected.
        if (actionListener == null) {
            throw new IllegalStateException("SplashAdActionListener为空! 请在SplashAdNative中设置！");
        }

        SplashAdSelector selector = SplashAdSelector.getInstance();
        SplashAdSelection selection = selector.getSelection();
        SplashAdModel selectedAd = null;
        // Only a selection code of 200 yields an ad; any other code is treated as no ad.
        if ((selection != null) && (selection.getCode() == 200)) {
            selectedAd = selection.getAd();
        }

        if (selectedAd == null) {
            SplashAdLog.logInfo(SplashAdStrings.getString(R.string.debug_log_select_ad_failed));
            return null;
        }

        SplashAdManager3.getInstance().invalidate();

        // The TopView path also needs a manager. A TopView ad without one falls through to the
        // full-screen check and then to the style views.
        if (selectedAd.isTopViewAd() && (SplashAdManager.getTopViewManager()) != null) {
            SplashAdLog.logInfo(selectedAd.getId(),
                    SplashAdStrings.getString(R.string.debug_log_select_topview_ad_success));
            getAdController().setActionListener(actionListener);
            SplashAdManager.getTopViewManager().showTopView(selectedAd, true);

            // The display is marked only when reporting is enabled, but onDisplayed and setAdShown
            // run either way.
            if (SplashAdManager.isReportEnabled()) {
                markAdShown(selectedAd);
            }

            SplashAdPresenter.getInstance().getDisplayManager().onDisplayed();
            SplashAdManager2.getInstance().setAdShown(true);
            return null;
        } else if (selectedAd.isFullScreenAd()) {
            SplashAdLog.logInfo(selectedAd.getId(),
                    SplashAdStrings.getString(R.string.debug_log_select_topview_ad_success));
            getAdController().setActionListener(actionListener);
            // With no TopView manager, binding is skipped, yet the ad is still reported as
            // displayed and null is returned.
            if ((SplashAdManager.getTopViewManager()) != null) {
                SplashAdManager.getTopViewManager().bindTopView(selectedAd, true);
            }
            if (SplashAdManager.isReportEnabled()) {
                markAdShown(selectedAd);
            }

            SplashAdPresenter.getInstance().getDisplayManager().onDisplayed();
            SplashAdManager2.getInstance().setAdShown(true);
            return null;
        } else if (SplashAdManager.isNewStyleEnabled()) {
            SplashAdLog.logInfo(selectedAd.getId(),
                    SplashAdStrings.getString(R.string.debug_log_bind_new_style_ad));
            SplashAdNewStyleView view = new SplashAdNewStyleView(context);
            view.setSplashAdInteraction(new SplashAdInteractionHandler(
                    view,
                    actionListener
            ));
            // On a failed bind, error code 7 is reported and the view is neither stored nor
            // registered.
            if (!view.bindAd(selectedAd)) {
                SplashAdErrorMonitor.getInstance().reportErrorCode(7);
                return null;
            }

            newStyleView = view;
            // Registered with SplashAdListenerHolder, the holder that SplashAdManager2 walks on
            // foreground and background changes.
            SplashAdListenerHolder.register(newStyleView);
            SplashAdManager2.getInstance().setAdShown(true);
            SplashAdPresenter.getInstance().getDisplayManager().onDisplayed();
            markAdShown(selectedAd);
            String adLogExtra = selectedAd.getLogExtra();
            // With select-by-id enabled, the ad counts as cached when the selector's id matches.
            // Otherwise both the log extra and the selector's last key must be non-empty and
            // equal. For example, "k" and "k" give true, while an empty log extra gives false.
            boolean isCached = SplashAdManager.isSelectByIdEnabled() ?
                    selector.getAdId() == selectedAd.getId()
                    : (!TextUtils.isEmpty(adLogExtra) && !TextUtils.isEmpty(selector.getLastAdKey())
                    && selector.getLastAdKey().equals(adLogExtra));
            reportAdShown(selectedAd, isCached);
            return newStyleView;
        } else {
            SplashAdLog.logInfo(selectedAd.getId(),
                    SplashAdStrings.getString(R.string.debug_log_bind_old_style_ad));
            SplashAdOldStyleView view = new SplashAdOldStyleView(context);
            view.setSplashAdInteraction(new SplashAdInteractionHandler(
                    view,
                    actionListener
            ));
            if (!view.bindAd(selectedAd)) {
                SplashAdErrorMonitor.getInstance().reportErrorCode(7);
                return null;
            }

            oldStyleView = view;
            SplashAdListenerHolder.register(oldStyleView);
            SplashAdManager2.getInstance().setAdShown(true);
            SplashAdPresenter.getInstance().getDisplayManager().onDisplayed();
            markAdShown(selectedAd);
            String adLogExtra = selectedAd.getLogExtra();
            boolean isCached = SplashAdManager.isSelectByIdEnabled() ?
                    selector.getAdId() == selectedAd.getId()
                    : (!TextUtils.isEmpty(adLogExtra) && !TextUtils.isEmpty(selector.getLastAdKey())
                    && selector.getLastAdKey().equals(adLogExtra));
            reportAdShown(selectedAd, isCached);
            return oldStyleView;
        }
    }

    public SplashAdInteractionController getAdController() {
        // Created on first use and then reused for this provider's lifetime.
        if (interactionController == null) {
            interactionController = new SplashAdInteractionControllerImpl();
        }
        return interactionController;
    }

    private void markAdShown(SplashAdModel selected) {
        SplashAdDisplayHelper.markDisplayed(selected);
        adDisplayed = true;
    }

    private void reportAdShown(SplashAdModel AdModel, boolean isCached) {
        // Only an ad judged cached is saved to the cache manager. Completion and error code 0 are
        // reported in both cases.
        if (isCached) {
            SplashAdCacheManager.getInstance().saveAd(AdModel);
        }

        SplashAdErrorMonitor.getInstance().reportComplete();
        SplashAdErrorMonitor.getInstance().reportErrorCode(0);
    }
}
