/*
 * Client side of a bound Android service: it binds to a fixed component, keeps the resulting
 * IVideoStoreService in a field, and forwards each API call to it. Most calls first try to bind
 * and then reach the service only if the connection already exists, so a call made before
 * onServiceConnected runs is not delivered. onActivityResume instead sets a flag that the
 * connection callback checks to replay it once. Remote failures are caught and ignored, so callers
 * get no error.
 */
package app.videostore.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.himovie.tv.sdk.videostore.api.IVideoStoreApi;
import com.huawei.himovie.tv.sdk.videostore.api.bean.PlayEvent;

import app.videostore.service.IVideoStoreService;

import java.util.List;

public class VideoStoreClient implements IVideoStoreApi
{
	public Context appContext = null;
	public Context baseContext = null;
	/**
	 * Set when onActivityResume arrives with no service; cleared only after the replayed call
	 * succeeds in onServiceConnected.
	 */
	public boolean needNotify = false;
	public boolean useOverseas = false;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected; every caller
	 * null-checks it before use.
	 */
	public IVideoStoreService service;

	public ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			String message = "service connected, isNeedNotify == " + needNotify;
			// asInterface returns the local object when the binder lives in this process,
			// otherwise a Proxy that marshals each call.
			VideoStoreClient.this.service = IVideoStoreService.Stub.asInterface(service);
			// if already notify, but service not connect, notify after connect
			if (needNotify) {
				try {
					if (VideoStoreClient.this.service != null) {
						VideoStoreClient.this.service.onActivityResume();
						needNotify = false;
					}
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			VideoStoreClient.this.service = null;
		}
	};

	public final void bindService()
	{
		// Binding is skipped while a service is held; Android reports the connection later through
		// serviceConnection, so the request that triggered the bind still sees a null service.
		if (service == null) {
			try {
				if(appContext == null){
					return;
				}
				String message = "bindService, mContext.getPackageName()== " + appContext.getPackageName();
				Intent intent = new Intent();
				// The overseas flag picks which of two fixed packages hosts the target service
				// component.
				intent.setComponent(new ComponentName(useOverseas ? "com.huawei.himovie.tv.overseas" : "com.huawei.himovie.tv",
						"com.huawei.himovie.tv.sdk.videostore.api.service.VideoStoreService"));
				intent.setPackage(appContext.getPackageName());
                // BIND_AUTO_CREATE starts the service if it is not running; a SecurityException
                // from a refused bind is swallowed below.
                appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException se) {
			}
		}
	}

	@Override
	public void setApplicationContext(Context context)
	{
		String message = "setApplicationContext == " + context;
		// Only the first context is kept; later calls leave it unchanged but still retry binding.
		if (appContext == null) {
			this.appContext = context;
		}
		bindService();
	}

	@Override
	public Context getApplicationContext()
	{
		return appContext;
	}
	
	@Override
	public void addFavorite(String videoId, String videoName)
	{
		bindService();
		try {
			if (service != null) {
				// With no application context the package name sent is an empty string.
				service.addFavorite(appContext == null ? "" : appContext.getPackageName(), videoId, videoName);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void addPlayEvent(PlayEvent event)
	{
		bindService();
		try {
			if (service != null) {
				service.addPlayEvent(appContext == null ? "" : appContext.getPackageName(), event);
			}
		} catch (RemoteException e) {
		}
	}


    @Override
    public void fromBackToForeground()
    {
        bindService();
        try {
            if (service != null) {
                service.fromBackToForeground();
            }
        } catch (RemoteException e) {
        }
    }

	@Override
	public void onActivityResume()
	{
		// Unlike the other calls this does not bind; with no service it only records the request
		// for replay on connection.
		try {
			if (service != null) {
				service.onActivityResume();
			} else {
				// only notify once
				needNotify = true;
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void deleteFavorite(List<String> videoIdList)
	{
		bindService();
		try {
			if (service != null) {
				service.deleteFavorite(appContext == null ? "" : appContext.getPackageName(), videoIdList);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void deletePlayHistory(List<String> videoIdList)
	{
		bindService();
		try {
			if (service != null) {
				service.deletePlayHistory(appContext == null ? "" : appContext.getPackageName(), videoIdList);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public String getLogPath()
	{
		bindService();
		try {
			if (service != null) {
				// Null is returned both when the service is unavailable and when the remote call
				// fails.
				return service.getLogPath();
			}
		} catch (RemoteException e) {
		}
		return null;
	}

	@Override
	public Context getCoreBaseContext(){
		String message = "getCoreBaseContext == " + baseContext + " packageName = "
				+ (baseContext == null ? null : baseContext.getPackageName());
		return baseContext;
	}
}
