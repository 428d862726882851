/*
 * Value record for three numbers that Gson maps from the JSON keys has_more, max_time and now;
 * only hasMore and maxTime have getters. equals, hashCode and toString all cover all three fields,
 * so two instances with the same values compare equal and hash alike.
 */
package com.alvabex.tv.plugin.common.business.live.model;

import com.google.gson.annotations.SerializedName;

public final class LiveStreamExtra {

    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("max_time")
    private long maxTime;
    /**
     * Mapped from the key "now"; it has no getter and is read only by equals, hashCode and
     * toString.
     */
    @SerializedName("now")
    private long nowTime;

    public final boolean getHasMore() {
        return hasMore;
    }

    public final long getMaxTime() {
        return maxTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LiveStreamExtra))
            return false;
        LiveStreamExtra extra = (LiveStreamExtra) o;
        if (hasMore != extra.hasMore)
            return false;
        if (maxTime != extra.maxTime)
            return false;
        return nowTime == extra.nowTime;
    }

    @Override
    public int hashCode() {
        // Starts at 1 or 0 for hasMore, then each step multiplies by 31 and adds the next field's
        // hash.
        int result = hasMore ? 1 : 0;
        // Folds the 64-bit long into an int by XORing its high and low halves, as Long.hashCode
        // does; for example maxTime 0x100000002 gives 0x100000003, which truncates to 3.
        result = 31 * result + (int) (maxTime ^ (maxTime >>> 32));
        result = 31 * result + (int) (nowTime ^ (nowTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "LiveStreamExtra(hasMore=" + hasMore + ", maxTime=" + maxTime + ", nowTime=" + nowTime + ")";
    }
}
