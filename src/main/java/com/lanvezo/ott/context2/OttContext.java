/*
 * Holds the process-wide Android Context and ties start-up together. The first getInstance creates
 * the instance and runs init with AppContext2.appContext. Init stores the context, hands it to
 * ConfigUpdater, SysPropertiesProxy and QosContextHolder, and then creates CacheManager.
 * CacheManager calls back here for the files directory, the device mode and the notifications that
 * start services and send broadcasts. Other helpers report the app version name and run a package
 * lookup gated by HookGuard.
 */
package com.lanvezo.ott.context2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvezo.ott.context.AppContext2;
import com.lanvezo.ott.cache.CacheManager;
import com.lanvezo.ott.manager.authen.ConfigUpdater;
import com.lanvezo.ott.proxy.qos.QosContextHolder;
import com.lanvezo.ott.proxy.sysprop.SysPropertiesProxy;
import com.lanvezo.ott.task.AuthenTaskList;
import com.lanvezo.ott.task.AutoLoginService;
import com.lanvezo.ott.utils.AssetCopier;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ProductUtils;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

import java.io.File;

public class OttContext
{
    public static OttContext instance;
    public Context context = null;
    public boolean initialized = false;
    
    /**
     * The instance is stored before init runs. When CacheManager's constructor calls getInstance
     * during init, it receives this same object instead of creating another.
     */
    public static OttContext getInstance()
    {
        if (instance == null)
        {
            instance = new OttContext();
            instance.init(AppContext2.appContext);
        }
        return instance;
    }
    
    /**
     * Runs its steps once per instance, guarded by initialized and the instance lock. A throw
     * before the flag is set leaves it false, so a later call tries all the steps again.
     */
    public synchronized void init(Context context)
    {
        try
        {
            if (!this.initialized)
            {
                LogUtils.debug("OttContext", "enter init", new Object[0]);
                // Set first because CacheManager, created below, reads the context through
                // getFilesDirPath and getContext.
                setContext(context);
                ConfigUpdater.getInstance().register(context);
                SysPropertiesProxy.getInstance().setContext(context);
                QosContextHolder.getInstance().setContext(context);
                // Flagged before CacheManager is created, so a re-entrant call to init from that
                // constructor on this thread skips the steps; the lock is reentrant, so such a
                // call does not block.
                this.initialized = true;
                CacheManager.getInstance();
                LogUtils.debug("OttContext", "leave init", new Object[0]);
            }
        }
        catch (Throwable localThrowable) {}
    }
    
    public Context getContext()
    {
        return this.context;
    }
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    /**
     * Returns 0 when ProductUtils.isJsydProduct is true and 1 otherwise. In the second branch of
     * isRestarted2, a 0 means the boot-time check is not made.
     */
    public int getDeviceMode()
    {
        boolean bool1 = ProductUtils.isJsydProduct();
        boolean bool2 = !bool1;
        return bool2 ? 1 : 0;
    }
    
    /**
     * Returns an empty string when no context is set or the lookup throws.
     */
    public String getFilesDirPath()
    {
        String str1 = "";
        try
        {
            Context localContext = this.context;
            if (localContext != null)
            {
                File localFile = localContext.getFilesDir();
                str1 = localFile.getPath();
            }
        }
        catch (Throwable localThrowable) {}
        return str1;
    }
    
    /**
     * Starts the AuthenTaskList service before sending the logined broadcast, both through
     * AssetCopier helpers; CacheManager calls this before notifyOttStarted.
     */
    public void notifyLogined()
    {
        LogUtils.debug("OttContext", "start daemon service", new Object[0]);
        Context localContext = getInstance().getContext();
        Intent localIntent = new Intent(localContext, AuthenTaskList.class);
        AssetCopier.startServiceSafely(this.context, localIntent);

        LogUtils.debug("OttContext", "send logined broadcast.", new Object[0]);
        Intent localIntent2 = new Intent("bestv.ott.action.logined");
        AssetCopier.sendBroadcastSafely(this.context, localIntent2);
    }
    
    /**
     * Each of the three steps sits in its own try block, so a failure in one does not stop the
     * next. The upgrade service is started with a direct startService call on an action-only
     * intent, and any exception from it is caught and logged; the other two steps go through
     * AssetCopier.
     */
    public void notifyOttStarted()
    {
        LogUtils.debug("OttContext", "ottStarted.", new Object[0]);
        try
        {
            LogUtils.debug("OttContext", "send ottStarted broadcast.", new Object[0]);
            Intent localIntent2 = new Intent("bestv.ott.action.OTT_STARTED");
            AssetCopier.sendBroadcastSafely(this.context, localIntent2);
        }
        catch (Throwable localThrowable) {}

        try
        {
            LogUtils.debug("OttContext", "start upgrade service", new Object[0]);
            Intent localIntent3 = new Intent("bestv.ott.action.upgradeservice");
            getInstance().getContext().startService(localIntent3);
        }
        catch (Throwable localThrowable2)
        {
            LogUtils.debug("OttContext", "fail to start upgrade service, because of " + localThrowable2.toString(), new Object[0]);
        }

        try
        {
            LogUtils.debug("OttContext", "start inside upgrade service", new Object[0]);
            Intent localIntent4 = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
            AssetCopier.startServiceSafely(getInstance().getContext(), localIntent4);
        }
        catch (Throwable localThrowable3)
        {
            LogUtils.debug("OttContext", "fail to start inside-upgrade service, because of " + localThrowable3.toString(), new Object[0]);
        }
    }
    
    /**
     * Called by CacheManager.triggerLoginService; an exception from the AssetCopier call reaches
     * that caller, which catches it.
     */
    public void startAutoLoginService()
    {
        LogUtils.debug("OttContext", "start auto login service", new Object[0]);
        Context localContext = getInstance().getContext();
        Intent localIntent = new Intent(localContext, AutoLoginService.class);
        AssetCopier.startServiceSafely(this.context, localIntent);
    }
    
    /**
     * Returns null if the context is missing, if the lookup throws, or if getPackageInfoSafe
     * returns null, since reading versionName from null throws inside the try. Flags of 0 ask for
     * no extra package data.
     */
    public String getAppVersionName()
    {
        String str = null;
        try
        {
            PackageManager localPackageManager = this.context.getPackageManager();
            String pkgname = this.context.getPackageName();
            int flags = 0;
            str = getPackageInfoSafe(localPackageManager, pkgname, flags).versionName;
        }
        catch (Throwable localThrowable) {}
        return str;
    }
    
    /**
     * When HookGuard.hasAgreedPrivacy is false and the package is in HookGuard.ignoredPackages,
     * the risk is reported and null is returned without querying PackageManager. In every other
     * case the real lookup runs and may throw NameNotFoundException.
     */
    private static PackageInfo getPackageInfoSafe(
        PackageManager paramPackageManager,
        String paramString,
        int paramInt
    ) throws PackageManager.NameNotFoundException
    {
        boolean bool = !HookGuard.hasAgreedPrivacy();
        if (bool)
        {
            bool = HookGuard.ignoredPackages.contains(paramString);
            if (bool)
            {
                HookGuard.reportRisk();
                return null;
            }
        }
        PackageInfo pkginfo = (PackageInfo)paramPackageManager.getPackageInfo(paramString, paramInt);
        return pkginfo;
    }
}
