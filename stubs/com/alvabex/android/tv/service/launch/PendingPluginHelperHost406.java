// Replacement for the maker's pending-plug-in loader: loads a plug-in through the plug-in framework,
// retrying once after a second before it reports failure.
package com.alvabex.android.tv.service.launch;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.mira.Mira;

public class PendingPluginHelperHost406 {
    private static final long RETRY_DELAY_MS = 1000;

    public interface IListener {
        void onLoadSuccess();

        void onLoadFailure();

        void onFirstRetry();
    }

    private final String pluginName;
    private final IListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PendingPluginHelperHost406(String pluginName, IListener listener) {
        this.pluginName = pluginName;
        this.listener = listener;
    }

    public void enter() {
        if (Mira.loadPlugin(pluginName)) {
            listener.onLoadSuccess();
            return;
        }
        listener.onFirstRetry();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Mira.loadPlugin(pluginName)) {
                    listener.onLoadSuccess();
                } else {
                    listener.onLoadFailure();
                }
            }
        }, RETRY_DELAY_MS);
    }
}
