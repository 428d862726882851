/*
 * Gson-mapped settings with a count defaulting to 3 and a flag defaulting to true; both fields are
 * private.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class AutoPageConfig {

    public AutoPageConfig() {
        this.times = 3;
        this.enableAutoPage = true;
    }

    @SerializedName("times")
    private int times;

    @SerializedName("enable_auto_page")
    private boolean enableAutoPage;
}
