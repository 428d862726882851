/*
 * Holds the process-wide splash configuration and reacts to its data-state flags. updateConfig
 * stores a SplashConfig, marks the trigger ready, then applies the state's low bits: the 1 bit
 * reports each ad ID, the 2 bit clears the stored ad and preload lists, and the 4 bit also marks
 * the trigger flagged. Ads and the pending map are exposed only while the trigger is ready, not
 * invalidated, and holding a config. It also keeps the UDP switch result and a pause flag that
 * hides the log time.
 */
package com.ss.android.ad.splash.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import com.ss.android.ad.splash.core.model.SplashAd;
import com.ss.android.ad.splash.core.model.SplashConfig;
import com.ss.android.ad.splash.util.SplashLogger;

public class ScaleTrigger {
    // UDP Result
    private volatile int udpSwitch = -1;

    private AtomicInteger requestCount = new AtomicInteger();

    private AtomicInteger failCount = new AtomicInteger();

    private int counter = 0;

    private final List<Map<String, String>> eventList = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    // Timestamp record
    private volatile long timestamp = 0L;

    private long logTime = -1L;
    private boolean flagged = false;
    private int dataState;
    private boolean dataValid;
    /**
     * Static, so once any updateConfig call sets it, readiness is shared and invalidate does not
     * reset it.
     */
    private static volatile boolean ready;
    private volatile boolean invalidated;

    // pause flag
    private boolean paused = false;

    // Config
    private volatile SplashConfig config = null;

    private volatile static ScaleTrigger instance = null;

    private ScaleTrigger() {
        dataValid = false;
        dataState = 0;
        flagged = false;
        invalidated = false;
    }

    public static ScaleTrigger getInstance() {
        if (instance == null) {
            synchronized (ScaleTrigger.class) {
                if (instance == null) {
                    instance = new ScaleTrigger();
                }
            }
        }

        return instance;
    }

    private boolean hasValidData() {
        return dataValid;
    }

    private boolean isReady() {
        return ready;
    }

    private void setConfig(SplashConfig flowConfig) {
        config = flowConfig;
    }

    List<SplashAd> getSplashAds() {
        SplashConfig current = config;
        // Config is read once into a local, so the null check and getSplashAds act on the same
        // object.
        return !hasAds() || current == null ? null : current.getSplashAds();
    }

    public void updateConfig(SplashConfig flowConfig) {

        setConfig(flowConfig);

        ready = true;

        applyConfig();
    }

    LinkedHashMap<Long, String> getPendingMap() {
        SplashConfig current = config;
        return !hasMonitorData() || current == null ? null
                : current.getPendingMap();
    }

    boolean hasAds() {
        // & binds tighter than &&, so this reads as (!invalidated & isReady()) && the config
        // checks.
        return !invalidated &
                isReady() && config != null && config.getSplashAds() != null;
    }

    boolean hasMonitorData() {
        return !invalidated & isReady() && config != null
                && config.getPendingMap() != null;
    }

    private void setDataState(boolean validity, int state) {
        // A valid state always overwrites; an invalid one is stored only while no valid state is
        // held.
        if (validity) {
            dataState = state;
            dataValid = true;
        } else if (!hasValidData()) {
            dataState = state;
            dataValid = false;
        }
    }

    boolean isFlagged() {
        return flagged;
    }

    private void markFlagged() {
        flagged = true;
    }

    public void setUdpSwitch(int result) {
        SplashLogger.debug("SplashAdSdk", "UDPClient. setUDPSwitchResult: " + result);
        udpSwitch = result;
    }

    public int getUdpSwitch() {
        return udpSwitch;
    }

    public long getLogTime() {
        if (paused) {
            // While paused, -1 is returned whatever the stored value.
            return -1L;
        }
        return logTime;
    }

    void setPaused(boolean isPause) {
        paused = isPause;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private void reportAdIds() {
        if (config != null && config.getAdIds() != null && config.getAdIds().size() > 0) {
            for (Long id : config.getAdIds()) {
                AdIdReporter.getInstance().report(id);
            }
        }
    }

    private void clearStoredData() {
        try {
            JSONArray array = new JSONArray();
            // An empty JSONArray serialises to "[]", written to both stored lists before the
            // in-memory ad list is cleared.
            SplashAdPreferences.getInstance()
                    .putAdListJson(array.toString()).apply();
            SplashAdPreferences.getInstance()
                    .putPreloadListJson(array.toString()).apply();
            SplashAdRepository.getInstance().setAds((List) null);
        } catch (Exception e) {
        }
    }

    /**
     * Receives one masked bit, so only 0, 1, 2 or 4 arrive here.
     */
    private void handleFlags(int dataState) {
        switch (dataState) {
            case 0:
                break;
            case 1:
                reportAdIds();
                break;
            case 2:
                clearStoredData();
                break;
            case 4:
                markFlagged();
                clearStoredData();
                break;
            default:
                break;
        }
    }

    private void applyConfig() {
        if (config == null) {
            return;
        }
        int dataState = config.getDataState();
        setDataState(false, dataState);
        // Handle each of the lowest three flag bits, highest first
        for (int i = 2; i >= 0; i--) {
            // Example: a state of 6 gives 4 (flag and clear), then 2 (clear again), then 0
            // (nothing). The field is read, which setDataState may have left unchanged.
            handleFlags(this.dataState & (1 << i));
        }
    }

    void invalidate() {
        // updateConfig does not reset invalidated, so from here on hasAds and hasMonitorData
        // return false and both getters return null.
        invalidated = true;
        config = null;
    }
}
