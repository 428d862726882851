/*
 * Restores cached terminal data after a process restart and records login state for the rest of
 * the app. The constructor runs initCache once: it marks the cache loaded when a user id exists
 * and derives a key from that id on a background thread. Unless the app version changed since the
 * last run, it then asks isRestarted2 whether the process restarted while the device stayed up. If
 * so, loadCacheByMode either reads the JSON files back through loadFromDisk and sends the login
 * and start notifications, or starts the auto-login service. Results live in public fields of the
 * shared instance.
 */
package com.lanvezo.ott.cache;

import android.os.SystemClock;

import com.lanvezo.ott.config2.DefaultConfig;
import com.lanvezo.ott.config2.UserConfig;
import com.lanvezo.ott.context2.OttContext;
import com.lanvezo.ott.proxy.sysprop.SysPropertiesProxy;
import com.lanvezo.ott.utils.AppVersionUtils;
import com.lanvezo.ott.utils.AssetCopier;
import com.lanvezo.ott.utils.GsonUtils;
import com.lanvezo.ott.utils.IoUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.Sha1Utils;
import com.lanvezo.ott.utils.StringUtils2;

import java.text.SimpleDateFormat;

public class CacheManager
{
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static CacheManager instance;
    /**
     * True once a user id was found at init or the disk cache was restored.
     */
    public boolean loaded;
    /**
     * True only after loadCacheIfRestarted read terminal.json back successfully; pendingRestore
     * and restartHandled are set only at that same point.
     */
    public boolean restored;
    public boolean pendingRestore;
    public boolean restartHandled;
    public boolean skipCache;
    /**
     * Filled asynchronously by loadPermanentKey; stays null until that thread finishes, and when
     * no user id exists.
     */
    public String permanentKey;
    /**
     * Replaced wholesale by loadFromDisk when terminal.json parses; otherwise the empty instance
     * built in the constructor.
     */
    public TerminalInfo terminal;
    /**
     * Replaced by loadFromDisk when operTerminal.json parses, even if reading the terminal file
     * afterwards fails.
     */
    public CacheStamp operStamp;
    
    /**
     * Fields get their defaults before initCache runs, because initCache and the methods it calls
     * read and overwrite them; any exception from initCache is dropped, leaving whatever state it
     * had reached.
     */
    public CacheManager()
    {
        this.terminal = new TerminalInfo();
        this.operStamp = new CacheStamp();
        this.loaded = false;
        this.restored = false;
        this.pendingRestore = false;
        this.restartHandled = false;
        this.skipCache = false;
        this.permanentKey = null;
        try
        {
            initCache();
        }
        catch (Throwable localThrowable) {}
    }
    
    public static CacheManager getInstance()
    {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }
    
    /**
     * With no context, getFilesDirPath yields an empty string, so the path becomes
     * "/terminal.json".
     */
    private String getTerminalPath()
    {
        String str = OttContext.getInstance().getFilesDirPath();
        return str + "/" + "terminal.json";
    }
    
    private String getOperTerminalPath()
    {
        String str = OttContext.getInstance().getFilesDirPath();
        return str + "/" + "operTerminal.json";
    }
    
    /**
     * Reads operTerminal.json first, then terminal.json; the result is true only when the terminal
     * file parses to a non-null object. A stamp parsed before a later failure stays in place,
     * while a failed or null terminal parse leaves the previous terminal untouched.
     */
    private boolean loadFromDisk()
    {
        boolean bool = false;
        try
        {
            String str1 = IoUtils.readFile(getOperTerminalPath());
            CacheStamp localCacheStamp = GsonUtils.fromJson2(str1, CacheStamp.class);
            if (localCacheStamp != null) {
                this.operStamp = localCacheStamp;
            }
            String str2 = IoUtils.readFile(getTerminalPath());
            TerminalInfo localTerminalInfo = GsonUtils.fromJson2(str2, TerminalInfo.class);
            if (localTerminalInfo != null)
            {
                this.terminal = localTerminalInfo;
                bool = true;
            }
        }
        catch (Throwable localThrowable) {}
        return bool;
    }
    
