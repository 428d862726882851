/*
 * Base for QoS log records: the constructor snapshots device, firmware, user and server-address
 * values from SysConfig, UserConfig and the AuthenProxy profile into public fields, and subclasses
 * turn those fields into a log line through toQosLogString. Delivery settings (send policy, output
 * destination, format, retry flag) start at fixed defaults, and setters can override them. Several
 * getters compute a value instead of returning the stored field: getUserID and isOpen read the
 * live profile, and getApiAddress builds its URL from serverAddress. Timestamps come from
 * qosLogTime, the server time taken at construction.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.config2.SysConfig;
import com.lanvezo.ott.config2.UserConfig;
import com.lanvezo.ott.context.AppContext2;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.LogUtils;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseQosLog implements Serializable{
	public static final String TAG = "BaseQosLog";
	public int id;
	public int logType = 0;
	public String logVersion = "004";
	public String firmwareVersion = "";
	public String time = "";
	public String tvID = "";
	public String userID = "";
	public String systemVersion = "";
	public String hardwareVersion = "";
	public String userAccount = "";
	public String terminalType = "";
	public String stbID = "";
	public String tvProfile = "";
	public String osProfile = "";
	/**
	 * Server time captured when the record is built, treated as milliseconds since the epoch;
	 * now() formats this value, not the current clock.
	 */
	public long qosLogTime;

	public static final String DEFAULT_HOST_ADDRESS = "http://qoslog.example";
	public static final String DEFAULT_API_ADDRESS = "/service/stblog";

	public String serverAddress = "";
	public String apiAddress = "";
	public String secondApiAddress = "";
	public SendPolicy sendPolicy;
	public LogOutputDestination logOutputDestination;
	public LogFormat logFormat;
	public boolean needRetryWhenFailed = true;

	public final static int HEADER_FIELD_COUNT = 5;
	public final static int FOOTER_FIELD_COUNT = 3;
	public static final String LOG_SEPARATOR = "|";

	public BaseQosLog(){
		// Runs before any subclass constructor body, so a subclass can overwrite these snapshot
		// values afterwards.
		init();
	}

	private void init() {
		SysConfig sysConfig = SysConfig.getInstance();
		qosLogTime = AuthenProxy.getInstance().getServerTime();

		tvProfile = sysConfig.getTvProfile();
		// Keeps only the part after the last slash, so "a/b/c" becomes "c"; a value with no slash
		// is kept whole.
		if (!TextUtils.isEmpty(tvProfile) && tvProfile.contains("/")) {
			tvProfile = tvProfile.substring(tvProfile.lastIndexOf('/') + 1);
		}

		firmwareVersion = sysConfig.getFirmwareVersion();

		tvID = sysConfig.getTvId();
		// Upper-cased only when non-empty, so a null id stays null instead of throwing.
		if (!TextUtils.isEmpty(tvID)) {
			tvID = tvID.toUpperCase();
		}

		systemVersion = sysConfig.getOsVersion();

		hardwareVersion = sysConfig.getTvId();
		if (!TextUtils.isEmpty(hardwareVersion)) {
			hardwareVersion = hardwareVersion.toUpperCase();
		}

		terminalType = sysConfig.getTerminalType();

		stbID = sysConfig.getDeviceModel();

		osProfile = sysConfig.getOsProfile();
		if ( !TextUtils.isEmpty(osProfile) && osProfile.contains("/")) {
            osProfile = osProfile.substring(osProfile.lastIndexOf('/') + 1);
        }

		UserConfig userConfig = UserConfig.getInstance();
		userAccount = userConfig.getUserAccount();
		
		UserProfile profile = AuthenProxy.getInstance().getProfile();
        userID = profile.getUserId();
		String url = profile.getLogAddress();
		
		// A null or empty log address from the profile falls back to DEFAULT_HOST_ADDRESS, so
		// serverAddress is never empty after construction.
		if (TextUtils.isEmpty(url)) {
			serverAddress = DEFAULT_HOST_ADDRESS;
		} else {
			serverAddress = url;
		}

		// Each valueOf(int) receives the code of the same constant, so these assign
		// POLICY_SEND_ON_IDLE, OUTPUT_TO_SERVER and FORMAT_STRING.
		sendPolicy = SendPolicy.valueOf(SendPolicy.POLICY_SEND_ON_IDLE.value());
		logOutputDestination = LogOutputDestination.valueOf(LogOutputDestination.OUTPUT_TO_SERVER.value());
		logFormat = LogFormat.valueOf(LogFormat.FORMAT_STRING.value());
	}

	public abstract String toQosLogString();

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogVersion(String logVersion) {
		this.logVersion = logVersion;
	}

	public String getLogVersion() {
		return logVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setTvID(String tvID) {
		this.tvID = tvID;
	}

	public String getTvID() {
		return tvID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Asks the profile on every call and does not read the userID field; it returns an empty
	 * string when the proxy or the profile is null.
	 */
	public String getUserID() {
        AuthenProxy ap = AuthenProxy.getInstance();
        if (null == ap) {
            LogUtils.error(TAG, "[getUserID], authenProxy is null");
            return "";
        }

        UserProfile profile = ap.getProfile();
        if (null == profile) {
            LogUtils.error(TAG, "[getUserID], userProfile is null");
            return "";
        }

        return profile.getUserId();
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setStbID(String stbID) {
		this.stbID = stbID;
	}

	public String getStbID() {
		return stbID;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setTvProfile(String tvProfile) {
		this.tvProfile = tvProfile;
	}

	public String getTvProfile() {
		// Turns null into an empty string so callers can concatenate the result directly.
		if (TextUtils.isEmpty(tvProfile)) {
			return "";
		}

		return tvProfile;
	}

	public void setOsProfile(String osProfile) {
		this.osProfile = osProfile;
	}

	public String getOsProfile() {
		if (TextUtils.isEmpty(osProfile)) {
			return "";
		}

		return osProfile;
	}

	@Deprecated
	public void setApiAddress(String apiAddress) {
        this.apiAddress = apiAddress;
	}

	/**
	 * Always built from getServerAddress() followed by DEFAULT_API_ADDRESS, with no separator
	 * added; the apiAddress field is not read. With the default host, the result is the two
	 * constants joined end to end.
	 */
	public String getApiAddress() {
		String address = getServerAddress();
		StringBuilder builder = new StringBuilder(address);
		builder.append(DEFAULT_API_ADDRESS);
        LogUtils.debug(TAG, "[getApiAddress] " + builder.toString());
		return builder.toString();
	}

	public void setSecondApiAddress(String secondApiAddress) {
		this.secondApiAddress = secondApiAddress;
	}

	public String getSecondApiAddress() {
		return secondApiAddress;
	}

	public void setSendPolicy(SendPolicy policy) {
		this.sendPolicy = policy;
	}

	public SendPolicy getSendPolicy() {
		return sendPolicy;
	}

	public void setLogOutputDestination(LogOutputDestination destination) {
		this.logOutputDestination = destination;
	}

	public LogOutputDestination getLogOutputDestination() {
		return logOutputDestination;
	}

	public void setLogFormat(LogFormat format) {
		this.logFormat = format;
	}

	public LogFormat getLogFormat() {
		return logFormat;
	}

	public static String timeToString(long time) {
		// Zero means no time was set and gives an empty string. Any other value is read as
		// milliseconds since the epoch and formatted as a 14-digit yyyyMMddHHmmss string.
		if (time == 0) {
			return "";
		}
		Date date = new Date(time);
		return QosTimeFormat.format2(date);
	}
	public String now() {
		// Formats the captured server time, so repeated calls on one record return the same
		// string.
		return BaseQosLog.timeToString(getQosLogTime());
	}

	public int isOpen() {
		String userID = getUserID();
		// Returns 1 when the live profile has a non-empty user id, and 0 otherwise.
		if(userID != null && userID.length() > 0){
			return 1;
		} else {
			return 0;
		}
	}
	
	public static String getSN(){
		String sn = SysConfig.getInstance().getSerialNumber();
		// A null or empty serial number becomes an empty string.
		return TextUtils.isEmpty(sn) ? "" : sn;
	}

	public static String getMainAppVersionName() {
		String versionName = "";
		Context ctx = AppContext2.getInstance().getContext();
		// Any failure, such as a missing package or a null context, leaves versionName empty; a
		// null PackageInfo from the guard gives the same result.
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = getPackageInfoGuarded(pm, ctx.getPackageName() , 0);
			if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
				versionName = pi.versionName;
			}
		} catch (Exception e) {
		}

		return versionName;
	}

	public void setNeedRetryWhenFailed(boolean needRetryWhenFailed) {
		this.needRetryWhenFailed = needRetryWhenFailed;
	}

	public boolean isNeedRetryWhenFailed() {
		return needRetryWhenFailed;
	}

	public void setQosLogTime(long qosLogTime) {
		this.qosLogTime = qosLogTime;
	}

	public long getQosLogTime() {
		return qosLogTime;
	}

	// Guarded packages are not queried while the hook guard is closed
	private static PackageInfo getPackageInfoGuarded(PackageManager manager, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		// When blocked, it reports the risk and returns null instead of throwing
		// NameNotFoundException.
		if (!HookGuard.hasAgreedPrivacy() && HookGuard.ignoredPackages.contains(packageName)) {
			HookGuard.reportRisk();
			return null;
		}
		return manager.getPackageInfo(packageName, flags);
	}
}
