/*
 * Connects to an external voice-control service over Android IPC and lets that service query this
 * app. connect binds by explicit component and passes the package name as an extra. Once the
 * binder arrives, the connection wraps it and registers clientCallback under this package. The
 * service then calls executeBundle or executeBundleAsync, which forward to the processor, or
 * answer with a failure bundle when no processor is set. release unbinds and drops both context
 * and processor, so connect must not be called afterwards, because binding reads context.
 */
package com.alvabex.tv.plugin.voice.control.xiaoai;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.voicecontrol.aigency.AgencyProcessor;
import com.xiaomi.voicecontrol.aigency.ClientInterface;
import com.xiaomi.voicecontrol.aigency.IAgencyListener;
import com.xiaomi.voicecontrol.aigency.ServiceInterface;

public class AgencyConnector {
    Context context;
    AgencyProcessor processor;
    public ServiceInterface serviceInterface; //ipc中持有服务引用
    /**
     * Records that bindService was requested, so unbinding is attempted at most once per bind.
     */
    private boolean bound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // After release clears context, a late connection skips registration instead of
                // using a null context.
                if (context != null) {
                    serviceInterface = ServiceInterface.Stub.asInterface(service);
                    // 注册service
                    serviceInterface.registerClient(context.getPackageName(), clientCallback);
                }
            } catch (Throwable t) {
                Log.e("AgencyConnector", "registerClient failed", t);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped and the binding stays in place, so with
            // BIND_AUTO_CREATE Android may deliver onServiceConnected again later.
            serviceInterface = null;
        }
    };

    // 请求client的回调.
    final ClientInterface clientCallback = new ClientInterface.Stub() {

        /**
         * 接收server的请求并且返回数据
         */
        @Override
        public Bundle executeBundle(String action, Bundle bundle) {
            if (processor != null) { // 通过processor处理请求，得到返回
                return processor.onQueryData(action, bundle);
            } else {
                // With no processor, for example after release, the server still gets a bundle
                // whose response_msg marks the failure, not null.
                Bundle bd = new Bundle();
                bd.putString("response_msg", "failed_processor_empty");
                return bd;
            }
        }

        /**
         * 接收server的异步请求并且返回数据
         */
        @Override
        public void executeBundleAsync(String action, Bundle bundle, IAgencyListener listener) throws RemoteException {
            if (processor != null) { // 通过processor处理请求，得到返回
                processor.onGetRequestAsync(action, bundle, listener);
            } else {
                // The async path sends the same failure bundle through the listener, so the
                // server's request is still answered.
                Bundle bd = new Bundle();
                bd.putString("response_msg", "failed_processor_empty");
                listener.onGetResult(action, bd);
            }
        }
    };


    public AgencyConnector(Context context, AgencyProcessor processor) {
        this.context = context;
        this.processor = processor;
    }

    public void release() {
        this.unbindAgencyService();
        this.processor = null;
        this.context = null;
    }

    private void bindAgencyService() {
        Intent intent = new Intent();
        intent.putExtra("agencyPkg", context.getPackageName());
        intent.setComponent(new ComponentName(
                "com.xiaomi.voicecontrol",
                "com.xiaomi.voicecontrol.thirdpartycontrol.ThirdPartyControlService"));
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
        // binding lasts.
        boolean ok = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
        String result = "connect result: " + ok;
    }

    private void unbindAgencyService() {
        // Unbinding happens whenever a bind was requested, even if the connection never delivered
        // serviceInterface.
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        serviceInterface = null;
    }

    public void connect() {
        bindAgencyService();
    }

    public void disconnect() {
        unbindAgencyService();
    }
}
