// Stand-in for the video engine's mask info listener (no mask data is ever reported).
package com.ss.ttvideoengine;

public interface MaskInfoListener {
    void onMaskInfoCallback(int code, int pts, String info);
}
