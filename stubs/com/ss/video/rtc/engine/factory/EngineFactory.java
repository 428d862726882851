// Stand-in for the RTC engine's engine factory type (no RTC engine is made here).
package com.ss.video.rtc.engine.factory;

public interface EngineFactory {
}
