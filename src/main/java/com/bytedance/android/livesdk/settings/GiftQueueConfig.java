/*
 * Gson-mapped settings with an enable flag defaulting to true and a five-element Integer array; a
 * JSON array replaces the whole default array rather than merging into it.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class GiftQueueConfig {

    public GiftQueueConfig() {
        this.liveGiftQueueEnable = true;
        this.liveGiftQueueLevelMap = new Integer[]{0, 0, 0, 1, 2};
    }

    @SerializedName("live_gift_queue_enable")
    private boolean liveGiftQueueEnable;

    @SerializedName("live_gift_queue_level_map")
    private Integer[] liveGiftQueueLevelMap;

}
