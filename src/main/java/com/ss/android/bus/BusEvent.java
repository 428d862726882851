/*
 * Typed event envelope; post wraps a type code and a payload and hands them to the EventBus
 * singleton.
 */
package com.ss.android.bus;

import com.ss.android.blackroom.EventBus;

public class BusEvent {
    public int type;
    public Object data;

    public BusEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static void post(int type, Object data) {
        EventBus.getInstance().post(new BusEvent(type, data));
    }
}
