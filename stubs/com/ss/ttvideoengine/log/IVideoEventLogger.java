// Stand-in for the video engine's event logger keys.
package com.ss.ttvideoengine.log;

public interface IVideoEventLogger {
    interface VideoEventCustomInfo {
        int VIDEOEVENT_CUSTOM_INFO_OTT_PLUGIN_VERSION = 1;
        int VIDEOEVENT_CUSTOM_INFO_CAST_OBJECT = 2;
    }
}
