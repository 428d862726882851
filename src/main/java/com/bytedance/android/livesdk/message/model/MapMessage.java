package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;

import java.util.List;
import java.util.Map;

/**
 * Buckets of entries, in order and by key.
 */
public class MapMessage extends BaseMessage {
    public List<MapBucket> buckets;
    public Map<String, MapBucket> bucketMap;

    /** Adds the keyed buckets that are not in the ordered list to its end, so it holds every bucket. */
    public void buildMap() {
        for (MapBucket bucket : bucketMap.values()) {
            if (!buckets.contains(bucket)) {
                buckets.add(bucket);
            }
        }
    }

    /**
     * The entries of one bucket.
     */
    public static class MapBucket {
        public List<BucketItem> items;

        /**
         * An entry: name, title, description, level and image.
         */
        public static class BucketItem {
            public String name;
            public String title;
            public String desc;
            public int level;
            public ImageModel image;
        }
    }
}
