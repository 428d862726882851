package com.alvabex.tv.plugin.common.business.lynx.options;

public final class LynxViewState {

    private boolean loaded;
    private boolean released;
    private Boolean ready;
    private boolean visible;
    private int retryCount;

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int value) {
        retryCount = value;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setReady(Boolean value) {
        ready = value;
    }

    public final Boolean getReady() {
        return ready;
    }

    public final void setLoaded(boolean value) {
        loaded = value;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setReleased(boolean value) {
        released = value;
    }

    public final boolean isReleased() {
        return released;
    }

}
