/*
 * Times websocket connection attempts and reports how they end to the live monitor and log.
 * markConnecting starts a timer and consumeConnectDuration reads and resets it. Both report
 * methods reset the timer, then send status 1 for an error or 2 for a close, along with the room
 * id and details.
 */
package com.bytedance.android.livesdk.utils;

import android.os.SystemClock;

import com.bytedance.android.live.core.monitor.BaseMonitor;
import com.bytedance.android.live.core.monitor.LiveMonitor;
import com.bytedance.android.live.core.monitor.MonitorKeys;
import com.bytedance.android.livesdk.log.alog.LiveALogger;
import com.bytedance.android.livesdk.log.alog.TTLiveALogTag;

import org.json.JSONObject;

public class WsConnectStats extends BaseMonitor {

    private static final String statusEventKey = MonitorKeys.eventKey("ttlive_ws_connect_status");

    private static final String statusEventLogKey = MonitorKeys.eventLogKey("ttlive_ws_connect_status");

    private boolean connecting = false;

    private long connectStartTime;

    /**
     * Repeated calls while an attempt is pending keep the first start time.
     */
    public void markConnecting() {
        if (connecting) {
            return;
        }
        connecting = true;
        connectStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Uses uptime, which does not advance in deep sleep. For example, a start at 1000 ms and a
     * call at 1350 ms gives 350; without a prior markConnecting the start time is 0, so the result
     * is 0.
     */
    public long consumeConnectDuration() {
        long duration = 0;
        if (connectStartTime > 0) {
            duration = SystemClock.uptimeMillis() - connectStartTime;
        }
        connectStartTime = 0;
        connecting = false;
        return duration;
    }

    public void reportError(long roomId, int errorCode, String errorMsg) {
        // The duration is discarded; the call only clears the timer so the next markConnecting
        // starts fresh.
        consumeConnectDuration();
        JSONObject extra = new JSONObject();
        add(extra, "room_id", roomId);
        add(extra, "error_code", errorCode);
        add(extra, "error_msg", errorMsg);
        LiveMonitor.monitorStatus(statusEventKey, 1, extra);
        LiveMonitor.monitorStatusLog(statusEventLogKey, 1, extra);
        LiveALogger.getInstance().log(TTLiveALogTag.Room.info, "ttlive_ws_connect_status", 1, extra);
    }

    public void reportClose(long roomId, String reason) {
        consumeConnectDuration();
        JSONObject extra = new JSONObject();
        add(extra, "room_id", roomId);
        add(extra, "reason", reason);
        // A close is sent to monitorStatus and the ALog only, not to monitorStatusLog as an error
        // is.
        LiveMonitor.monitorStatus(statusEventKey, 2, extra);
        LiveALogger.getInstance().log(TTLiveALogTag.Room.info, "ttlive_ws_connect_status", 2, extra);
    }
}
