/*
 * Base type for the RTC engine. It holds a static engine factory, set to a DefaultEngineFactory,
 * and a private static engine instance. It also declares enums for connection state, engine mode,
 * environment, range audio mode and render view type.
 */
package com.ss.video.rtc.engine;

import com.ss.video.rtc.engine.RtcEngineImpl.RtcEngineImpl;
import com.ss.video.rtc.engine.factory.EngineFactory;
import com.ss.video.rtc.engine.factory.DefaultEngineFactory;

public abstract class RtcEngine {

    /**
     * RTC工厂
     */
    protected static EngineFactory factory = new DefaultEngineFactory();
    /**
     * Private and static, so one value is shared across every subclass, and only this class can
     * assign it.
     */
    private static RtcEngineImpl engineImpl;

    public enum ConnectionState {
        CONNECTION_START,
        CONNECTION_STATE_DISCONNECTED,
        CONNECTION_STATE_CONNECTING,
        CONNECTION_STATE_CONNECTED,
        CONNECTION_STATE_RECONNECTING,
        CONNECTION_STATE_RECONNECTED,
        CONNECTION_STATE_FAILED
    }

    public enum RtcMode {
        RTC_MODE_GENERAL(0),
        RTC_MODE_LOCAL_AUDIO(1);

        /**
         * The initializer 0 is replaced by the constructor, so each constant keeps its declared
         * code; RTC_MODE_LOCAL_AUDIO returns 1.
         */
        private int value = 0;

        private RtcMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * No explicit codes, so these constants are told apart only by name and ordinal.
     */
    public enum ByteRtcEnv {
        kByteRtcEnvProduct,
        kByteRtcEnvBOE,
        kByteRtcEnvTest,
    }

    public enum RangeAudioMode {
        RANGE_AUDIO_MODE_UNDEFINED(0),
        RANGE_AUDIO_MODE_TEAM(1),
        RANGE_AUDIO_MODE_WORLD(2);

        /**
         * As in RtcMode, the constructor sets the code, so RANGE_AUDIO_MODE_WORLD.value() returns
         * 2.
         */
        private int value = 0;

        private RangeAudioMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 渲染模式
     */
    public enum RtcRenderViewType {
        RTC_SURFACEVIEW,
        RTC_TEXTUREVIEW
    }
}
