/*
 * Keeps the user's VIP information in static state and spreads each change to listeners, the ad
 * playback controller, shared preferences and the analytics event header. The account listener set
 * up by registerAccountListener reacts to account events by refreshing or by running the logout
 * path. refreshVipInfo loads info through a presenter created on first use, whose callback caches
 * the result and calls notifyVipStatusChange. getVipStatus turns the cached info and login
 * settings into the numeric status that the analytics code uses, and a switch from VIP to non-VIP
 * lowers the stored playback resolution.
 */
package com.alvabex.tv.plugin.vip.checkout;

import android.os.Bundle;

import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.business.vip.listener.VipInfoListener;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionSelector;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.vip.callback.VipInfoCallback;
import com.alvabex.tv.plugin.vip.presenter.VipInfoPresenter;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.ttvideoengine.Resolution;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class VipStatusManager {

    /**
     * Cached info read by getVipStatus and isVip4; it is null until the first load or setVipInfo
     * call, which getVipStatus reports as -2 when the login checks pass.
     */
    static VipInfo vipInfo;
    private static VipInfoPresenter vipInfoPresenter;
    private static VipInfoPresenter checkoutPresenter;
    private static VipInfoCallback vipInfoListener;
    /**
     * Holds weak references, so this list does not keep registered listeners alive; copy-on-write
     * iteration lets listeners be added or removed during notification.
     */
    private static CopyOnWriteArrayList<WeakReference<UserVipStatusListener>> vipStatusListeners =
        new CopyOnWriteArrayList<>();
    /**
     * Public flag that is set outside this class; the logout event clears it and
     * isPendingLoginComplete reads it.
     */
    public static boolean loginInProgress = false;

    private static x30_b accountListener = new x30_b() {
        @Override
        public void onReceiveAccountEvent(BDAccountEvent event) {
            // Event type 1 runs the logout path; type 0 refreshes only when the delegate's a()
            // check passes; any other type is ignored.
            if (event.type == 1) { // 退出登录
                onAccountLogout();
                loginInProgress = false;
            } else if (event.type == 0) { // 登录/状态变化
                final boolean logged = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
                if (logged) {
                    refreshVipInfo();
                }
            }
        }
    };

    /**
     * Registers the account listener and then requests VIP info right away.
     */
    public static void registerAccountListener() {
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener);
        refreshVipInfo();
    }
    public static void refreshVipInfo() {
        // Skipped on IPTV channels or when the host build disables login, so the cache and
        // listeners stay unchanged in those cases.
        if (!canRequestVipInfo()) {
            return;
        }
        // The presenter is created once and reused, so its callback is fixed at first use and
        // later calls only trigger refresh.
        if (vipInfoPresenter == null) {
            vipInfoPresenter = new VipInfoPresenter(new VipInfoCallback() {
                @Override
                public void onVipInfoLoaded(VipInfo vipInfoIn) {
                    // Resolution is reset only on a VIP to non-VIP change between two loaded
                    // infos; the first load, when the cache is still null, never resets it.
                    if (vipInfo != null && vipInfoIn != null && vipInfo.getUserVipInfo() != null && vipInfoIn.getUserVipInfo() != null) {
                        boolean originVipStatus = vipInfo.getUserVipInfo().isVip();
                        boolean currentVipStatus = vipInfoIn.getUserVipInfo().isVip();
                        if (originVipStatus != currentVipStatus) {
                            if (!currentVipStatus) { // 会员 -> 非会员 重置缓存的清晰度
                                resetPlaybackResolution();
                            }
                        }
                    }
                    // The cache is replaced before notifying, because notifyVipStatusChange
                    // computes the stored and header status through getVipStatus, which reads the
                    // cache and not its argument.
                    vipInfo = vipInfoIn;
                    notifyVipStatusChange(vipInfoIn);
                }
            });
        }
        vipInfoPresenter.refresh();
    }

    private static boolean canRequestVipInfo(){
        return !ChannelUtils.isIptv() && HostBuildUtils.isEnableLogin();
    }

    public static VipInfo getVipInfo() {
        return vipInfo;
    }

    public static void setVipInfo(VipInfo vipInfoIn) {
        vipInfo = vipInfoIn;
    }

    /**
     * Duplicate checks compare WeakReference objects by identity, since WeakReference does not
     * override equals, so removal needs the same reference instance that was added.
     */
    public static void addVipStatusListener(WeakReference<UserVipStatusListener> listener) {
        if (!vipStatusListeners.contains(listener)) {
            vipStatusListeners.add(listener);
        }
    }

    public static void removeVipStatusListener(WeakReference<UserVipStatusListener> listener) {
        if (vipStatusListeners.contains(listener)) {
            vipStatusListeners.remove(listener);
        }
    }

    public static void notifyVipStatusChange(VipInfo vipInfo) {
        // Infos without user VIP info are ignored entirely: no listener, preference, header or
        // looping update happens.
        if (vipInfo != null && vipInfo.getUserVipInfo() != null) {
            addVipStatusToEventHeader();
            PluginServiceLocator.obtainService(AdService.class).getPlaybackController()
                    .setLooping(vipInfo.getUserVipInfo().isVip());
            SharedPrefHelper.getInstance().setInt("vip_info", "vip_status", getVipStatus());
            Logger.e("chenhao", "notityStatusChange,vipInfo.isVip = " + vipInfo.getUserVipInfo().isVip());
            // References whose listener has been collected stay in the list and are skipped here.
            for (WeakReference<UserVipStatusListener> listener : vipStatusListeners) {
                UserVipStatusListener listener_ = listener.get();
                if (listener_ != null) {
                    listener_.onVipStatusChange(vipInfo.getUserVipInfo());
                }
            }
        }
    }

    /**
     * Returns the status last saved by notifyVipStatusChange, or 0 when nothing has been saved.
     */
    public static int getVipStatusFromPrefs() {
        return SharedPrefHelper.getInstance().getInt("vip_info", "vip_status", 0);
    }

    private static void addVipStatusToEventHeader() {
        Bundle bundle = new Bundle();
        bundle.putInt("vip_status", getVipStatus());
        AppLogCompat.addParams2EventHeader(bundle);
    }

    /**
     * The cached user info is cleared first, so getVipStatus, which runs inside
     * notifyVipStatusChange, no longer sees the old VIP state; a new request follows, which
     * canRequestVipInfo may skip.
     */
    public static void onAccountLogout() {
        if (vipInfo != null) {
            vipInfo.setUserVipInfo(new UserVipInfo());
        }

        VipInfo info = new VipInfo();
        info.setUserVipInfo(new UserVipInfo());
        notifyVipStatusChange(info);

        resetPlaybackResolution();
        refreshVipInfo();
    }

    /**
     * Reads the stored global resolution code, which is -1 when unset. Codes in the first list are
     * replaced everywhere by SuperHigh, 9999 makes the selector choose and apply a resolution
     * again, and any other code is left alone; for example, -1 matches neither branch. In every
     * case the top activity's video context is then set to the default resolution from plugin
     * settings.
     */
    static void resetPlaybackResolution() {
        int resolution =
                SharedPrefHelper.getInstance().getInt("player_config",
                        "land_video_global_resolution_v2", -1);
        if (resolution == Resolution.ExtremelyHighPlus.getIndex()
                || resolution == Resolution.FourK.getIndex()
                || resolution == 1820
                || resolution == 4096
                || resolution == Resolution.ExtremelyHigh.getIndex()
                || resolution == 1080
        ) {
            Resolution superHigh = Resolution.SuperHigh;
            MessageBus.post(new ResolutionChangeEvent(superHigh));
            VideoPlayHelper.instance.setLandResolution(superHigh);
            VideoPlayHelper.instance.setShortVideoResolution(superHigh);
            SharedPrefHelper.getInstance().putInt("player_config",
                    "land_video_global_resolution_v2",
                    ResolutionUtils.resolutionToCode(superHigh));
        }
        if (resolution == 9999) {
            ResolutionSelector.instance.updateResolution();
            ResolutionSelector.instance.applyResolution();
            Resolution currentResolution = ResolutionSelector.instance.getCurrentResolution();
            MessageBus.post(new ResolutionChangeEvent(currentResolution));
        }

        VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if (videoContext != null) {
            videoContext.setResolution(
                    ResolutionUtils.codeToResolution(PluginSettings.inst().mDefaultVideoResolutionV2.get()), true);
        }
    }

    /**
     * 会员状态：2 会员，1 从未购买的非会员，3 购买过的非会员，0 未登录，
     * -2 会员信息尚未加载，-1 不支持登录或无用户会员信息。
     */
    public static int getVipStatus() {
        // Login must be enabled and the delegate's a() check must pass before the cache is looked
        // at; with login disabled the result is -1 whatever is cached.
        if (HostBuildUtils.isEnableLogin() && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            if (vipInfo == null) {
                return -2;
            }

            UserVipInfo userInfo = vipInfo.getUserVipInfo();
            if (userInfo != null) {
                if (userInfo.isVip()) {
                    return 2;
                }

                if (userInfo.getFirstPurchaseTime() == 0) {
                    return 1;
                }

                return 3;
            } else {
                return -1;
            }
        }

        if (HostBuildUtils.isEnableLogin()) {
            return 0;
        }

        return -1;
    }

    /**
     * Reads only the cache, without the login checks that getVipStatus applies, so the result
     * depends only on what was last loaded or set.
     */
    public static boolean isVip4() {
        return vipInfo != null && vipInfo.getUserVipInfo() != null && vipInfo.getUserVipInfo().isVip();
    }

    /**
     * Clears only the stored checkout callback field; the checkout presenter is left as it is.
     */
    public static void clearPurchaseListener() {
        vipInfoListener = null;
    }

    /**
     * A null controller is ignored and keeps the previous callback; otherwise each call builds a
     * new checkout presenter and starts a request that reports only to the controller, leaving the
     * shared cache unchanged.
     */
    public static void setVipInfoListener(VipInfoListener vipInfoController) {
        if (vipInfoController == null) {
            return;
        }
        vipInfoListener = new VipInfoCallback() {

            @Override
            public void onVipInfoLoaded(VipInfo vipInfo) {
                vipInfoController.onVipInfo(vipInfo);
            }
        };
        checkoutPresenter = new VipInfoPresenter(vipInfoListener);
        checkoutPresenter.refresh();
    }

    /**
     * True only while the flag is set and the delegate's a() check passes.
     */
    public static boolean isPendingLoginComplete() {
        return loginInProgress && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
    }
}
