// Stand-in for the playback-benchmark SDK's start listener.
package com.bytedance.detect;

public interface StartListener {
    int onStarted();
}
