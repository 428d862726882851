/*
 * Registers one shared receiver on a caller-supplied context for the login broadcast, through
 * register() into registerReceiver with an IntentFilter for that single action; onReceive logs
 * every action it gets and takes no further step on login.
 */
package com.lanvezo.ott.manager.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.utils.LogUtils;

public class ConfigUpdater {

    public Context context = null;

    public ConfigUpdater() {
    }

    public String tag = "ConfigUpdater";
    public static ConfigUpdater instance;

    /**
     * Lazy singleton: the first call creates the instance and later calls return that same object.
     */
    public static ConfigUpdater getInstance(){
        if(instance == null){
            instance = new ConfigUpdater();
        }
        return instance;
    }

    public void register(Context context){
        registerReceiver(context);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogUtils.info(tag, "action is " + action);

            if (action.equals("bestv.ott.action.logined")) {
                // nothing is done on login yet
            }
        }
    };

    public void registerReceiver(Context context){
        LogUtils.info(tag, "registerForBroadcasts");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bestv.ott.action.logined");
        // The registration belongs to the context passed in, and the receiver stays registered
        // there until it is unregistered on that same context; calling register twice registers
        // the same receiver again.
        context.registerReceiver(receiver, intentFilter);
    }

}
