/*
 * Two diagnostic step kinds; Gson writes each as a number string, "1" or "2".
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import com.google.gson.annotations.SerializedName;

public enum DiagnoseStepType {
    @SerializedName("1")
    CONTAINER(1),
    @SerializedName("2")
    BRIDGE(2);

    private int value;

    private DiagnoseStepType(int value) {
        this.value = value;
    }
}
