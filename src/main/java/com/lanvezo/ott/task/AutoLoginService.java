/*
 * For each intent received, runs AuthenManager.load on the IntentService worker thread, one intent
 * at a time, ignoring the intent's contents; any Throwable is caught, so a failed load ends that
 * intent quietly.
 */
package com.lanvezo.ott.task;

import android.app.IntentService;
import android.content.Intent;

import com.lanvezo.ott.authsdk.AuthenManager;
import com.lanvezo.ott.utils.LogUtils;

public class AutoLoginService extends IntentService {

    public final String serviceName = "AutoLoginService";

    public  AutoLoginService() {
        super("AutoLoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            LogUtils.debug(serviceName, "run login");
            AuthenManager.getInstance().load(null, 30000);
            LogUtils.debug(serviceName, "end run login");
        }catch(Throwable ignored) {

        }
    }

}
