/*
 * Estimates download speed from the device-wide received-bytes counter by differencing it between
 * successive sampleSpeedText calls, and keeps the last rate for getSpeed.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.net.TrafficStats;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;

public class NetworkSpeedMonitor {
    private long speedKbps = 0;
    private long lastSampleTime = System.currentTimeMillis();
    private long lastRxKb = getTotalRxKb();

    public String sampleSpeedText() {
        long totalRxKb = getTotalRxKb();
        long currentTime = System.currentTimeMillis();
        // If the clock has not advanced, the previous rate is kept. Example: 2048 KB more over
        // 2000 ms gives 2048 * 1000 / 2000 = 1024.
        if (currentTime > lastSampleTime && lastSampleTime > 0) {
            speedKbps = (totalRxKb - lastRxKb)
                    * 1000 / (currentTime - lastSampleTime);
        }
        lastSampleTime = currentTime;
        lastRxKb = totalRxKb;
        if (speedKbps < 0) {
            speedKbps = -speedKbps;
        }
        return speedKbps + " kb/s";
    }

    public long getTotalRxKb() {
        try {
            return TrafficStats.getTotalRxBytes() / 1024;
        } catch (Exception e) {
            ExceptionMonitor.ensureNotReachHere(e, "获取TotalRxBytes异常");
            // Repeating the previous reading makes this sample's difference zero; during field
            // initialization that reading is still 0.
            return lastRxKb;
        }
    }

    /**
     * @return 当前网速, 单位为 KB / second
     */
    public long getSpeed() {
        return speedKbps;
    }
}
