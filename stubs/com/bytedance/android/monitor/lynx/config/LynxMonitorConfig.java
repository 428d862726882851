// Stand-in for the hybrid-monitor SDK's Lynx monitor configuration.
package com.bytedance.android.monitor.lynx.config;

import com.bytedance.android.monitor.webview.MonitorReporter;

import java.util.concurrent.Executor;

public class LynxMonitorConfig {
    private final String bizTag;
    private final MonitorReporter reporter;
    private Executor executor;
    private boolean enableBlankReport = true;
    private boolean enablePerfReport = true;
    private boolean enableJsbReport = true;
    private boolean enableFetchReport = true;
    private boolean enableMonitor = true;
    private String virtualAID;

    public LynxMonitorConfig(String bizTag, MonitorReporter reporter) {
        this.bizTag = bizTag;
        this.reporter = reporter;
    }

    public String getBizTag() {
        return bizTag;
    }

    public MonitorReporter getReporter() {
        return reporter;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setEnableBlankReport(boolean enable) {
        this.enableBlankReport = enable;
    }

    public void setEnablePerfReport(boolean enable) {
        this.enablePerfReport = enable;
    }

    public void setEnableJsbReport(boolean enable) {
        this.enableJsbReport = enable;
    }

    public void setEnableFetchReport(boolean enable) {
        this.enableFetchReport = enable;
    }

    public void setEnableMonitor(boolean enable) {
        this.enableMonitor = enable;
    }

    public boolean isEnableMonitor() {
        return enableMonitor;
    }

    public void setVirtualAID(String virtualAID) {
        this.virtualAID = virtualAID;
    }
}
