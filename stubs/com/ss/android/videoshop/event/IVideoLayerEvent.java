// Replacement for the player shell's layer event: a typed event handed to every layer that supports its type.
package com.ss.android.videoshop.event;

public interface IVideoLayerEvent {
    int getType();

    Object getParams();

    /** The parameters when they are of this type, else null. */
    <T> T getParam(Class<T> clazz);

    boolean isHandled();
}
