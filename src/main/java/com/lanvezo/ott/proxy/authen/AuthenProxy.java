/*
 * Holds the client's shared login state and reads it on demand from a user-profile content
 * provider. A single lazily created instance caches four status flags and a UserProfile.
 * refreshStatus queries the provider and fills them, and stops querying for good once the login
 * flag is true. Listeners in observers are told of a login through notifyListeners, which the
 * broadcast receiver calls after a logged-in broadcast. The content observer reloads the profile
 * whenever the provider's data changes. The context field must be set before any query, because
 * every query goes through its content resolver.
 */
package com.lanvezo.ott.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.provider.ProviderUris;
import com.lanvezo.ott.utils.CursorUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户认证相关的代理
 */
public class AuthenProxy {
	
	/**
	 * 认证模块
	 */
	public static final String authRoot = ProviderUris.AUTHEN_URI;
	
	/**
	 * OSS 开机认证 
	 */
	public static final String ossOpenUrl = authRoot + "/ossOpen";
	
	/**
	 * OSS 登录认证
	 */
	public static final String ossLoginUrl = authRoot + "/ossLogin";
	
	/**
	 * 运营开机认证
	 */
	public static final String operOpenUrl = authRoot + "/operOpen";
	
	/**
	 * 运营登录认证
	 */
	public static final String operLoginUrl = authRoot + "/operLogin";
	
	/**
	 * 换机
	 */
	public static final String changeDeviceUrl = authRoot + "/changeDevice";
	
	/**
	 * 修改用户密码
	 */
	public static final String changeUserPwdUrl = authRoot + "/changeUserPwd";
	
	/**
	 * 账号绑定
	 */
	public static final String bindAccountUrl = authRoot + "/bindAccount";
	
	/**
	 * 账号解绑
	 */
	public static final String unBindAccountUrl = authRoot + "/unBindAccount";
	
	/**
	 * 点播模块：获取播放地址
	 */
	public static final String playRoot = ProviderUris.AUTH_URI;
	
	/**
	 * 鉴权获取播放地址
	 */
	public static final String playUrl = playRoot + "/play";
	/**
	 * 获取播放列表 
	 */
	public static final String playListUrl = playRoot + "/getPlayList";
	
	public static final String m3uPlayListUrl = playRoot + "/getM3UPlayList";
	/**
	 * 本地鉴权
	 */
	public static final String localAuthUrl = playRoot + "/localAuth";
	
	/**
	 * 鉴权获取播放地址 
	 */
	public static final String authUrl = playRoot + "/auth";
	
	/**
	 * 点播：订购产品
	 */
	public static final String orderUrl = playRoot + "/order";
	
	/**
	 * 获取点播产品包信息
	 */
	public static final String productsUrl = playRoot + "/getProducts";
	/**
	 * 获取订购记录 
	 */
	public static final String orderRecordUrl = playRoot + "/getOrderRecord";
	
	/**
	 * 按次订购
	 */
	public static final String orderIntUrl = playRoot + "/orderInt";
	
	/**
	 * 获取内容所属的产品包列表 
	 */
	public static final String ordersOfProductsUrl = playRoot + "/getOrdersOfProducts";
	
	/**
	 * 鉴权接口
	 */
	public static final String operAuthUrl = playRoot + "/operAuth";
	
	/**
	 * 批量鉴权接口
	 */
	public static final String operBatchAuthUrl = playRoot + "/operBatchAuth";
	/**
	 * 频道订阅接口
	 */
	public static final String subscribeUrl = playRoot + "/subscribe";
	/**
	 * 频道退订接口
	 */
	public static final String unsubscribeUrl = playRoot + "/unsubcribe";
	
	/**
	 * 获取回看地址
	 */
	public static final String timeshiftUrl = playRoot + "/getTimeshiftUrl";
	
	/**
	 * 用户模块
	 */
	public static final String profileRoot = ProviderUris.USER_URI;
	
	/**
	 * 获取用户信息
	 */
	public static final String userProfileUrl = profileRoot + "/userprofile";

	/**
	 * 入口模块
	 */
	public static final String moduleRoot = ProviderUris.MODULE_URI;

	/**
	 * 获取非用户信息
	 */
	public static final String moduleServiceUrl = moduleRoot + "/moduleservice";

	/**
	 * Parsed once from userProfileUrl in the constructor; it is the target of every status and
	 * profile query.
	 */
	public final Uri uri;
	public static AuthenProxy instance = null;
	/**
	 * Supplies the content resolver for queryStatusCursor; a refresh cannot reach the provider
	 * until this is assigned.
	 */
	public Context context = null;
	/**
	 * Listeners that notifyListeners calls in list order when it is asked to notify all; null
	 * entries are skipped.
	 */
	public List<AuthStatusListener> observers = new ArrayList<AuthStatusListener>();
	public UserProfile profile = new UserProfile();

	/**
	 * 保存鉴权状态信息
	 *
	 */
	public boolean operOpened = false;
	public boolean operLogined = false;

