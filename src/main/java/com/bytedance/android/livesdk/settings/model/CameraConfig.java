/*
 * Gson model for camera type and hardware level, both stored as private ints.
 */
package com.bytedance.android.livesdk.settings.model;

import com.google.gson.annotations.SerializedName;

public class CameraConfig {

    public CameraConfig(int cameraType, int cameraHwLevel) {
        this.cameraType = cameraType;
        this.cameraHwLevel = cameraHwLevel;
    }

    /**
     * The no-argument form keeps the initial values of 1 and 0.
     */
    public CameraConfig() {
    }

    @SerializedName("camera_type")
    private int cameraType = 1;

    @SerializedName("camera_hw_level")
    private int cameraHwLevel = 0;
}
