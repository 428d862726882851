package com.alvabex.tv.plugin.service.pluginbase;

/**
 * Auto-play switch tracking of the Lynx pages, per video id.
 */
public interface LynxService {
    /** How many times the Lynx page auto-switched to this video; 0 when never. */
    int getSwitchCount(String videoId);

    /** When the switch to this video started (elapsed realtime ms); 0 when unknown. */
    long getSwitchTime(String videoId);

    void recordSwitchStart(String videoId, long elapsedRealtime);

    /** 1 when the switch to this video was automatic, 0 when the user chose it. */
    void setAutoSwitch(String videoId, int auto);
}
