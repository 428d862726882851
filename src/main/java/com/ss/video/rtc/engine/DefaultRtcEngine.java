/*
 * Abstract subclass of RtcEngine that declares no members of its own.
 */
package com.ss.video.rtc.engine;

public abstract class DefaultRtcEngine extends RtcEngine {
}
