/*
 * Builds one error record for QoS logging. Both constructors set log type 999 and
 * SendPolicy.POLICY_SEND_ON_IDLE; callers then fill the error fields through the constructor or
 * setters, and toQosLogString renders the record as one pipe-separated line. Package name, app
 * package name and version are filled from the running application when their getters find them
 * empty, so rendering a record also stores those values in the object.
 */
package com.lanvezo.ott.qos.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.context.AppContext2;
import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

/** 异常日志 */
public class ErrorQosLog extends BaseQosLog {
    /**
     * Twenty positional slots joined by '|'. Slots 2 and 18 use %d and need integral values, and
     * the rest use %s, so a null value prints as the text null; values are inserted unescaped. The
     * argument order in toQosLogString must match this slot order exactly.
     */
    public static final String FORMAT = "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$s|%14$s|%15$s|%16$s|%17$s|%18$d|%19$s|%20$s";
    public static final String TAG = "Qos:ErrorQosLog";

    /**
     * Values for errorType. The field starts at 0, which matches none of them until setErrorType
     * is called.
     */
    public static final int ERROR_TYPE_PLAY = 1;
    public static final int ERROR_TYPE_AUTHEN = 2;
    public static final int ERROR_TYPE_ACCESS = 3;
    public static final int ERROR_TYPE_LOGIN = 4;
    public static final int ERROR_TYPE_PAY = 5;

    public int errorType;
    public String errorCode = "";
    public String errorMsg = "";
    public String packageName = "";
    public String version = "";

    public String url = "";
    public String appPackageName = ""; // 包名
    public String phoneUserAccount = "";
    public String itemCode = "";
    public String authStatusCode = ""; // 鉴权结果
    public String appCode = ""; // 应用代码

    public ErrorQosLog() {
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * A null or empty packageName or version passed here does not reach the output as-is, because
     * getPackageName and getVersion replace empty values from the application context.
     */
    public ErrorQosLog(String errorCode, String errorMsg, String packageName, String version) {
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);

        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.packageName = packageName;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so either one triggers the lookup. The result
     * is stored back, so later calls return the stored name without touching the context.
     */
    public String getAppPackageName() {
        if (TextUtils.isEmpty(appPackageName)) {
            Context context = AppContext2.getInstance().getContext();
            appPackageName = context.getPackageName();
        }
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getPhoneUserAccount() {
        return phoneUserAccount;
    }

    public void setPhoneUserAccount(String phoneUserAccount) {
        this.phoneUserAccount = phoneUserAccount;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getAuthStatusCode() {
        return authStatusCode;
    }

    public void setAuthStatusCode(String authStatusCode) {
        this.authStatusCode = authStatusCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            Context context = AppContext2.getInstance().getContext();
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Falls back to the running package's numeric versionCode, as text. If the package is not
     * found, the field stays empty and the lookup runs again on the next call.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            Context context = AppContext2.getInstance().getContext();
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = getPackageInfo(pm, context.getPackageName(), 0);
                version = String.valueOf(pi.versionCode);
            } catch (PackageManager.NameNotFoundException nnfex) {

            }
        }
        return version;
    }

    @Override
    public String toQosLogString() {
        // Example of the mapping: errorCode fills slot 8 and errorType fills slot 18. Adding a
        // field means appending both an argument here and a matching slot in FORMAT.
        String qosLog = String.format(FORMAT, getLogVersion(), getLogType(), getTvProfile(),
                getUserID(), now(), getPackageName(), getVersion(), getErrorCode(),
                getErrorMsg(), getUrl(), getAppPackageName(), getOsProfile(), getTerminalType(),
                getPhoneUserAccount(), getItemCode(), getAuthStatusCode(), getAppCode(),
                getErrorType(), getTvID(), getUserAccount());

        LogUtils.debug(TAG, "toQosLogString, qosLog: " + qosLog);

        return qosLog;
    }

    // 受保护的包在未放行时返回 null
    private static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // Both conditions must hold to skip the PackageManager call. Once privacy is agreed, every
        // package goes to PackageManager, whose NameNotFoundException reaches the caller.
        if (!HookGuard.hasAgreedPrivacy() && HookGuard.ignoredPackages.contains(packageName)) {
            HookGuard.reportRisk();
            return null;
        }
        return manager.getPackageInfo(packageName, flags);
    }
}
