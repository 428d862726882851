/*
 * Holds one user's account and server details, read from a single row of the user-profile
 * provider, and derives a clock value from them. load copies each named column into a public field
 * of the same meaning. getServerTime rebuilds the server's current time from the stored server
 * time and the elapsed-realtime stamp taken with it. It prefers the device clock when the two
 * agree within one minute.
 */
package com.lanvezo.ott.proxy.authen;

import android.database.Cursor;
import android.os.SystemClock;

import com.lanvezo.ott.utils.CursorUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UserProfile {
	
	/**
	 * Each string field is filled by load from one provider column, and each numbered variant such
	 * as userGroup2 comes from the column with the matching numbered suffix.
	 */
	public String userId;
	public String cellphone;
	public String userGroup;
	public String userGroup2;
	public String userToken;
	public String serverAuth;
	public String aaaServerAddress;
	public String aaaServerAddress2;
	public String aaaServerAddress3;
	public String logAddress;
	public String logAddress2;
	public String epgServerAddress;
	public String epgServerAddress2;
	public String playServerAddress;
	public String playServerAddress2;
	public String upgradeServerAddress;
	public String upgradeServerAddress2;
	public String imgServerAddress;
	public String imgServerAddress2;
	public String serviceAddress;
	public String drmServerAddress;
	public String drmServerAddress2;
	public String dtaLogAddress;
	public String dtaLogAddress2;
	/**
	 * Read with getInt, as are bindStatus and bindTimeout, so it is held as an Integer object
	 * rather than a primitive.
	 */
	public Integer forcedUpgrade;
	public String smallThirdAddress;
	public String smallThirdAddress2;

	//运营接口
	public String  operAaaServerAddress2;
	public String operAaaServerAddress;
	public String  operAaaServerAddress3;
	public String  moduleAddress;
	public String moduleAddress2;
	public String msgServerAddress;
	public String msgServerAddress2;

	public String operToken;
	public Integer bindStatus;
	public Integer bindTimeout;
	public String payAgentAddress;
	public String payAgentAddress2;
	public String marketAddress;
	public String marketAddress2;

	public String defaultLauncherAction;
	public String defaultLauncherParam;
	//oper auth info
	public String operAuthInfo;

	// current time (ms since Jan 1, 1970) and the elapsedRealtime msec at that moment
	public String currentTime;
	/**
	 * Both time fields are kept as decimal strings of milliseconds and parsed only in
	 * getServerTime. If either cannot be parsed, that method falls back to the device clock.
	 */
	public String elapsedTime;
	/**
	 * member content
	 */
	public String memberContent;
	
	public ArrayList<Object> pendingItems = new ArrayList<Object>();
	
	public HashMap<String, Date> expireDates = new HashMap<String, Date>();
	
	/**
	 * Reads from whatever row the cursor is already on, so the caller must position it first, as
	 * the callers in AuthenProxy do with moveToFirst. Any failure is swallowed part-way through:
	 * fields assigned before the failing column keep their new values and later ones keep their
	 * old values.
	 */
	public void load(Cursor cursor) {
		try {
			userId = CursorUtils.getString2(cursor, "UserID");
            userGroup = CursorUtils.getString2(cursor, "UserGroup");
            userGroup2 = CursorUtils.getString2(cursor, "UserGroup2");
            userToken = CursorUtils.getString2(cursor, "UserToken");

            serverAuth = CursorUtils.getString2(cursor, "ServerAuth");
            aaaServerAddress = CursorUtils.getString2(cursor, "AAASrvAddress");
            aaaServerAddress2 = CursorUtils.getString2(cursor,"AAASrvAddress2");
            aaaServerAddress3 = CursorUtils.getString2(cursor,"AAASrvAddress3");
            epgServerAddress = CursorUtils.getString2(cursor, "EpgSrvAddress");
			epgServerAddress2 = CursorUtils.getString2(cursor, "EpgSrvAddress2");
            playServerAddress = CursorUtils.getString2(cursor, "PlaySrvAddress");
			playServerAddress2 = CursorUtils.getString2(cursor, "PlaySrvAddress2");
            upgradeServerAddress = CursorUtils.getString2(cursor, "UpgradeSrvAddress");
			upgradeServerAddress2 = CursorUtils.getString2(cursor, "UpgradeSrvAddress2");
            imgServerAddress = CursorUtils.getString2(cursor, "IMGSrvAddress");
			imgServerAddress2 = CursorUtils.getString2(cursor, "IMGSrvAddress2");
            serviceAddress = CursorUtils.getString2(cursor, "ServiceAddress");
            drmServerAddress = CursorUtils.getString2(cursor, "DRMSrvAddress");
            drmServerAddress2 = CursorUtils.getString2(cursor, "DRMSrvAddress2");
            dtaLogAddress = CursorUtils.getString2(cursor,"DTAlogAdress");
            dtaLogAddress2 = CursorUtils.getString2(cursor,"DTAlogAdress2");
            // Integer columns use getInt while every other column uses getString2; moving a field
            // between the two changes its declared type.
            forcedUpgrade = CursorUtils.getInt(cursor,"ForcedUpgrade");
            logAddress = CursorUtils.getString2(cursor,"LogAddress");
			logAddress2 = CursorUtils.getString2(cursor,"LogAddress2");
			smallThirdAddress = CursorUtils.getString2(cursor,"SmallThirdAddress");
			smallThirdAddress2 = CursorUtils.getString2(cursor,"SmallThirdAddress2");

            operAaaServerAddress = CursorUtils.getString2(cursor,"OperAAASrvAddress");
            operAaaServerAddress2 = CursorUtils.getString2(cursor,"OperAAASrvAddress2");
            operAaaServerAddress3 = CursorUtils.getString2(cursor,"OperAAASrvAddress3");
            moduleAddress = CursorUtils.getString2(cursor,"ModuleAddress");
			moduleAddress2 = CursorUtils.getString2(cursor,"ModuleAddress2");
			msgServerAddress = CursorUtils.getString2(cursor,"MsgSrvAddress");
			msgServerAddress2 = CursorUtils.getString2(cursor,"MsgSrvAddress2");

            operToken = CursorUtils.getString2(cursor,"OperToken");
            bindStatus = CursorUtils.getInt(cursor,"BindStatus");
			bindTimeout = CursorUtils.getInt(cursor,"BindTimeout");
			payAgentAddress = CursorUtils.getString2(cursor,"PayAgentAddress");
			payAgentAddress2 = CursorUtils.getString2(cursor,"PayAgentAddress2");
			marketAddress = CursorUtils.getString2(cursor,"MarketAddress");
			marketAddress2 = CursorUtils.getString2(cursor,"MarketAddress2");

			defaultLauncherAction = CursorUtils.getString2(cursor, "DefaultLauncherAction");
			defaultLauncherParam = CursorUtils.getString2(cursor, "DefaultLauncherParam");
			operAuthInfo = CursorUtils.getString2(cursor, "OperAuthInfo");

			currentTime = CursorUtils.getString2(cursor, "CurrentTime");
			elapsedTime = CursorUtils.getString2(cursor, "ElapsedTime");
			cellphone = CursorUtils.getString2(cursor, "Cellphone");
            memberContent = CursorUtils.getString2(cursor, "MemberContent");
		} catch(Throwable ex) {
		}
	}

	public String getUserId() {
		return userId;
	}
	public String getLogAddress() {
		return logAddress;
	}
	/**
	 * Starts from the device clock so that a parse failure returns the time from when the call
	 * began.
	 */
	public long getServerTime() {
		// getServerTime if has possible
		long milliSeconds = System.currentTimeMillis();
		try {
			LogUtils.debug("UserProfile", "CurrentTime:" + currentTime + " ElapsedTime:" + elapsedTime);
			// rebuild current time from the stored server time
			long serverMilliSeconds = Long.parseLong(currentTime);
			long elapsedMilliSeconds = Long.parseLong(elapsedTime);
			// Adds the realtime that has passed since the server stamp was taken. For example, a
			// currentTime of 1000000, an elapsedTime of 5000 and a realtime now of 65000 give
			// 1060000.
			serverMilliSeconds += SystemClock.elapsedRealtime() - elapsedMilliSeconds;
			// compare with hand time
			long handTime = System.currentTimeMillis();
			// If the device clock differs from the rebuilt server time by at most 60000 ms, the
			// device clock is kept. With a rebuilt time of 1060000, a device time of 1090000
			// (30000 apart) is returned as is, while 1200000 (140000 apart) yields 1060000.
			milliSeconds = Math.abs(handTime - serverMilliSeconds) <= 60 * 1000 ? handTime : serverMilliSeconds;
		} catch (Exception ex) {
			LogUtils.debug("UserProfile", "error occurs in getServerTime,because " + ex.getMessage());
		}
		return milliSeconds;
	}
}
