// Stand-in for the APM SDK's Apm: keeps the start config and tells the start listener it is
// ready; nothing is monitored or reported.
package com.bytedance.apm;

import android.app.Application;

import com.bytedance.apm.config.ApmStartConfig;

public final class Apm {
    private static final Apm INSTANCE = new Apm();
    private volatile Application application;
    private volatile boolean started;

    private Apm() {
    }

    public static Apm getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void start(ApmStartConfig config) {
        if (config == null || started) {
            return;
        }
        started = true;
        ApmContext.setStartConfig(config);
        if (config.getApmStartListener() != null) {
            config.getApmStartListener().onReady();
            config.getApmStartListener().onStartComplete();
        }
    }

    public boolean isStarted() {
        return started;
    }
}
