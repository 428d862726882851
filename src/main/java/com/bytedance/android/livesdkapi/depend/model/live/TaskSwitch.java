/*
 * Gson data holder with one boolean read from the enable_task key.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class TaskSwitch {
    @SerializedName("enable_task")
    public boolean enableTask;
}
