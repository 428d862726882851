/*
 * The two Flutter bridge call kinds, each carrying its event name string, and both reporting the
 * asynchronous call type to monitoring.
 */
package com.bytedance.sdk.bytebridge.flutter.widget;

import com.bytedance.sdk.bytebridge.base.model.SynchronizeType;
import com.bytedance.sdk.bytebridge.base.monitor.MonitorInfo;

public enum FlutterBridgeType implements MonitorInfo.CallTypeProvider {
    CALL("flutter_call"),
    ON("flutter_on");
    
    private final String value;

    private FlutterBridgeType(String value) {
        this.value = value;
    }

    /**
     * Every constant returns ASYNC, whatever its event name.
     */
    @Override
    public SynchronizeType getCallType() {
        return SynchronizeType.ASYNC;
    }

    public String getEventName() {
        return this.value;
    }
}
