/*
 * Loads the purchase plugin on demand, builds a data helper from it by reflection and starts its
 * data SDK, then sends play reports and a logout through that helper. initDataSdk is the only path
 * into loading: loadSdk either answers at once when the helper exists or hands off to a
 * PendingPluginLoader, and the success branch creates the helper and then calls its
 * tryInitDataSDK. The static initialized flag turns true only when that SDK reports success. The
 * two report methods run at once when it is set, and otherwise run from the init callback on
 * success. A process-kill callback triggers the logout.
 */
package com.alvabex.tv.plugin.purchase.auth;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.account.DeviceInfo;
import com.alvabex.tv.plugin.library.common.utility.analytics.PendingPluginLoader;
import com.alvabex.tv.plugin.library.common.utility.reflect.ReflectUtils2;
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionListener;
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService;
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService2;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataAcquisitionServiceImpl implements IDataAcquisitionService {

    /**
     * The helper is created once by reflection in onLoadSuccess and then kept. Loads, reports and
     * logouts all go through it, and each report quietly does nothing while it is null.
     */
    IDataAcquisitionService2 dataHelper;
    /**
     * Static and volatile, so all instances and threads see one flag. It is set only on a
     * successful init result, and nothing here clears it.
     */
    static volatile boolean initialized;
    /**
     * Zero means no time is recorded yet. The first initDataSdk call stores the current time and
     * later calls keep it, so a first call at T and a retry at T+500 both pass T as sdkStartTime.
     */
    long sdkStartTime = 0;
    private boolean killCallbackAdded;

    /**
     * An existing helper means the plugin has loaded, so success is reported and onLoadSuccess
     * runs at once on the caller's thread. Otherwise the listener's callbacks handle the
     * PendingPluginLoader's outcome.
     */
    private void loadSdk(PendingPluginLoader.PendingPluginListener pendingPluginListener) {
        if (null != dataHelper) {
            PurchaseAppLog.reportDebugStatus("success");
            pendingPluginListener.onLoadSuccess();
        } else {
            new PendingPluginLoader("com.alvabex.tv.plugin.purchase", pendingPluginListener).enter();
        }
    }

    @Override
    public void tryInitDataSDK(Context context) {
        System.out.println("DataAcquisition tryInitDataSDK");
        // Init starts with no result callback, so its outcome shows only through the initialized
        // flag.
        initDataSdk(null);
    }

    private void initDataSdk(IDataAcquisitionListener<Boolean> callback) {
        if (sdkStartTime == 0) {
            sdkStartTime = System.currentTimeMillis();
        }
        this.loadSdk(new PendingPluginLoader.PendingPluginListener() {
            @Override
            public void onLoadSuccess() {
                System.out.println("DataAcquisition doInitDataSDK onLoadSuccess");
                // Reflection runs only while no helper exists, so later successful loads reuse the
                // first helper.
                if (dataHelper == null) {
                    try {
                        // Calls the plugin's static createDataHelper(String) with the host
                        // channel. Any Throwable is logged and reported, and dataHelper stays
                        // null.
                        Object obj = ReflectUtils2.invokeStaticMethod("com.alvabex.tv.plugin.purchase.data_acquisition.DataFactory", "createDataHelper", new Class[]{String.class}, new Object[]{HostApplicationUtils.getChannel()});
                        if (obj instanceof IDataAcquisitionService2) {
                            // A result of any other type is ignored and counts as a failed
                            // reflection in the check below.
                            dataHelper = (IDataAcquisitionService2) obj;
                        }
                    } catch (Throwable e) {
                        System.out.println("DataAcquisition Throwable: " + e.toString());
                        ExceptionMonitor.ensureNotReachHere(e, "error DataAcquisitionService#mDataHelper isEmpty");
                    }
                }
                // This check covers both a throw and a wrong result type: status reflect_failed is
                // reported, and the callback, if any, gets false.
                if (dataHelper == null) {
                    PurchaseAppLog.reportDebugStatus("reflect_failed");
                    System.out.println("DataAcquisition mDataHelper == null");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                PurchaseAppLog.reportDebugStatus("success");
                try {
                    // The stored start time reaches the SDK in a Bundle under the key
                    // sdkStartTime.
                    Bundle extra = new Bundle();
                    extra.putLong("sdkStartTime", sdkStartTime);
                    dataHelper.tryInitDataSDK(AbsPluginApplication.getInst(), extra, new IDataAcquisitionListener<Object>() {
                        @Override
                        public void onResult(Object result) {
                            // The result is cast to Boolean. A true result marks the service
                            // initialized before the caller's callback sees it, so a report
                            // started from that callback already finds initialized true.
                            boolean isSuccess = (Boolean) result;
                            if (isSuccess) {
                                initialized = true;
                            }
                            if (callback != null) {
                                callback.onResult((Boolean) result);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // A throw from the helper's init counts as failure: it is logged and false
                    // goes to the callback.
                    System.out.println("DataAcquisition tryInitDataSDK catch " + e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }

            }

            @Override
            public void onFirstRetry() {

            }

            @Override
            public void onLoadFailure() {
                // When the plugin fails to load, status not_loaded is reported, false goes to the
                // callback and the helper stays null.
                PurchaseAppLog.reportDebugStatus("not_loaded");
                System.out.println("DataAcquisition doInitDataSDK onLoadFailure!!!");
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        // The kill callback is added only on the first init call, so repeated inits share one.
        if (!killCallbackAdded) {
            killCallbackAdded = true;
            ProcessUtils.addProcessKilledCallback(kpe -> onProcessKilled(kpe));
        }
    }

    /**
     * Logs out for every kill reason, but only when both the channel check and the
     * mIsOpenDataAcquisition setting hold.
     */
    private void onProcessKilled(KillProcessEnum kpe) {
        if (ChannelUtils.isChongqingOrGuangxiBestv()) {
            if (PluginSettings.inst().mIsOpenDataAcquisition.get()) {
                logoutUser();
            }
        }
    }

    private void logoutUser() {
        // Without a successful init or a helper there is nothing to log out, so the call ends
        // quietly.
        if (!initialized || dataHelper == null) {
            return;
        }
        Bundle extra = new Bundle();
        IDataAcquisitionListener listener = new IDataAcquisitionListener<Object>() {
            @Override
            public void onResult(Object result) {
            }
        };

        // applicationUserLogout is tried first. Any Throwable from it switches to
        // chongQingUserLogout with the same Bundle and listener, and the error is logged after
        // that fallback call.
        try {
            dataHelper.applicationUserLogout(AbsPluginApplication.getInst(), extra, listener);
        } catch (Throwable e) {
            dataHelper.chongQingUserLogout(AbsPluginApplication.getInst(), extra, listener);
            System.out.println("DataAcquisition ChongQingUserLogout catch " + e);
        }
    }

    @Override
    public void chongQingPlayDataReport(final int playStatus, final long videoStartTime, final String videoId, final String videoName, final String videoType, final String videoPayType, final long videoProgress, final long videoLength, final String videoPrice) {
        // The report is wrapped in a Runnable so the same body can run now or after a deferred
        // init.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                System.out.println("DataAcquisition chongQingPlayDataReport onLoadSuccess");
                if (dataHelper == null) {
                    return;
                }
                // Each argument goes into a Bundle under its own key: videoStartTime is stored as
                // videoStartTimeCP and videoId as videoID.
                Bundle extra = new Bundle();
                extra.putInt("playStatus", playStatus);
                extra.putLong("videoStartTimeCP", videoStartTime);
                extra.putString("videoID", videoId);
                extra.putString("videoName", videoName);
                extra.putString("videoType", videoType);
                extra.putString("videoPayType", videoPayType);
                extra.putLong("videoProgress", videoProgress);
                extra.putLong("videoLength", videoLength);
                extra.putString(" videoPrice", videoPrice);

                IDataAcquisitionListener listener = new IDataAcquisitionListener<Object>() {
                    @Override
                    public void onResult(Object result) {
                    }
                };
                // playDataReport is tried first, and chongQingPlayDataReport is the fallback on
                // any Throwable, the same pattern as logoutUser.
                try {
                    dataHelper.playDataReport(AbsPluginApplication.getInst(), extra, listener);
                } catch (Throwable e) {
                    dataHelper.chongQingPlayDataReport(AbsPluginApplication.getInst(), extra, listener);
                    System.out.println("DataAcquisition ChongQingPlayDataReport catch " + e);
                }
            }
        };
        // Once init is done the report is sent at once. Otherwise initDataSdk runs with a callback
        // that sends it only on a true result, while a false result is just logged and the report
        // is dropped.
        if (initialized) {
            runnable.run();
        } else {
            initDataSdk(new IDataAcquisitionListener() {
                @Override
                public void onResult(Object result) {
                    onInitResult((Boolean) result);
                }

                public void onInitResult(Boolean isSuccess) {
                    if (isSuccess) {
                        runnable.run();
                    } else {
                        System.out.println("DataAcquisition ChongQingPlayDataReport doInitDataSDK run else");
                    }
                }
            });
        }

    }

    @Override
    public void guangXiPlayDataReport(final int playStatus, final long startTime, final String videoId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                System.out.println("DataAcquisition guangXiPlayDataReport onLoadSuccess");
                if (dataHelper == null) {
                    return;
                }
                // This report has no fallback method: any Throwable from building or sending it is
                // only logged.
                try {
                    Bundle extra = new Bundle();
                    extra.putInt("playStatus", playStatus);
                    extra.putString("videoID", videoId);
                    // startTime in epoch milliseconds is formatted in the default time zone as
                    // yyyyMMddHHmmss, so a start at 13:05:09 local time gives a 14-digit string
                    // ending in 130509.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    extra.putString("startTime", sdf.format(new Date(startTime)));
                    // The account is read when the runnable runs, so a deferred report uses the
                    // account as it is when init completes.
                    String account = DeviceInfo.getInstance().getAccountDirect();
                    extra.putString("account", account);
                    dataHelper.playDataReport(AbsPluginApplication.getInst(), extra, new IDataAcquisitionListener<Object>() {
                        @Override
                        public void onResult(Object result) {
                        }
                    });
                } catch (Throwable e) {
                    System.out.println("DataAcquisition guangXiPlayDataReport catch " + e);
                }
            }
        };
        // Deferral works as in chongQingPlayDataReport: the report is sent at once when
        // initialized, and otherwise after a successful initDataSdk.
        if (initialized) {
            runnable.run();
        } else {
            initDataSdk(new IDataAcquisitionListener() {
                @Override
                public void onResult(Object result) {
                    onInitResult((Boolean) result);
                }

                public void onInitResult(Boolean isSuccess) {
                    if (isSuccess) {
                        runnable.run();
                    } else {
                        System.out.println("DataAcquisition guangXiPlayDataReport doInitDataSDK run else");
                    }
                }
            });
        }
    }
}
