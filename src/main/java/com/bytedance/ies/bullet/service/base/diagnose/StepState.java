/*
 * Step states from WAITING (-1) to FAILED (2); Gson writes each as its number inside a string,
 * such as "-1".
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import com.google.gson.annotations.SerializedName;

public enum StepState {
    @SerializedName("-1")
    WAITING(-1),
    @SerializedName("0")
    STARTED(0),
    @SerializedName("1")
    SUCCESS(1),
    @SerializedName("2")
    FAILED(2);

    private int value;

    private StepState(int value) {
        this.value = value;
    }
}
