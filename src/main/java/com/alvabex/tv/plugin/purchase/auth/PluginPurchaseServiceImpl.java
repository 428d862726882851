/*
 * Fronts the purchase plugin for the app: tryInitPurchaseSDK loads the plugin, builds a backend
 * through a reflective factory call and starts its SDK, and the other methods forward to that
 * backend. The factory result fills at most one of two fields: an IPurchaseServicePlugin that
 * takes Bundles, or an IPluginPurchaseService with typed arguments. Every method checks the
 * Bundle-based field first. When IPTV purchase is disabled or no backend exists yet, the
 * forwarding methods give a neutral answer (an empty JSONObject, false, or nothing), so calls made
 * before init do no work.
 */
package com.alvabex.tv.plugin.purchase.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.analytics.PendingPluginLoader;
import com.alvabex.tv.plugin.library.common.utility.reflect.ReflectUtils2;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseLog;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseService;
import com.alvabex.tv.plugin.purchase.protocol.IPurchaseServicePlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PluginPurchaseServiceImpl implements IPluginPurchaseApi {

    /**
     * This is the Bundle-based backend. It is preferred over purchaseService wherever both are
     * checked.
     */
    IPurchaseServicePlugin pluginPurchaseHelper;

    IPluginPurchaseService purchaseService;

    /**
     * True once either backend exists. loadPurchaseSdk and onLoadSuccess use it to skip the plugin
     * loader and the reflection.
     */
    boolean isLoaded() {
        return pluginPurchaseHelper != null || purchaseService != null;
    }

    private void loadPurchaseSdk(PendingPluginLoader.PendingPluginListener pendingPluginListener) {
        // An existing backend means the plugin has loaded, so success is reported and the listener
        // runs at once on the caller's thread.
        if (isLoaded()) {
            PurchaseAppLog.reportStatus("success");
            pendingPluginListener.onLoadSuccess();
        } else {
            new PendingPluginLoader("com.alvabex.tv.plugin.purchase", pendingPluginListener).enter();
        }
    }

    @Override
    public void tryInitPurchaseSDK(Context context, IPluginPurchaseListener<String> callback) {
        // Any of three conditions ends init early with an empty string for the callback: IPTV
        // purchase is disabled, a backend is already initializing, or the mIsOpenPurchase setting
        // is off.
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()
                || isInitializing()
                || !PluginSettings.inst().mIsOpenPurchase.get()) {
            if (null != callback) {
                callback.onResult("");
            }
            return;
        }

        this.loadPurchaseSdk(new PendingPluginLoader.PendingPluginListener() {
            @Override
            public void onLoadSuccess() {
                if (!isLoaded()) {
                    Object obj = null;
                    try {
                        // createPurchaseHelper(String, IPluginPurchaseLog) receives the host
                        // channel and a PluginPurchaseLogImpl, so the plugin's log events reach
                        // AppLogCompat. A Throwable here is swallowed and leaves obj null.
                        obj = ReflectUtils2.invokeStaticMethod("com.alvabex.tv.plugin.purchase.PurchaseFactory", "createPurchaseHelper", new Class[]{String.class, IPluginPurchaseLog.class}, new Object[]{HostApplicationUtils.getChannel(), new PluginPurchaseLogImpl()});
                    } catch (Throwable e) {
                    }
                    // The returned type picks the backend: IPurchaseServicePlugin is checked
                    // first, then IPluginPurchaseService, and null or any other object fills
                    // neither field.
                    if (obj instanceof IPurchaseServicePlugin) {
                        pluginPurchaseHelper = (IPurchaseServicePlugin) obj;
                    } else if (obj instanceof IPluginPurchaseService) {
                        purchaseService = (IPluginPurchaseService) obj;
                    }
                }
                // If no backend exists even now, reflection failed, and that is reported as
                // reflect_failed.
                if (!isLoaded()) {
                    PurchaseAppLog.reportStatus("reflect_failed");
                } else {
                    PurchaseAppLog.reportStatus("success");
                    // Without a caller callback, the SDK's result string goes to a
                    // verifyPartnerUidFrom method, which hands it to a new PartnerUidPresenter
                    // only when it is non-empty. With a callback, the caller gets the result
                    // directly and no check runs here.
                    if (callback == null) {
                        if (pluginPurchaseHelper != null) {
                            pluginPurchaseHelper.tryInitPurchaseSDK(context, null, result -> verifyPartnerUidFromHelper(result));
                        } else if (purchaseService != null) {
                            purchaseService.tryInitPurchaseSDK(context, result -> verifyPartnerUidFromService(result));
                        }
                    } else {
                        if (pluginPurchaseHelper != null) {
                            pluginPurchaseHelper.tryInitPurchaseSDK(context, null, callback);
                        } else if (purchaseService != null) {
                            purchaseService.tryInitPurchaseSDK(context, callback);
                        }
                    }
                }
            }

            @Override
            public void onFirstRetry() {

            }

            @Override
            public void onLoadFailure() {
                // A load failure reports not_loaded and gives the callback an empty string, the
                // same answer as an early exit.
                PurchaseAppLog.reportStatus("not_loaded");
                if (null != callback) {
                    callback.onResult("");
                }

            }

            private static void verifyPartnerUidFromHelper(String partnerUid) {
                if (!TextUtils.isEmpty(partnerUid)) {
                    new PartnerUidPresenter().verifyPartnerUid(partnerUid);
                }
            }

            private static void verifyPartnerUidFromService(String partnerUid) {
                if (!TextUtils.isEmpty(partnerUid)) {
                    new PartnerUidPresenter().verifyPartnerUid(partnerUid);
                }
            }
        });

    }

    @Override
    public void orderAuth(Context context, List<String> productList, String schemeAlbumID, IPluginPurchaseListener<JSONObject> oderAuthListener) {
        // Both disabled purchase and a missing backend answer a non-null listener with an empty
        // JSONObject.
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            if (null != oderAuthListener) {
                oderAuthListener.onResult(new JSONObject());
            }
            return;
        }
        if (pluginPurchaseHelper != null) {
            Bundle bundle = new Bundle();
            // The product list is copied into an ArrayList for putStringArrayList, and
            // schemeAlbumID travels under the key albumId.
            bundle.putStringArrayList("productList", new ArrayList (productList));
            bundle.putString("albumId", schemeAlbumID);
            pluginPurchaseHelper.orderAuth(context, bundle, oderAuthListener);
        } else if (purchaseService != null) {
            purchaseService.orderAuth(context,productList,oderAuthListener);
        } else {
            if (null != oderAuthListener) {
                oderAuthListener.onResult(new JSONObject());
            }
        }
    }

    @Override
    public void orderRequest(Context context, List<String> productList, String schemeAlbumID, Bundle extra) {
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            return;
        }
        if (pluginPurchaseHelper != null) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("productList", new ArrayList (productList));
            bundle.putString("albumId", schemeAlbumID);
            // The scheme extra is nested as its own Bundle under schemeExtra, and the Bundle
            // backend gets no listener.
            bundle.putBundle("schemeExtra", extra);
            pluginPurchaseHelper.orderRequest(context, bundle, null);
        } else if (purchaseService != null) {
            purchaseService.orderRequest(context,productList,schemeAlbumID,extra);
        }
    }

    @Override
    public boolean isAppPay(String albumId) {
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            return false;
        }
        // Only albumId is passed to the backend. With no backend at all, the answer is false.
        if (pluginPurchaseHelper != null) {
            Bundle bundle = new Bundle();
            bundle.putString("albumId", albumId);
            return pluginPurchaseHelper.isAppPay(null, bundle);
        } else if (purchaseService != null) {
            return purchaseService.isAppPay(albumId);
        }
        return false;
    }

    @Override
    public void cleanCachedAlbumId() {
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            return;
        }
        if (pluginPurchaseHelper != null) {
            // The Bundle backend's call takes three arguments, and all three are null here.
            pluginPurchaseHelper.cleanCachedAlbumId(null, null, null);
        } else if (purchaseService != null) {
            purchaseService.cleanCachedAlbumId();
        }
    }

    @Override
    public void sendGetProductListEvent(boolean isSuccessGetProductList, String groupID, long getProductListTime) {
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            return;
        }
        if (pluginPurchaseHelper != null) {
            Bundle bundle = new Bundle();
            // isSuccess, albumId and loadTime carry the three arguments, so groupID travels under
            // albumId.
            bundle.putBoolean("isSuccess", isSuccessGetProductList);
            bundle.putString("albumId",  groupID);
            bundle.putLong("loadTime",  getProductListTime);
            pluginPurchaseHelper.sendGetProductListEvent(null, bundle,null);
        } else if (purchaseService != null) {
            purchaseService.sendGetProductListEvent(isSuccessGetProductList, groupID, getProductListTime);
        }
    }

    @Override
    public boolean isInitializing() {
        // With purchase disabled this returns false, but tryInitPurchaseSDK has already exited on
        // its first condition before reaching this call in that case.
        if (!IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            return false;
        }
        boolean temp = false;
        // Any Error from the backend call is caught, and the answer stays false.
        try {
            if (pluginPurchaseHelper != null) {
                temp = pluginPurchaseHelper.isInitializing(null, null);
            } else if (purchaseService != null) {
                temp = purchaseService.isInitializing();
            }

        } catch (Error error) {
            String errorMessage = "isInitializing: 付费插件版本低 " + error;
        }
        return temp;
    }



}
