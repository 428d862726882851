// Stand-in for the Agora RTC SDK's IVideoSink: a receiver of remote video frames; no RTC engine is present, so none arrive.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
