/*
 * Mutable value object saying whether to subscribe to video and audio and which video index to
 * use. Equality, hashing and text output all use exactly these three fields.
 */
package com.ss.video.rtc.engine;

public class SubscribeConfig {
    public boolean subVideo;
    public boolean subAudio;
    public int videoIndex;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain SubscribeConfig.
        if (o == null || getClass() != o.getClass()) return false;
        SubscribeConfig subscribeConfig = (SubscribeConfig) o;
        return subVideo == subscribeConfig.subVideo &&
                subAudio == subscribeConfig.subAudio &&
                videoIndex == subscribeConfig.videoIndex;
    }

    @Override
    public int hashCode() {
        // For example, subVideo true, subAudio false and videoIndex 2 give (1·31+0)·31+2 = 963.
        // The fields are public, so changing one after using the object as a map key changes its
        // hash.
        int result = subVideo ? 1 : 0;
        result = 31 * result + (subAudio ? 1 : 0);
        result = 31 * result + videoIndex;
        return result;
    }

    @Override
    public String toString() {
        return "SubscribeConfig{" +
                "subVideo=" + subVideo +
                ", subAudio=" + subAudio +
                ", videoIndex=" + videoIndex +
                '}';
    }
}
