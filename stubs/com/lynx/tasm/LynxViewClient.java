// Stand-in for the Lynx renderer's LynxViewClient: the callbacks a LynxView reports its page life to; all empty here.
package com.lynx.tasm;

import android.view.KeyEvent;

public abstract class LynxViewClient {
    public void onPageStart(String url) {
    }

    public void onLoadSuccess() {
    }

    public void onLoadFailed(String message) {
    }

    public void onFirstScreen() {
    }

    public void onPageUpdate() {
    }

    public void onUpdateDataWithoutChange() {
    }

    public void onRuntimeReady() {
    }

    public void onReceivedError(LynxError error) {
    }

    public void onFirstLoadPerfReady(LynxPerfMetric metric) {
    }

    public void onUpdatePerfReady(LynxPerfMetric metric) {
    }

    public void onReportLynxConfigInfo(LynxConfigInfo info) {
    }

    public void onKeyEvent(KeyEvent event, boolean isFromJS) {
    }

    public void onDestroy() {
    }

    public String shouldRedirectImageUrl(String url) {
        return null;
    }
}
