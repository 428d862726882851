// Stand-in for the RTC engine's implementation type (no RTC engine runs here).
package com.ss.video.rtc.engine.RtcEngineImpl;

public class RtcEngineImpl {
}
