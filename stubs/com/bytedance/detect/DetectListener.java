// Stand-in for the playback-benchmark SDK's result listener.
package com.bytedance.detect;

public interface DetectListener {
    int onError(int code, String message);

    int onFinished(int code, String message);
}
