/*
 * Collects the set-top box account, box MAC, serial number, licensor and device MAC for the
 * current distribution channel, and adds them to request parameters and a device upload. A lazily
 * created singleton decides at construction whether to bind one of two remote data-access
 * services, for the Guangxi or Henan channels, whose connection callbacks later fill in the
 * account. It then either loads the remaining values at once or leaves that to ensureInitialized,
 * which every getter and fillParams call first. loadDeviceInfo reads the account from a
 * channel-specific content provider, the box SDK or AccountProvider, then picks the device MAC.
 * Most static readers for MACs, BSSID, android_id and serial numbers return an empty string when
 * privacy consent is missing, and uploadDeviceInfo posts the values off the main thread with
 * retries.
 */
package com.alvabex.tv.plugin.library.common.account;

import android.app.DevInfoManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.chinamobile.SWDevInfoManager;
import com.huawei.thirdparty.dataaccess.IDataAccess;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.common.utility.hook.CachedSsidHolder;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.jupiter.builddependencies.util.ImportantLog;
import com.ss.android.common.applog.AppLog;
import com.iptv.account.AccountProvider;
import com.j.dataaccess.DataAccess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeviceInfo {

    /**
     * Binder proxy for the Guangxi data-access service, set in onServiceConnected and cleared by
     * unbindDataAccessService; null means the service is not connected yet or has already been
     * released.
     */
    DataAccess remoteDataAccess;

    /**
     * Kept so that unbindHuaweiDataAccessService releases exactly the binding made at
     * construction; null after unbinding.
     */
    private ServiceConnection huaweiDataAccessConnection;
    /**
     * Proxy from that connection; fetchAccountFromHuawei reads the IPTV account through it.
     */
    IDataAccess dataAccessService;

    /**
     * Volatile so that the unlocked fast path in ensureInitialized sees a write made inside the
     * lock on another thread.
     */
    private volatile boolean initialized;

    /**
     * Set only by loadStbInfo, so it stays empty on other channels and fillParams then leaves out
     * the licensor parameter.
     */
    private String licensor;
    /**
     * Box MAC from the box SDK; when present, fillParams sends it as tv_mac instead of deviceMac.
     */
    private String stbMac;
    /**
     * Filled either by loadStbInfo or by AccountProvider, depending on the channel.
     */
    private String stbSn;

    /**
     * The JVM creates the instance on the first getInstance call, and class initialization ensures
     * only one is built even if several threads make that first call at once.
     */
    private static class InstanceHolder {
        static final DeviceInfo instance = new DeviceInfo();
    }

    /**
     * Written by loadDeviceInfo and used as the tv_mac fallback when no box MAC is known.
     */
    private static String deviceMac;

    public Bundle extras;

    /**
     * Can be written by loadDeviceInfo, by the service connection callbacks on the main thread,
     * and by the fetch methods called from the upload worker thread.
     */
    String account;
    /**
     * Only ever replaced by a non-empty value; uploadDeviceInfo sends it on partner-DID channels.
     */
    String partnerDid;

    /**
     * Also passed as the first key to SharedPrefHelper in reportMacStatus, so changing the class
     * name changes where the previous MAC is read and written.
     */
    String tag = getClass().getSimpleName();

    /**
     * Counts uploads attempted while the Guangxi account is still empty. After three,
     * uploadDeviceInfo unbinds the service and uploads without an account; this class does not
     * reset the count.
     */
    int userIdRetryCount = 0;
    /**
     * The same limit for the Henan channel, paired with fetchAccountFromHuawei.
     */
    int henanRetryCount = 0;

    public static DeviceInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Binding starts here because the account only arrives later through onServiceConnected, so it
     * can be ready before uploadDeviceInfo checks it. When the device-report option is enabled,
     * loading is put off until the first getter or fillParams call.
     */
    private DeviceInfo() {
        //广西、河南渠道需要通过服务获取帐号
        if (ChannelUtils.isGuangxi() || ChannelUtils.isGuangxiPartnerChannel()) {
            bindDataAccessService();
        } else if (ChannelUtils.isHenan()) {
            bindHuaweiDataAccessService();
        }

        // With mDeviceReportOpt enabled, the synchronous provider and SDK reads are skipped here
        // and run on first use instead.
        if (!PluginSettings.inst().mDeviceReportOpt.enable())
            ensureInitialized();
    }

    /**
     * Double-checked locking: the volatile read avoids taking the lock once loading is done, and
     * the second check inside the lock keeps two first callers from both running loadDeviceInfo.
     * The flag is set even when loading found no account, so later account values come only from
     * the service fetch methods.
     */
    public void ensureInitialized() {
        if (initialized) {
            return;
        }

        synchronized (this) {
            if (!initialized) {
                loadDeviceInfo();
            }
            initialized = true;
        }
    }

    /**
     * Only the first matching channel branch runs, in the order shown. A channel that matches none
     * leaves account untouched, which is the case for Guangxi and Henan, since they rely on the
     * bound services. The MAC lookup below runs for every channel.
     */
    private void loadDeviceInfo() {
        if (ChannelUtils.isSichuan()) {
            //四川获取帐号
            account = getUserIdFromSummary();
        } else if (ChannelUtils.isJiangsu()||ChannelUtils.isAnhui()) {
            loadStbInfo();
        } else if (ChannelUtils.isAccountProviderChannel()) {
            // The account and the serial number both come from this one provider instance.
            AccountProvider provider = AccountProvider.create("10086", "", AbsPluginApplication.getInst());
            account = provider.getAccount();
            stbSn = provider.getSerialNumber();
        } else if (ChannelUtils.isYunnan()) {
            account = getUsernameFromProvider();
        } else if (ChannelUtils.isInnerMongolia()) {
            account = getAccountFromAuthInfo();
        }else if (ChannelUtils.isChongqing()){
            account=getAccountFromUiosUri();
        }else if(ChannelUtils.isJiangxi()){
            account=getAccountFromAuthUri();
        }

        // mMacAddressRank sets the order: when enabled, the Ethernet MAC (eth0 interface, then the
        // sysfs file) comes first and the platform MAC is the fallback; otherwise the order is
        // reversed. Emptiness is the only test here, so a non-empty value from the first source is
        // kept even if isValidMac would reject it.
        if (PluginSettings.inst().mMacAddressRank.enable()) {
            deviceMac = getEthMac();
            if (TextUtils.isEmpty(deviceMac)) {
                deviceMac = NetworkUtils.getMacAddress(AbsPluginApplication.getInst());
            }
        } else {
            deviceMac = NetworkUtils.getMacAddress(AbsPluginApplication.getInst());
            if (TextUtils.isEmpty(deviceMac)) {
                deviceMac = getEthMac();
            }
        }
    }

    /**
     * Each parameter is added only when non-empty, so missing values are left out rather than sent
     * blank. tv_mac prefers the box MAC; on a channel where loadStbInfo did not run, stbMac is
     * null, so deviceMac is sent instead.
     */
    public static void fillParams(Map params) {
        getInstance().ensureInitialized();
        // getAccount already turns null into empty, while the two fields below are read directly
        // and may be null, which TextUtils.isEmpty handles.
        String mAccount = getInstance().getAccount();
        String stbMac = getInstance().stbMac;
        String licensor = getInstance().licensor;

        if (!TextUtils.isEmpty(mAccount)) {
            params.put("tv_account", mAccount);
        }

        if (!TextUtils.isEmpty(licensor)) {
            params.put("licensor", licensor);
        }

        if (!TextUtils.isEmpty(stbMac)) {
            params.put("tv_mac", stbMac);
        } else if (!TextUtils.isEmpty(deviceMac)) { //机顶盒mac为空时，tv_mac字段上传设备mac
            params.put("tv_mac", deviceMac);
        }
    }

    /**
     * Same rules as the Map overload, applied as URL query parameters; keep both in step when a
     * parameter is added or changed.
     */
    public static void fillParams(UrlBuilder urlBuilder) {
        getInstance().ensureInitialized();
        String mAccount = getInstance().getAccount();
        String stbMac = getInstance().stbMac;

        String licensor = getInstance().licensor;
        if (!TextUtils.isEmpty(mAccount)) {
            urlBuilder.addParam("tv_account", mAccount);
        }

        if (!TextUtils.isEmpty(licensor)) {
            urlBuilder.addParam("licensor", licensor);
        }

        if (!TextUtils.isEmpty(stbMac)) {
            urlBuilder.addParam("tv_mac", stbMac);
        } else if (!TextUtils.isEmpty(deviceMac)) { //机顶盒mac为空时，tv_mac字段上传设备mac
            urlBuilder.addParam("tv_mac", deviceMac);
        }
    }

    /**
     * Takes the UserID column of the first row only; a missing provider, an empty cursor or any
     * query error leaves the empty default.
     */
    private static String getUserIdFromSummary() {
        String userId = "";
        Cursor cursor = null;
        try {
            Uri userIdUri = Uri.parse("content://stbconfig/summary");
            cursor = AbsPluginApplication.getInst().getContentResolver().query(userIdUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    userId = cursor.getString(cursor.getColumnIndex("UserID"));
                }
            }
        } catch (Exception ignore) {

        } finally {
            // Closed on every path, including after a swallowed exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Treats rows as name/value pairs and returns the value from the first row whose name is
     * exactly "username". moveToNext starts from before the first row, so every row is checked. No
     * such row, or a failed query, gives an empty string.
     */
    private static String queryUsername(String uri) {
        String userName = "";
        Cursor cursor = null;
        try {
            Uri userNameUri = Uri.parse(uri);
            cursor = AbsPluginApplication.getInst().getContentResolver().query(userNameUri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("name"));
                    if ("username".equals(key)) {
                        userName = cursor.getString(cursor.getColumnIndex("value"));
                        break;
                    }
                }
            }
        } catch (Exception ignore) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userName;
    }

    /**
     * 获取江西的username
     */
    private String getAccountFromAuthUri() {
        return queryUsername("content://stbconfig/authentication");
    }

    /**
     * 获取重庆的username
     */
    private String getAccountFromUiosUri() {
        return queryUsername("content://uiosstbconfig/authentication");
    }

    /**
     * 获取云南Username
     */
    private static String getUsernameFromProvider() {
        // Even with the /username path, the row must still carry the name "username", since the
        // same name/value scan is applied.
        return queryUsername("content://stbconfig/authentication/username");
    }

    /**
     * 获取内蒙古的username
     */
    private static String getAccountFromAuthInfo() {
        return queryUsername("content://stbauthinfo/authentication");
    }

    /**
     * Returns the raw field without calling ensureInitialized, so it can be null before loading;
     * getAccount is the variant that initializes first.
     */
    public String getAccountDirect() {
        return account;
    }


    /**
     * Rejects empty values, the two fixed addresses below and any entry in the remotely configured
     * mErrorMacBlackSet. The set is rebuilt on every call, so settings changes take effect at
     * once. Matching is exact and case-sensitive, so a blacklisted address in lower case would
     * pass; the local readers produce upper case.
     */
    private static boolean isValidMac(String mac) {
        final Set<String> MAC_MONITOR_SET = new HashSet<>();
        MAC_MONITOR_SET.add("02:00:00:00:00:00");
        MAC_MONITOR_SET.add("00:00:00:00:00:00");
        Collection<String> set = (Collection<String>) PluginSettings.inst().mErrorMacBlackSet.get();
        MAC_MONITOR_SET.addAll(set);
        return !TextUtils.isEmpty(mac) && !MAC_MONITOR_SET.contains(mac);
    }

    /**
     * Goes through getConnectionInfo and readWifiMac, which add a HookGuard consent check and a
     * time-based cache. A thrown error or missing connection info gives an empty string.
     */
    public static String getWifiMacAddress(Context context) {

        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return "";
        }

        try {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInf = getConnectionInfo(wifiMan);
            if (wifiInf != null) {
                return readWifiMac(wifiInf);
            }

        } catch (Throwable ignore) {

        }
        return "";
    }

    /**
     * Last-resort reader: runs cat on the wlan0 sysfs address file in a child process and returns
     * its first line, trimmed and upper-cased, or an empty string if nothing is printed or the
     * process cannot start.
     */
    public static String getWlanMac() {
        String mac = "";

        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return mac;
        }

        Process process = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            LineNumberReader input = new LineNumberReader(inputStreamReader);
            String line = "";
            // Read each line until there are no more lines
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    mac = mac.toUpperCase();
                    // Only the first non-null line is wanted, so the loop ends here.
                    break;
                }
            }
        } catch (IOException e) {
            // ignore
        } finally {
            // Each close is guarded separately so that one failure does not stop the later cleanup
            // or the process destroy.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException ignore) {}
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignore) {}
            if (process != null) {
                try {
                    // The error stream is never read, only closed, before the process is
                    // destroyed.
                    process.getErrorStream().close();
                } catch (IOException ignore) {}
                process.destroy();
            }
        }
        return mac;
    }

    /**
     * Formats each interface's hardware address as upper-case hex pairs joined by colons, and
     * returns it only for the interface named exactly wlan0. For example, bytes 0x0A 0x1B 0x2C
     * 0x3D 0x4E 0xAF become "0A:1B:2C:3D:4E:AF"; %02X prints a negative byte such as 0xAF
     * unsigned. Interfaces without an address are skipped.
     */
    public static String getWlanInterfaceMac() {
        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return "";
        }
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = listNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface netInterface = networkInterfaceEnumeration.nextElement();
                String name = netInterface.getName();
                byte[] addr = getHardwareAddress(netInterface);
                if (addr == null || addr.length == 0) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    buf.append(String.format("%02X:", b));
                }

                if (buf.length() > 0) {
                    // Removes the colon left after the last byte.
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac1 = buf.toString();
                if (name.equals("wlan0")) {
                    return mac1;
                }
            }
        } catch (Exception ignore) {

        }
        return "";
    }

    /**
     * The interface lookup comes first; the sysfs file is read only when isValidMac rejects that
     * result, and the file's value is returned without a second check.
     */
    public static String getEthMac() {
        String mac = getEth0InterfaceMac();
        if (!isValidMac(mac)){
            mac = readEth0MacFromFile();
        }
        return mac;
    }

    /**
     * Reads the whole file in chunks of up to 1024 characters, upper-cases it, then trims it and
     * strips newlines, so "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF". An IOException,
     * including a missing file, returns an empty string, and so does an empty file.
     */
    public static String readEth0MacFromFile() {
        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return "";
        }
        String macSerial = null;
        try {
            StringBuffer stringBuffer =  new StringBuffer(1000);
            BufferedReader br = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            char[] arr = new char[1024];
            int len;
            while ((len = br.read(arr))!=-1) {
                stringBuffer.append(String.valueOf(arr, 0, len));
            }
            br.close();
            macSerial = stringBuffer.toString().toUpperCase();
        } catch (IOException e) {
            return "";
        }
        if (!TextUtils.isEmpty(macSerial)) {
            macSerial = macSerial.trim().replaceAll("\n", "");
        }
        return macSerial;
    }

    public static String getEth0InterfaceMac() {
        String mac = "";

        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return mac;
        }
        try {
            // Matches eth0 ignoring case, unlike the exact wlan0 match above. The loop stops at
            // the first eth0 even if it has no address, which leaves the result empty.
            for (NetworkInterface intf : Collections.list(listNetworkInterfaces())) {
                if (intf.getName().equalsIgnoreCase("eth0")) {
                    byte[] addr = getHardwareAddress(intf);
                    if (addr != null && addr.length != 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            buf.append(String.format("%02X:", b));
                        }

                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        mac = buf.toString();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the empty default is returned.
            ImportantLog.e("DeviceReportRepositroy", e.getMessage());
        }
        return mac;
    }

    /**
     * The order of sources depends on the API level. Below 21 the WifiInfo MAC is tried first,
     * otherwise the wlan0 interface; each fallback runs only when isValidMac rejects the result so
     * far. For example, on API 28, if wlan0 reports 02:00:00:00:00:00, the WifiInfo MAC is tried
     * next, then getWlanMac. getWlanMac's output is returned even if it is also invalid.
     */
    public static String getDeviceMacAddress() {
        String macAddress;
        if (Build.VERSION.SDK_INT < 21) {
            macAddress = getWifiMacAddress(AbsPluginApplication.getInst());
            if (!isValidMac(macAddress)) {
                macAddress = getWlanInterfaceMac();
            }
        } else {
            macAddress = getWlanInterfaceMac();
            if (!isValidMac(macAddress)) {
                macAddress = getWifiMacAddress(AbsPluginApplication.getInst());
            }
        }

        if (!isValidMac(macAddress)) {
            macAddress = getWlanMac();
        }
        return macAddress;
    }

    /**
     * There is no PrivacyConsentManager check here; consent is enforced only through HookGuard in
     * getConnectionInfo, whose null result leads to an empty string.
     */
    public static String getWifiBssid(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInf = getConnectionInfo(wifiMan);
            if (wifiInf != null) {
                return getBssid(wifiInf);
            }
        } catch (Throwable ignore) {

        }
        return "";
    }

    /**
     * Loads the singleton's data before reading, then turns null into empty so callers need no
     * null check.
     */
    public String getAccount() {
        DeviceInfo deviceInfo = getInstance();
        deviceInfo.ensureInitialized();
        if (!TextUtils.isEmpty(account)) {
            return account;
        }

        return "";
    }


    /**
     * deviceMac is static, so the result is the same whichever reference is used.
     */
    public String getDeviceMac() {
        DeviceInfo deviceInfo = getInstance();
        deviceInfo.ensureInitialized();
        if (!TextUtils.isEmpty(deviceMac)) {
            return deviceMac;
        }
        return "";
    }

    /**
     * Empty on channels where loadStbInfo did not run.
     */
    public String getStbMac() {
        DeviceInfo deviceInfo = getInstance();
        deviceInfo.ensureInitialized();
        if (!TextUtils.isEmpty(stbMac)) {
            return stbMac;
        }
        return "";
    }

    public String getLicensor() {
        DeviceInfo deviceInfo = getInstance();
        deviceInfo.ensureInitialized();
        if (!TextUtils.isEmpty(licensor)) {
            return licensor;
        }
        return "";
    }

    public String getStbSn() {
        DeviceInfo deviceInfo = getInstance();
        deviceInfo.ensureInitialized();
        if (!TextUtils.isEmpty(stbSn)) {
            return stbSn;
        }
        return "";
    }

    /**
     * Null and empty values are ignored, so a later blank call cannot erase a known id.
     */
    public void setPartnerDid(String partnerDid) {
        if (!TextUtils.isEmpty(partnerDid)) {
            this.partnerDid = partnerDid;
        }
    }

    /**
     * Raw field: null until a non-empty id has been set.
     */
    public String getPartnerDid() {
        return partnerDid;
    }

    /**
     * Reads the box MAC, account, serial number and licensor from the box SDK's DevInfoManager,
     * falls back to MobilePhoneNumber when Account is empty, and passes the Launcher value to
     * NetHostProxyUtils. text only records the missing case for the log. The iptvInfo event is
     * sent even when the manager was unavailable, with whatever values the fields hold.
     */
    private void loadStbInfo() {
        try {
            DevInfoManager manager = SWDevInfoManager.getDevInfoManager(AbsPluginApplication.getInst());
            String text = "";
            if (manager == null) {
                text = "机顶盒获取不到DevInfoManager";
            } else {
                stbMac = manager.getValue("STBMAC");
                account = manager.getValue("Account");
                stbSn = manager.getValue("STBSN");
                licensor = manager.getValue("CurContentID");
                if (TextUtils.isEmpty(account)) {
                    account = manager.getValue("MobilePhoneNumber");
                }

                NetHostProxyUtils.setJiangsuLauncherName(manager.getValue("Launcher"));

                // Checked after the fallback, so the log reports an empty account only when both
                // keys gave nothing.
                if (account == null || account.isEmpty()) {
                    text = "机顶盒获取到DevInfoManager，但存在mAccount空数据";
                }
            }
            ImportantLog.d(tag, "getDeviceInfo: " + text);
            AppLogCompat.onEventV3("iptvInfo", "stbmac", stbMac, "account",
                    account, "licensor", licensor);
        } catch (Throwable ex) {
            // Throwable is caught so that any error from the SDK, including linkage errors, is
            // only logged and initialization goes on to the MAC lookup.
            ImportantLog.d(tag, "getDeviceInfo Exception: " + ex.getMessage());
        }
    }

    /**
     * Compares the current platform MAC with the one stored on the previous call and reports a
     * status value. It reports 1 when both exist and differ (also sending a mac_status event), 0
     * when both exist and match, and 2 when no MAC is available now. On the first run with a MAC,
     * nothing is reported because the stored value is empty. A non-empty MAC is stored for next
     * time; an empty one leaves the old value in place.
     */
    public void reportMacStatus() {

        String macAddress = NetworkUtils.getMacAddress(AbsPluginApplication.getInst());

        String logMac = SharedPrefHelper.getInstance().getString(tag, "mac", "");


        //有mac 和 与上次的不同
        if (!TextUtils.isEmpty(logMac)
                && !TextUtils.isEmpty(macAddress) && !logMac.equals(macAddress)) {
            MonitorVideo.monitorDuration("device_info", "device_mac_status", 1.0f);
            AppLogCompat.onEventV3("mac_status", "mac", macAddress);
        }
        //有mac 和 与上次的相同
        if (!TextUtils.isEmpty(logMac)
                && !TextUtils.isEmpty(macAddress) && logMac.equals(macAddress)) {
            MonitorVideo.monitorDuration("device_info", "device_mac_status", 0.0f);
        }
        //无mac
        if (TextUtils.isEmpty(macAddress)) {
            MonitorVideo.monitorDuration("device_info", "device_mac_status", 2.0f);
        } else {
            //记录本次的macAddress
            SharedPrefHelper.getInstance().putString(tag, "mac", macAddress);
        }
    }

    /**
     * The work runs on lightrx's async scheduler and results are delivered on the main thread. An
     * error from executeUpload goes to RequestExecutor.RetryWithDelay, which resubscribes and so
     * runs executeUpload again with freshly read values.
     */
    public void uploadDeviceInfo() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                executeUpload(subscriber);
            }

            // Runs on every subscription, retries included, so MACs and the account are read again
            // on each attempt. device_id is always sent; mac, eth_mac, account and partner_did are
            // added only when non-empty.
            public void executeUpload(Subscriber<? super String> subscriber) {
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                deviceInfo.ensureInitialized();

                String deviceId = AppLog.getServerDeviceId();
                String mac = NetworkUtils.getMacAddress(AbsPluginApplication.getInst());
                String ethMac = getEthMac();

                String url = TvConstants.TV_OTT_UPLOAD_DEVICE_URL;
                UrlBuilder urlBuilder = new UrlBuilder(url);
                Map<String, String> param = new HashMap<>();
                param.put("device_id", deviceId);
                if (!TextUtils.isEmpty(mac)) {
                    param.put("mac", mac);
                }
                if (!TextUtils.isEmpty(ethMac)) {
                    param.put("eth_mac", ethMac);
                }
                if (!TextUtils.isEmpty(account)) {
                    param.put("account", account);
                }

                if (ChannelUtils.isPartnerDidChannel() && !TextUtils.isEmpty(partnerDid)) {
                    param.put("partner_did", partnerDid);
                }
                // While the Guangxi account is empty, each attempt asks the service again and
                // emits an error so that a retry follows. Once userIdRetryCount has reached 3, the
                // service is unbound and the upload goes ahead without an account. The counter is
                // an instance field, so it carries over to later uploadDeviceInfo calls.
                if ((ChannelUtils.isGuangxi() || ChannelUtils.isGuangxiPartnerChannel()) && TextUtils.isEmpty(account)) {
                    if (userIdRetryCount < 3) {
                        userIdRetryCount++;
                        // The fetch is synchronous, but the error below is still emitted, so an
                        // account obtained here is only sent on the next retry.
                        fetchAccountFromService();
                        subscriber.onError(new Exception("未获取到广西渠道userID"));
                        return;
                    } else {
                        unbindDataAccessService();
                    }
                }

                // Same pattern for Henan, using the second service and henanRetryCount.
                if (ChannelUtils.isHenan() && TextUtils.isEmpty(account)) {
                    if (henanRetryCount < 3) {
                        henanRetryCount++;
                        fetchAccountFromHuawei();
                        subscriber.onError(new Exception("未获取到河南渠道userID"));
                        return;
                    } else {
                        unbindHuaweiDataAccessService();
                    }
                }
                try {

                    // Runs on the async thread; a null or empty response counts as a failure and
                    // is retried like an exception.
                    String result = NetworkUtilsCompat.executePost(1024, urlBuilder.getUrl(), param);
                    if (result != null && !TextUtils.isEmpty(result)) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("网络请求出错"));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .retryWhen(new RequestExecutor.RetryWithDelay(3, 3000L))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Reached only once the retry operator passes the error on; the failure is
                    // only logged.
                    @Override
                    public void onError(Throwable e) {
                        ImportantLog.d("device_reposity", "onError:" + e.toString());
                    }

                    @Override
                    public void onNext(String s) {
                        handleResult(s);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleResult(String string) {
                    }
                });
    }

    /**
     * Non-null from bindDataAccessService until unbindDataAccessService clears it.
     */
    ServiceConnection dataAccessConnection;

    /**
     * The explicit package makes the action resolve to one app. Once connected, the proxy is
     * stored and the account is fetched immediately.
     */
    private void bindDataAccessService() {
        Intent intent = new Intent("com.thirdparty.dataaccess.IDataAccess");
        intent.setPackage("com.thirdparty.dataaccess");
        dataAccessConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // called when the connection is ready for use
                // we use the service to invoke the method
                DeviceInfo.this.remoteDataAccess = DataAccess.DataAccessStub.asInterface(service);
                // Fetching here gets the account as soon as the service is up, without waiting for
                // an upload retry.
                fetchAccountFromService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        AbsPluginApplication.getInst().bindService(intent, dataAccessConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Queries UserID with an empty default, and remote errors are ignored. Once any non-empty
     * account is present, including one set earlier by loadDeviceInfo, the binding is released.
     */
    void fetchAccountFromService() {
        try {
            if (remoteDataAccess != null) {
                account = remoteDataAccess.queryString("UserID", "");
            }
        } catch (Exception ex) {
        }
        if (!TextUtils.isEmpty(account)) {
            unbindDataAccessService();
        }
    }

    /**
     * Consent gate shared by the Wi-Fi readers: without agreement it reports the risk and returns
     * null, which callers treat as no data.
     */
    private static WifiInfo getConnectionInfo(WifiManager instance) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return (WifiInfo) instance.getConnectionInfo();
    }

    /**
     * A null result here is skipped by the interface loops in the same way as an interface without
     * a MAC.
     */
    private static byte[] getHardwareAddress(NetworkInterface instance) throws SocketException {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return (byte[]) instance.getHardwareAddress();
    }

    /**
     * Returns an empty enumeration rather than null, so the loops over it simply find nothing.
     */
    private static Enumeration<NetworkInterface> listNetworkInterfaces() throws SocketException {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return new HookGuard.EmptyEnumeration();
        }
        return (Enumeration<NetworkInterface>)NetworkInterface.getNetworkInterfaces();
    }

    private static String getBssid(WifiInfo instance) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return instance.getBSSID();
    }

    /**
     * Queries WifiInfo at most once per AbsPluginApplication.IPC_INTERVAL milliseconds and
     * otherwise returns the value cached in CachedSsidHolder. For example, if the interval were
     * 1000 and the last read was 400 ms ago, the cached value comes back without calling
     * getMacAddress. The cache fields are static, so this window is shared with any other code
     * that uses them.
     */
    private static String readWifiMac(WifiInfo instance) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        long current = System.currentTimeMillis();
        // 间隔内复用缓存的mac
        if (current - CachedSsidHolder.lastMacAddressTime > AbsPluginApplication.IPC_INTERVAL) {
            CachedSsidHolder.cachedMacAddress = instance.getMacAddress();
            // The timestamp is updated even if getMacAddress returned null, so null is then served
            // for the whole interval.
            CachedSsidHolder.lastMacAddressTime = current;
        }
        return  CachedSsidHolder.cachedMacAddress;
    }

    /**
     * Can be called repeatedly from the fetch and retry paths: it clears both the proxy and the
     * connection, and the IllegalArgumentException thrown for a connection that is not bound is
     * ignored.
     */
    void unbindDataAccessService() {
        if (dataAccessConnection != null) {
            try {
                AbsPluginApplication.getInst().unbindService(dataAccessConnection);
            } catch (IllegalArgumentException ignore) {
            }
        }
        remoteDataAccess = null;
        dataAccessConnection = null;
    }

    /**
     * Tries the primary package first. If bindService reports failure, it binds the same action on
     * an alternate package using the same connection object, and failure of both is only printed.
     */
    private void bindHuaweiDataAccessService() {
        Intent intent = new Intent("com.huawei.thirdparty.dataaccess.IDataAccess");
        intent.setPackage("com.huawei.thirdparty.dataaccess");
        huaweiDataAccessConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // called when the connection is ready for use
                // we use the service to invoke the method
                System.out.println(tag + " 683 onServiceConnected");
                DeviceInfo.this.dataAccessService = IDataAccess.Stub.asInterface(service);
                fetchAccountFromHuawei();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        boolean success = AbsPluginApplication.getInst()
                .bindService(intent, huaweiDataAccessConnection, Context.BIND_AUTO_CREATE);
        if (!success) {
            String huaweiTest = "com.huawei.hmt.thirdparty.dataaccess";
            intent.setPackage(huaweiTest);
            boolean success2 = AbsPluginApplication.getInst()
                    .bindService(intent, huaweiDataAccessConnection, Context.BIND_AUTO_CREATE);
            if (!success2) {
                System.out.println(tag + " 690 success:" + success2); //失败
            }
        }
    }

    /**
     * Reads IPTVAccount through getSTBData. A null proxy means the service is not connected yet,
     * so the current account is kept and the upload retries call this again. Once an account is
     * present, the binding is released.
     */
    void fetchAccountFromHuawei() {
        try {
            if (dataAccessService != null) {
                account = dataAccessService.getSTBData("IPTVAccount", "");
                System.out.println(tag + " 704 mAccount:" + account);
            } else {
                System.out.println(tag + " 706 henanIDataAccess = null");
            }
        } catch (Exception ex) {
        }
        if (!TextUtils.isEmpty(account)) {
            unbindHuaweiDataAccessService();
        }
    }

    /**
     * Mirrors unbindDataAccessService for the second connection, so repeated calls do no harm.
     */
    void unbindHuaweiDataAccessService() {
        if (huaweiDataAccessConnection != null) {
            try {
                AbsPluginApplication.getInst().unbindService(huaweiDataAccessConnection);
            } catch (IllegalArgumentException ex) {
            }
        }
        dataAccessService = null;
        huaweiDataAccessConnection = null;
    }

    /**
     * 获取android_id
     */
    public static String getAndroidId() {
        // Empty without consent; getSecureSetting adds the HookGuard check, and a failure is
        // reported to ExceptionMonitor with the empty default kept. A null from
        // Settings.Secure.getString is passed through.
        String androidId = "";
        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return androidId;
        }
        try {
            androidId = getSecureSetting(AbsPluginApplication.getInst().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ExceptionMonitor.ensureNotReachHere(e, "getAndroidId fail");
        }
        return androidId;
    }

    /**
     * 获取设备的序列号
     */
    public static String getSerialNumber() {
        // Build.getSerial is used only on API 26 and above, where it can throw SecurityException
        // without the needed permission; otherwise it falls back to Build.SERIAL. Both empty and
        // the literal "unknown" count as missing, so a device reporting "unknown" from both
        // sources gets an empty string.
        String sn = null;
        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sn = Build.getSerial();
            }
        } catch (SecurityException e) {
            ExceptionMonitor.ensureNotReachHere(e, "getSerialNumber fail");
        }
        if (StringUtils.isEmpty(sn) || TextUtils.equals(sn, "unknown")) {
            sn = Build.SERIAL;
        }
        if (StringUtils.isEmpty(sn) || TextUtils.equals(sn, "unknown")) {
            sn = "";
        }
        return sn;
    }


    /**
     * 获取设备的序列号  反射
     */
    public static String getSerialNumberByReflection() {
        // Reads the ro.serialno system property through SystemProperties.get(String) by
        // reflection; invoke passes the class as the receiver, which a static method ignores. Any
        // reflection failure is reported and leaves the empty default.
        String sn = "";
        if(!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()){
            return sn;
        }
        try {
            //反射模式
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            sn = (String) method.invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            ExceptionMonitor.ensureNotReachHere(e, "getSerialNumberByReflection fail");
        }
        return sn;
    }


    /**
     * Without HookGuard consent it reports the risk and returns an empty string instead of reading
     * the setting.
     */
    private static String getSecureSetting(ContentResolver cr, String name) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return "";
        }
        return Settings.Secure.getString(cr, name);
    }
}