	public boolean opened = false;
	/**
	 * Set only by refreshStatus. Once true it gates notifyListeners and makes every later
	 * refreshStatus return at once, so the flags are no longer re-read.
	 */
	public boolean logined = false;
	
	public AuthStatusReceiver receiver = null;

	public AuthenProxy() {
		uri = Uri.parse(userProfileUrl);
		receiver = new AuthStatusReceiver();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so callers
	 * share one set of flags, listeners and profile.
	 */
	public static AuthenProxy getInstance() {
		if (instance == null) {
			instance = new AuthenProxy();
		}
		return instance;
	}

	/**
	 * One-shot receiver: it refreshes status and notifies every listener on the logged-in action,
	 * then unregisters itself through its own context field.
	 */
	class AuthStatusReceiver extends BroadcastReceiver {
		
		public boolean registered = false;
		public Context context = null;
		public AuthStatusReceiver() {
			
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug("enter AuthenStatusReceiver.onReceive action=" + intent.getAction());
			try {
				// The action is compared ignoring case. Any other action only produces the two
				// debug log lines.
				if ("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) {
					refreshStatusOf(AuthenProxy.this);
					// Passing null with notifyAll true selects the loop over every registered
					// observer.
					AuthenProxy.this.notifyListeners(null, true);
					unregister();
				}
			} catch (Exception ex) {
				
			}
			
			LogUtils.debug("leave AuthenStatusReceiver.onReceive");
		}
		public void unregister() {
			context.unregisterReceiver(this);
			registered = false;
		}
	}
	
	/**
	 * Created with a null handler, so the framework calls onChange directly instead of posting it
	 * to a looper. The owner field must be set before a change arrives.
	 */
	class AuthInfoObserver extends ContentObserver {

		public AuthenProxy owner;
		
		protected AuthInfoObserver() {
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.debug("AuthenProxy", "AuthenInfo Changed, update info.");
			
			// Re-queries the provider and reloads the profile from the first row. Unlike
			// refreshStatus, this runs even after login, so the profile stays current.
			Cursor cursor = queryAuthCursor(owner);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					owner.profile.load(cursor);
				}
			} catch (Throwable ex) {
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}	
	}
	
	public static Cursor queryAuthCursor(AuthenProxy owner) {
		return owner.queryStatusCursor();
	}
	
	public static void refreshStatusOf(AuthenProxy owner) {
		owner.refreshStatus();
	}
	
	/**
	 * Does nothing until logged in. Once logged in, a null listener with notifyAll true calls
	 * every observer, and a non-null listener is called alone. A null listener with notifyAll
	 * false calls no one.
	 */
	public void notifyListeners(AuthStatusListener listener, boolean notifyAll) {
		if (logined) {
			if (listener == null && notifyAll) {
				for (AuthStatusListener ob : observers) {
					if (ob != null) {
						ob.onAuthStatusChanged();
					}
				}
			} else if (listener != null) {
				listener.onAuthStatusChanged();
			}
		}
	}
	
	/**
	 * Read from the IsFirstRun column only on the refresh that first sees the login flag true;
	 * otherwise it keeps its previous value.
	 */
	public boolean firstRun = false;
	public AuthInfoObserver observer = null;

	/**
	 * 从用户信息 provider 读取认证状态，已登录后不再查询
	 */
	private synchronized void refreshStatus() {
		// Login is treated as final: after it, this method returns before querying, so later flag
		// changes in the provider are not picked up here.
		if (logined)
			return;
		
		Cursor cursor = null;
		LogUtils.debug("AuthenProxy", "enter refreshStatus");
		try {
			cursor = queryStatusCursor();
			if (cursor != null) {
				cursor.moveToFirst();
				operOpened = CursorUtils.getBoolean(cursor, "IsOperOpened", false);
				operLogined = CursorUtils.getBoolean(cursor, "IsOperLogined", false);
				opened = CursorUtils.getBoolean(cursor, "IsOpened", false);
				logined = CursorUtils.getBoolean(cursor, "IsLogined", false);
				// Profile fields are loaded only when the row reports a logged-in user; before
				// login the profile keeps its earlier values.
				if (logined) {
					profile.load(cursor);
					firstRun = CursorUtils.getBoolean(cursor, "IsFirstRun", false);
					cursor.close();
				}
			}
		} catch (Throwable ex) {
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
		LogUtils.debug("AuthenProxy", "leave refreshStatus : " + logined);
	}
	
	/**
	 * Passes "1" as the single selection argument while the selection itself is null, so only the
	 * uri decides which data comes back.
	 */
	private Cursor queryStatusCursor() {
		String selection = null;
		String segment = "1";
		String[] segments = new String[] { segment };
		String sortOrder = null;
		return context.getContentResolver().query(uri, null, selection, segments, sortOrder);
	}
	
	/**
	 * Refreshes first, so before login each call re-queries the provider; after login it returns
	 * the cached profile.
	 */
	public UserProfile getProfile() {
		refreshStatus();
		return profile;
	}

	/**
	 * Same refresh rule as getProfile, then delegates the time calculation to the profile.
	 */
	public long getServerTime() {
		refreshStatus();
		return profile.getServerTime();
	}

}
