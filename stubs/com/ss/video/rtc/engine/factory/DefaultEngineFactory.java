// Stand-in for the RTC engine's default engine factory (no RTC engine is made here).
package com.ss.video.rtc.engine.factory;

public class DefaultEngineFactory implements EngineFactory {
}
