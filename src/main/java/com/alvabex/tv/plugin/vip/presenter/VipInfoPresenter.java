/*
 * Fetches the user's VIP info and passes it to a VipInfoCallback, guarding against overlapping or
 * early requests. refresh is skipped while login is disabled or a fetch is in flight. The
 * refreshing flag is set before subscribing and is cleared in both onSuccess and onFailure.
 */
package com.alvabex.tv.plugin.vip.presenter;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.mvp.BaseSubscriber;
import com.alvabex.tv.plugin.vip.info.VipInfoFetcher;
import com.alvabex.tv.plugin.vip.callback.VipInfoCallback;

public class VipInfoPresenter extends BasePresenter {
    private VipInfoFetcher vipInfoApi;
    VipInfoCallback view;
    boolean refreshing = false;

    private boolean firstRefreshPending = true;

    public VipInfoPresenter(VipInfoCallback presenter) {
        vipInfoApi = new VipInfoFetcher();
        view = presenter;
    }

    public void refresh() {
        if (!HostBuildUtils.isEnableLogin() || refreshing) {
            return;
        }
        // With the launch option on and the main cold launch unfinished, a refresh runs only if
        // the account delegate's a() returns true and it is the first refresh. For example, with
        // a() true, the first call passes and clears firstRefreshPending. A second call before the
        // launch finishes returns at the next check, and once the launch finishes every call
        // passes.
        if (PluginSettings.inst().mQualityLaunchVipOpt.enable()) {
            if (!LaunchUtils.isMainColdLaunchFinished() &&
                    !BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                return;
            }

            if (!LaunchUtils.isMainColdLaunchFinished() && !firstRefreshPending) {
                return;
            }

            firstRefreshPending = false;
        }
        refreshing = true;
        AppLogCompat.onEventV3("refreshVipInfo");
        Subscription subscription = vipInfoApi.fetchVipInfo()
                .subscribe(new BaseSubscriber<VipInfo>(this) {
                    @Override
                    public void onSuccess(VipInfo result, long requestId) {
                        refreshing = false;
                        view.onVipInfoLoaded(result);

                    }

                    @Override
                    public void onFailure(int errCode, String error, long requestId) {
                        refreshing = false;
                    }
                });

        addSubscription(subscription);
    }
}