    /**
     * Decides whether the process restarted while the device stayed up. When isOttMode10 is false
     * it trusts a system property equal to "1", ignoring case. Otherwise it checks only when
     * getDeviceMode is non-zero, comparing the boot time computed now with the one stored under
     * sys.start_time. Any exception yields false.
     */
    private boolean isRestarted2()
    {
        boolean bool1 = false;
        try
        {
            boolean bool2 = DefaultConfig.getInstance().isOttMode10();
            if (!bool2)
            {
                String str3 = SysPropertiesProxy.getInstance().getProperty2("dev.bestv.ott_logined", "0");
                LogUtils.debug("DataCache", "call isRestarted, logined : " + str3, new Object[0]);
                bool1 = "1".equalsIgnoreCase(str3);
            }
            else
            {
                LogUtils.debug("DataCache", "Not in Contoso-self STB", new Object[0]);
                if (OttContext.getInstance().getDeviceMode() != 0)
                {
                    // Wall-clock time of boot. For example, now 1,000,000,000 ms minus 400,000 ms
                    // since boot gives 999,600,000. A stored 999,580,000 differs by 20,000 ms,
                    // under the 30,000 ms limit, so the check below returns true.
                    long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                    long lastStartTime = AssetCopier.readSysLong(OttContext.getInstance().getContext(), "sys.start_time", 0L);
                    LogUtils.debug("DataCache", "startTime is " + startTime + "lastStartTime is " + lastStartTime, new Object[0]);

                    // If parsing fails this stays 0, and the lower bound then only requires a
                    // positive boot time.
                    long lastDate = 0L;
                    try
                    {
                        lastDate = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-02").getTime();
                    }
                    catch (Throwable localThrowable1) {}
                    // Same boot time as recorded (within 30 s) means the process restarted without a reboot
                    if ((lastStartTime > 0L) && (startTime > lastDate)
                            && (Math.abs(startTime - lastStartTime) < 30000L)) {
                        bool1 = true;
                    }
                }
            }
        }
        catch (Throwable localThrowable2) {}

        LogUtils.debug("DataCache", "isRestarted() return " + bool1, new Object[0]);
        return bool1;
    }
    
    /**
     * Acts only after isRestarted2 reports a restart: mode 1 restores the disk cache, mode 2 hands
     * over to the auto-login service, and other modes return false.
     */
    private boolean loadCacheByMode()
    {
        boolean bool1 = false;
        try
        {
            if (isRestarted2())
            {
                int i = OttContext.getInstance().getDeviceMode();
                switch (i)
                {
                    case 1:
                        bool1 = loadCacheIfRestarted();
                        break;
                    case 2:
                        bool1 = triggerLoginService();
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable localThrowable) {}
        return bool1;
    }
    
    /**
     * Public entry that restores from disk. On success all four state flags turn true, and the
     * logined notification is sent before the started one; if loadFromDisk fails, nothing changes
     * and no notification goes out.
     */
    public boolean loadCacheIfRestarted()
    {
        boolean bool = false;
        LogUtils.debug("DataCache", "loadCacheIfRestarted", new Object[0]);
        try
        {
            bool = loadFromDisk();
            if (bool)
            {
                this.loaded = true;
                this.restored = true;
                this.pendingRestore = true;
                this.restartHandled = true;
                OttContext.getInstance().notifyLogined();
                OttContext.getInstance().notifyOttStarted();
            }
        }
        catch (Throwable localThrowable) {}
        return bool;
    }
    
    /**
     * Returns true only if startAutoLoginService returned without throwing.
     */
    public boolean triggerLoginService()
    {
        boolean bool = false;
        try
        {
            LogUtils.debug("DataCache", "trigger login service because of restart", new Object[0]);
            OttContext.getInstance().startAutoLoginService();
            bool = true;
        }
        catch (Throwable localThrowable) {}
        return bool;
    }
    
    /**
     * The version check runs before any restore. When the value stored under DataCacheLastVersion
     * differs, the current version is saved and nothing is read from disk on that start.
     */
    private void initCache()
    {
        LogUtils.debug("DataCache", "call initCache", new Object[0]);

        String str3 = UserConfig.getInstance().getUserId();
        if (StringUtils2.isNotEmpty(str3))
        {
            this.loaded = true;
            // loaded is set here, before the key exists, since the key is computed later on its
            // own thread.
            loadPermanentKey(str3);
        }
        if (AppVersionUtils.getInstance().isVersionChanged(OttContext.getInstance().getContext(), "DataCacheLastVersion"))
        {
            AppVersionUtils.getInstance().saveVersion(OttContext.getInstance().getContext(), "DataCacheLastVersion");
        }
        else
        {
            loadCacheByMode();
        }
        this.terminal.reset();
        LogUtils.debug("DataCache", "end initCache", new Object[0]);
    }
    
    /**
     * Computes the key on a new thread so initCache is not held up. An empty id leaves
     * permanentKey as it was, and a throw from Sha1Utils.sha1 is dropped, with only the log line
     * telling set from null.
     */
    public void loadPermanentKey(final String userId)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (StringUtils2.isNotEmpty(userId))
                    {
                        CacheManager.this.permanentKey = Sha1Utils.sha1(userId);
                    }
                    LogUtils.debug("DataCache",
                            "permentKey is " + (CacheManager.this.permanentKey != null ? "set" : "null"),
                            new Object[0]);
                }
                catch (Throwable localThrowable) {}
            }
        }).start();
    }
    
    public boolean isLoaded()
    {
        return this.loaded;
    }
    
    public boolean isRestored()
    {
        return this.restored;
    }
    
    public void setSkipCache(boolean paramBoolean)
    {
        this.skipCache = paramBoolean;
    }
}
