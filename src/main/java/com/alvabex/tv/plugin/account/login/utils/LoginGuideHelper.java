/*
 * Decides whether to open a login guide after a playback or user event, and which one, using
 * InduceResult objects that the com.bytedance.sdk.account.induce.x30_b singleton returns per
 * scene. Shared mutable state ties the methods together. queryLoginGuide or onInduceResult stores
 * a result as currentResult and caches it by its enter_from scene. tryShowGuide then runs the same
 * gates (settings switch, enable() having been called, host login enabled, strategy not failed,
 * BDAccountDelegate's a() false, canShowGuide). After that it registers a scene-specific account
 * listener and a dismiss callback, and only then opens the login view. The listeners act on
 * account events of type 0 and usually end in clearState. onGuideDismissed hands every cached
 * result back to x30_b.
 */
package com.alvabex.tv.plugin.account.login.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.induce.InduceResult;
import com.bytedance.services.apm.api.EnsureManager;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.login.data.LoginOptions;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttvideoengine.Resolution;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginGuideHelper {
    /**
     * Created lazily by getInstance; every caller shares this one object and therefore all the
     * fields below.
     */
    private static LoginGuideHelper instance;
    /**
     * Result that tryShowGuide, openLoginGuide, the listeners and getGuideText all read; it stays
     * set after dismissal while pendingAction is non-null.
     */
    InduceResult currentResult;
    /**
     * Runnable submitted through ThreadPlus by the like/favorite/follow and dislike listeners once
     * the account event arrives.
     */
    Runnable pendingAction;
    /**
     * Taken from the result's enter_from extra, not from the caller's scene argument; it selects
     * the listener, the enter_method and the toast text.
     */
    String currentScene;

    /**
     * Set only in updateStrategy's catch block and never reset, so after one failure the query and
     * show paths return early for the life of this instance.
     */
    private boolean strategyFailed = false;
    /**
     * Set only by enable(); until then no guide is queried or shown.
     */
    private boolean guideReady = false;
    /**
     * The single listener currently handed to BDAccountDelegate; registerAccountListener passes
     * the previous one to b() before replacing it.
     */
    private com.bytedance.sdk.account.api.x30_b accountListener;
    /**
     * Built by registerCallback and invoked only from reset.
     */
    private GuideDismissCallback loginCallback;
    //key:scene
    private HashMap<String, InduceResult> induceResults = new HashMap<>();

    /**
     * Double-checked creation that locks on the x30_b class object, so concurrent first calls
     * still produce one instance.
     */
    public static LoginGuideHelper getInstance() {
        if (instance == null) {
            synchronized (com.bytedance.sdk.account.induce.x30_b.class) {
                if (instance == null) {
                    instance = new LoginGuideHelper();
                }
            }
        }
        return instance;
    }

    public void enable() {
        guideReady = true;
    }

    /**
     * Returns a result only when its showLogin flag is true; in that case it also becomes
     * currentResult and is cached. Null is returned when a gate fails, when the query throws, or
     * when showLogin is false.
     */
    public InduceResult queryLoginGuide(String sceneKey, String scene) {
        //未打开诱导策略的开关，已登录，登录引导策略获取失败都不能使用该能力
        if (!PluginSettings.inst().mLoginGuideEnable.enable() || !guideReady || !HostBuildUtils.isEnableLogin()) {
            return null;
        }
        if (strategyFailed || BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            return null;
        }
        if (!canShowGuide()) {
            return null;
        }
        InduceResult result = null;
        try {
            // Runs before the query, so any earlier pending action, scene and listener are dropped
            // even when the new query yields nothing.
            clearState();
            result = com.bytedance.sdk.account.induce.x30_b.a().a(sceneKey, scene);
        } catch (Exception e) {
            EnsureManager.ensureNotReachHere(e, "LoginGuideHelper下发数据异常");
            return null;
        }
        // result.extraInfo.toString() throws if extraInfo is null; this catch keeps that from
        // escaping, and a showLogin result is still saved below.
        try {
            if (result != null && !result.showLogin) {
                Logger.e("loginGuideHelper", "notShowLoginReason = " + result.notShowLoginReason);
            } else if (result != null) {
                Logger.e("loginGuideHelper", "showLogin " + result.extraInfo.toString());
            }
        } catch (Throwable e) {
            Logger.e("loginGuideHelper", Log.getStackTraceString(e));
            ExceptionMonitor.ensureNotReachHere(e,"LoginGuide shouldShowLogin error");
        }
        if (result != null && result.showLogin) {
            saveInduceResult(result);
            return result;
        }
        return null;
    }

    /**
     * Same gating as the other overload, but the result is only saved; unlike that overload, an
     * exception from the query falls through with a null result.
     */
    public void queryLoginGuide(String key, com.bytedance.sdk.account.induce.KeyValue[] params) {
        if (!PluginSettings.inst().mLoginGuideEnable.enable() || !guideReady || !HostBuildUtils.isEnableLogin()) {
            return;
        }
        if (strategyFailed || BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            return;
        }
        if (!canShowGuide()) {
            return;
        }
        InduceResult result = null;
        try {
            clearState();
            result = com.bytedance.sdk.account.induce.x30_b.a().a(key, params);
        } catch (Exception e) {
            EnsureManager.ensureNotReachHere(e, "LoginGuideHelper下发数据异常");
        }
        try {
            if (result != null && !result.showLogin) {
                Logger.e("loginGuideHelper", "notShowLoginReason = " + result.notShowLoginReason);
            } else if (result != null) {
                Logger.e("loginGuideHelper", "showLogin " + result.extraInfo.toString());
            }
        } catch (Exception e) {
            Logger.e("loginGuideHelper", Log.getStackTraceString(e));
            ExceptionMonitor.ensureNotReachHere(e, "LoginGuide shouldShowLogin error");
        }

        if (result != null && result.showLogin) {
            saveInduceResult(result);
        }
    }


    /**
     * Stores the action first, so it stays pending even when tryShowGuide's gates stop the guide
     * from opening.
     */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
        tryShowGuide();
    }

    /**
     * Skips the settings switch, strategyFailed and canShowGuide checks and opens the login view
     * with the caller's JSON. The true passed to registerAccountListener makes the
     * like/favorite/follow listener submit pendingAction on success whatever the intensity.
     */
    public void showLoginForAction(Runnable action, String scene, JSONObject jsonObject) {
        if (!HostBuildUtils.isEnableLogin() || !guideReady) {
            return;
        }
        currentScene = scene;
        pendingAction = action;
        registerAccountListener(true);
        registerCallback();
        PluginServiceLocator.obtainService(LoginService.class).startLoginInView(ActivityStack.getTopActivity(), jsonObject, true, null, null);
    }

    /**
     * Saves the pushed result (null is ignored) and immediately attempts to show it.
     */
    public void onInduceResult(InduceResult result) {
        saveInduceResult(result);
        tryShowGuide();
    }

    /**
     * Beyond the query gates, this needs a currentResult with extraInfo and a non-empty
     * currentScene. The listener and callback are registered before openLoginGuide, so they are in
     * place before the login view opens.
     */
    public void tryShowGuide() {
        if (!PluginSettings.inst().mLoginGuideEnable.enable() || !guideReady || !HostBuildUtils.isEnableLogin()) {
            return;
        }
        if (strategyFailed || currentResult == null || currentResult.extraInfo == null || BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            return;
        }
        if (TextUtils.isEmpty(currentScene)) {
            return;
        }
        if (!canShowGuide()) {
            return;
        }
        if (!isGuideAllowed()) {
            return;
        }
        registerAccountListener(false);
        registerCallback();
        openLoginGuide();
    }

    /**
     * Blocks the guide only when the result's first scene is "hd_guide" and the playing StreamBean
     * has videoType 2, any known attribute bit in attribute or lv_attribute, or any ad flag. For
     * example, scenes ["hd_guide"] with videoType 2 returns false. Each blocking branch also calls
     * clearState, so the guide is dropped rather than deferred. With no stream bean, the guide is
     * allowed.
     */
    private boolean isGuideAllowed() {
        boolean isGuideReallowed = true;
        if (!CollectionUtils2.isEmpty(currentResult.scenes)) {
            //画质降级不可显示
            if ("hd_guide".equals(currentResult.scenes.get(0))) {
                StreamBean bean = getCurrentStreamBean();
                if (bean != null && bean.businessModel.videoType == 2) {
                    clearState();
                    isGuideReallowed = false;
                } else if (bean != null && (AlbumAttributeUtils.hasAnyKnownAttributeBit(bean.businessModel.attribute) || AlbumAttributeUtils.hasAnyKnownAttributeBit(bean.businessModel.lv_attribute))) {
                    clearState();
                    isGuideReallowed = false;
                }
                //广告不能显示画质降级
                else if (bean != null && (bean.isFeedAd || bean.isTopview || bean.isLiveAd || bean.isNormalFeedAd || bean.isEcommerceAd)) {
                    clearState();
                    isGuideReallowed = false;
                }
            }
        }
        return isGuideReallowed;
    }

    /**
     * Hands currentResult and every other cached result to x30_b.a().a(...) and then empties the
     * cache.
     */
    public void onGuideDismissed() {
        if (currentResult != null) {
            com.bytedance.sdk.account.induce.x30_b.a().a(currentResult);
            // The current result is cached under currentScene by saveInduceResult, so removing
            // that key first keeps it from being handed over twice in the loop.
            induceResults.remove(currentScene);
            for (InduceResult result : induceResults.values()) {
                com.bytedance.sdk.account.induce.x30_b.a().a(result);
            }
            induceResults.clear();
        }
        // currentResult is kept while an action is pending because the like/favorite/follow
        // listener and getGuideText still read its intensity.
        if (pendingAction == null) {
            currentResult = null;
        }
    }

    /**
     * Runs the dismiss callback (toast or LoginOptions post) only if one is registered, then
     * clears all guide state; the cache in induceResults is left untouched.
     */
    public void reset() {
        if (loginCallback != null) {
            loginCallback.onDismiss();
            loginCallback = null;
            pendingAction = null;
        }
        clearState();
    }

    /**
     * Unregisters the listener through b() but leaves the accountListener field set. The
     * loginCallback and the induceResults cache are not touched.
     */
    public void clearState() {
        pendingAction = null;
        currentResult = null;
        currentScene = null;
        if (accountListener != null) {
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
        }
    }

    /**
     * The cache key comes from extraInfo's enter_from, so a later result for the same scene
     * overwrites the earlier entry. A result without extraInfo is cached under "".
     */
    private void saveInduceResult(InduceResult result) {
        if (result != null) {
            currentResult = result;
            currentScene = getEnterFrom(currentResult);
            induceResults.put(currentScene, currentResult);
        }
    }

    /**
     * Returns the live map field, so changes a caller makes show up in this helper's cache.
     */
    public HashMap<String, InduceResult> getCacheRes() {
        return induceResults;
    }

    /**
     * Maps the scene to an enter_method; for example "like" becomes "digg" and "play_over_vv"
     * becomes "video_over". Unlisted scenes get no enter_method. Any exception from building the
     * JSON or opening the view is only logged.
     */
    private void openLoginGuide() {
        try {
            JSONObject jsonObj = new JSONObject();
            if ("play_over_st".equals(currentScene) || "play_over_vv".equals(currentScene)) {
                jsonObj.put("enter_method", "video_over");
            } else if ("play_skip".equals(currentScene)) {
                jsonObj.put("enter_method", "video_skip");
            } else if ("favorite".equals(currentScene)) {
                jsonObj.put("enter_method", "favorite");
            } else if ("like".equals(currentScene)) {
                jsonObj.put("enter_method", "digg");
            } else if ("follow".equals(currentScene)) {
                jsonObj.put("enter_method", "follow");
            } else if ("hd_guide".equals(currentScene)) {
                jsonObj.put("enter_method", "hd_guide");
            } else if ("cold_start".equals(currentScene)) {
                jsonObj.put("enter_method", "cold_start");
            } else if ("dislike".equals(currentScene)) {
                jsonObj.put("enter_method", "dislike");
            }
            jsonObj.put("is_from_login_guide", true);
            jsonObj.put("enter_from", "login_guide");
            String shape = getGuideShape(currentResult);
            // With no shape in extraInfo, nothing opens, although tryShowGuide has already
            // registered the listener and callback.
            if (TextUtils.isEmpty(shape)) {
                return;
            }
            jsonObj.put("login_guide_shape", shape);
            jsonObj.put("guid_intensity", getGuideIntensity(currentResult));
            jsonObj.put("guid_scene", currentScene);
            jsonObj.put("login_guid_title", getGuideTitle(currentResult));
            jsonObj.put("login_guide_sub_title", getGuideSubTitle(currentResult));
            PluginServiceLocator.obtainService(LoginService.class).startLoginInView(ActivityStack.getTopActivity(), jsonObj, false, null, null);
        } catch (Exception e) {
            Logger.e("demo_user", Log.getStackTraceString(e));
        }
    }


    /**
     * An empty scene returns before the old listener is removed. Otherwise the old listener is
     * removed before the new one is built, so at most one listener from this helper is registered
     * at a time.
     */
    private void registerAccountListener(boolean fromAction) {
        if (TextUtils.isEmpty(currentScene)) {
            return;
        }
        if (accountListener != null) {
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
        }
        // The first three cases share one listener through switch fall-through: on a matching
        // event it shows a toast and clears state.
        switch (currentScene) {
            case "play_over_vv":
            case "play_over_st":

            case "cold_start":
                accountListener = new com.bytedance.sdk.account.api.x30_b() {
                    @Override
                    public void onReceiveAccountEvent(BDAccountEvent event) {
                        if (event.type == 0) {
                            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功 为您量身推荐好内容");
                                clearState();
                            }
                        }
                    }
                };
                break;
            case "play_skip":
                accountListener = new com.bytedance.sdk.account.api.x30_b() {
                    @Override
                    public void onReceiveAccountEvent(BDAccountEvent event) {
                        if (event.type == 0) {
                            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功 为您量身推荐好内容");
                                SimpleMediaView mediaView = getTopMediaView();
                                if (mediaView != null) {
                                    mediaView.notifyEvent(new CommonLayerEvent(10085));
                                }
                                clearState();
                            }
                        }
                    }
                };
                break;
            case "like":
            case "favorite":
            case "follow":
                accountListener = new com.bytedance.sdk.account.api.x30_b() {
                    @Override
                    public void onReceiveAccountEvent(BDAccountEvent event) {
                        if (event.type == 0) {
                            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                // Submits pendingAction when intensity is "force_login" with an
                                // action set, or when the login came from showLoginForAction. In
                                // either case state is left for the action to use. Otherwise it
                                // only toasts and clears.
                                if (("force_login".equals(getGuideIntensity(currentResult)) && pendingAction != null) || fromAction) {
                                    ThreadPlus.submitRunnable(pendingAction);
                                } else {
                                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功");
                                    clearState();
                                }
                            }
                        }
                    }
                };
                break;
            case "dislike":
                // The dislike listener submits pendingAction and clears state through
                // onAccountEvent.
                accountListener = event -> onAccountEvent(event);
                break;
            case "hd_guide":
                accountListener = new com.bytedance.sdk.account.api.x30_b() {
                    @Override
                    public void onReceiveAccountEvent(BDAccountEvent event) {
                        if (event.type == 0) {
                            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                                //获取最新登录状态后再拉取一次播放接口
                                SimpleMediaView mediaView = getTopMediaView();
                                if (mediaView != null) {
                                    if (mediaView.getLayerHostMediaLayout() != null) {
                                        // Re-requests playback at Resolution.ExtremelyHigh through
                                        // the layer host layout; this is skipped when there is no
                                        // top media view or layout.
                                        mediaView.getLayerHostMediaLayout().execCommand(new ResolutionChangeCommand(Resolution.ExtremelyHigh.toString(), true));
                                    }
                                }
                                clearState();
                            }
                        }
                    }
                };
                break;
            default:
                break;
        }
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener);
    }

    /**
     * The runnable is handed to ThreadPlus before clearState nulls the field, so clearing does not
     * cancel it.
     */
    private void onAccountEvent(BDAccountEvent event) {
        if (event.type == 0 && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            ThreadPlus.submitRunnable(pendingAction);
            clearState();
        }
    }

    /**
     * Replaces any earlier callback. currentScene and currentResult are read when onDismiss runs,
     * not when the callback is built, so they reflect the state at reset time.
     */
    private void registerCallback() {
        if (TextUtils.isEmpty(currentScene)) {
            return;
        }
        if (loginCallback != null) {
            loginCallback = null;
        }
        loginCallback = new GuideDismissCallback() {
            @Override
            public void onDismiss() {
                if ("dislike".equals(currentScene)) {
                    // The dislike scene posts LoginOptions(false, 0L) on the message bus instead
                    // of showing a toast.
                    com.ss.android.messagebus.MessageBus.post(new LoginOptions(false, 0L));
                } else {
                    String content = getGuideText(currentScene);
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.showCenterToast(AbsPluginApplication.getInst(), content);
                    }
                }
            }
        };
    }

    /**
     * Each extraInfo getter returns "" when the result or its extraInfo is null or the key is
     * absent; an empty shape stops openLoginGuide.
     */
    public String getGuideShape(InduceResult result) {
        if (result == null) {
            return "";
        }
        if (result.extraInfo == null) {
            return "";
        }
        return result.extraInfo.optString("shape", "");
    }

    /**
     * Defaults to "guide_login". Only the exact value "force_login" changes the listener behaviour
     * and the toast wording.
     */
    String getGuideIntensity(InduceResult result) {
        if (result == null) {
            return "guide_login";
        }
        if (result.extraInfo == null) {
            return "guide_login";
        }
        return result.extraInfo.optString("intensity", "guide_login");
    }

    /**
     * 获取诱导来源
     */
    public String getEnterFrom(InduceResult result) {
        if (result == null) {
            return "";
        }
        if (result.extraInfo == null) {
            return "";
        }
        return result.extraInfo.optString("enter_from", "");
    }

    private String getGuideTitle(InduceResult result) {
        if (result == null) {
            return "";
        }
        if (result.extraInfo == null) {
            return "";
        }
        return result.extraInfo.optString("title", "");
    }

    private String getGuideSubTitle(InduceResult result) {
        if (result == null) {
            return "";
        }
        if (result.extraInfo == null) {
            return "";
        }
        return result.extraInfo.optString("sub_title", "");
    }

    /**
     * Requires all three services to be present, the feed's key listener to be neither playing nor
     * buffering, the ad controller for tag "" not showing, and LoginService not logged in. Any
     * missing service yields false.
     */
    private boolean canShowGuide() {
        FeedView feed = PluginServiceLocator.obtainService(FeedView.class);
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        LoginService service = PluginServiceLocator.obtainService(LoginService.class);
        return feed != null && !feed.getKeyEventListener().isPlaying() && !feed.getKeyEventListener().isBuffering()
                && adService != null && !adService.getControllerByTag("").isShowing()
                && service != null && !service.isLoggedIn();
    }

    /**
     * getCurrentResult, getInduceResult and getPendingGuide all return the same currentResult
     * field.
     */
    public InduceResult getCurrentResult() {
        return currentResult;
    }

    public InduceResult getInduceResult() {
        return currentResult;
    }

    public InduceResult getPendingGuide() {
        return currentResult;
    }

    /**
     * Runs the query for its side effect of saving the result; the returned value is discarded.
     */
    public void setLoginSource(String sceneKey, String scene) {
        queryLoginGuide(sceneKey, scene);
    }

    public void showLoginGuide() {
        tryShowGuide();
    }

    public void showHdGuide() {
        tryShowGuide();
    }

    public void showGuide(InduceResult result) {
        onInduceResult(result);
    }

    /**
     * Guide type is the first scene of the result ("hd_guide", "play_skip", ...).
     */
    public String getGuideType(InduceResult result) {
        return result == null || CollectionUtils2.isEmpty(result.scenes) ? "" : result.scenes.get(0);
    }

    public String getInduceType(InduceResult result) {
        return getGuideType(result);
    }

    /**
     * Dismissal handling: hands every cached result back and, with no pending action, clears
     * currentResult.
     */
    public void markHdGuideShown() {
        onGuideDismissed();
    }

    /**
     * Returns null when there is no top activity or it has no VideoContext.
     */
    public SimpleMediaView getTopMediaView() {
        SimpleMediaView mediaView = null;
        if (ActivityStack.getTopActivity() != null) {
            VideoContext mVideoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
            if (mVideoContext != null) {
                mediaView = mVideoContext.getSimpleMediaView();
            }
        }
        return mediaView;
    }

    /**
     * 请Sdk更新策略，打开了登录引导开关才更新
     */
    public void updateStrategy() {
        try {
            if (PluginSettings.inst().mLoginGuideEnable.enable() && HostBuildUtils.isEnableLogin()) {
                // Passes a null map, and only when both the settings switch and host login are on.
                com.bytedance.sdk.account.induce.x30_b.a().a((Map) null);
            }
        } catch (Exception e) {
            // A single exception here disables the guide for the rest of this instance's life.
            strategyFailed = true;
            ExceptionMonitor.ensureNotReachHere("tryUpdateLoginGuideStrategy fail , error msg = " + e.getMessage());
            // In debug mode it also passes a RuntimeException with the same message to
            // Logger.throwException.
            if (DebugUtils.isDebugMode()) {
                Logger.throwException(new RuntimeException("tryUpdateLoginGuideStrategy fail , error msg = " + e.getMessage()));
            }
        }
    }

    /**
     * The parameter shadows the field, but intensity still comes from the currentResult field. For
     * example, "like" with intensity "force_login" gives "点赞失败，登录后才能点赞哦", otherwise "登录后记住你的点赞".
     * Unknown or empty scenes give "".
     */
    String getGuideText(String currentScene) {
        if (TextUtils.isEmpty(currentScene)) {
            return "";
        }
        switch (currentScene) {
            case "follow":
                return currentResult != null && "force_login".equals(getGuideIntensity(currentResult)) ? "加入常看失败，登录后才能加入常看哦" : "登录后记住你的常看";
            case "like":
                return currentResult != null && "force_login".equals(getGuideIntensity(currentResult)) ? "点赞失败，登录后才能点赞哦" : "登录后记住你的点赞";
            case "favorite":
                return currentResult != null && "force_login".equals(getGuideIntensity(currentResult)) ? "收藏失败，登录后才能收藏哦" : "登录后记住你的收藏";
            case "play_over_vv":
            case "play_over_st":
            case "play_skip":
            case "cold_start":
                return "登录后推荐更精准哦";
            case "hd_guide":
                return "登录后画质更清晰哦";
        }
        return "";
    }

    /**
     * Reads the "streamBean" entry from the play entity's bundle and returns null unless it is a
     * StreamBean.
     */
    private StreamBean getCurrentStreamBean() {
        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if (videoContext != null) {
            PlayEntity playEntity = videoContext.getPlayEntity();
            if (playEntity != null) {
                Bundle bundle = playEntity.getBundle();
                if (bundle != null) {
                    Serializable tempStreamBean = bundle.getSerializable("streamBean");
                    if (tempStreamBean instanceof StreamBean) {
                        return (StreamBean) tempStreamBean;
                    }
                }
            }
        }
        return null;
    }


    public interface GuideDismissCallback {
        void onDismiss();
    }
}
