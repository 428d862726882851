// Stand-in for the gecko updater's settings Observer: told when a global settings request finished, updated or failed.
package com.bytedance.geckox.settings.event;

import com.bytedance.geckox.settings.model.GlobalConfigSettings;

public abstract class Observer {
    private int lastErrorCode;
    private String lastErrorMessage;

    public abstract void didFinish();

    public abstract void didUpdate(GlobalConfigSettings settings);

    public void onRequestError(int code, String message) {
        lastErrorCode = code;
        lastErrorMessage = message;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }
}
