// Replacement for the player shell's plain layer event: a type with optional parameters.
package com.ss.android.videoshop.event;

public class CommonLayerEvent implements IVideoLayerEvent {
    private final int type;
    private final Object params;
    private final boolean flag;
    private boolean handled;

    public CommonLayerEvent(int type) {
        this(type, null);
    }

    public CommonLayerEvent(int type, Object params) {
        this(type, params, false);
    }

    /** The flag is a sender-defined switch that travels with the event. */
    public CommonLayerEvent(int type, Object params, boolean flag) {
        this.type = type;
        this.params = params;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public <T> T getParam(Class<T> clazz) {
        return clazz != null && clazz.isInstance(params) ? clazz.cast(params) : null;
    }

    @Override
    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", params=" + params + "}";
    }
}
