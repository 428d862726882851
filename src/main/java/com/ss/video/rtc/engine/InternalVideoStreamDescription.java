/*
 * Groups three enums for the forced video codec, the codec mode and the scaling mode. Each
 * constant stores a fixed integer code that its getIntValue method returns, so AutoCodec gives 0
 * and H265Codec gives 2.
 */
package com.ss.video.rtc.engine;

public class InternalVideoStreamDescription {
    public enum ForceVideoCodec {
        AutoCodec(0),
        H264Codec(1),
        H265Codec(2);

        private int value;

        ForceVideoCodec(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }
    }

    public enum CodecMode {
        AutoMode(0),
        HardwareMode(1),
        SoftwareMode(2);

        private int value;

        CodecMode(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }
    }

    public enum ScaleMode {
        Auto(0),
        Stretch(1),
        FitWithCropping(2),
        FitWithFilling(3);

        private int value;

        ScaleMode(int value) {
            this.value = value;
        }

        /**
         * Package-private, unlike the other two getters, so only code in this package can read a
         * scale code.
         */
        int getIntValue() {
            return value;
        }
    }
}
