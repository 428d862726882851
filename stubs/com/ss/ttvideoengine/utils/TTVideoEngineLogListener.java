// Stand-in for the video engine's log listener.
package com.ss.ttvideoengine.utils;

public interface TTVideoEngineLogListener {
    void consoleLog(String log);
}
