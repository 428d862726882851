/*
 * Search result card for an activity, bound by Gson to image, name and jump strings.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

public class ActivityCardBean extends ResultItem {
    @SerializedName("image_url")
    public String mImageUrl;
    @SerializedName("activity_name")
    public String mActivityName;
    @SerializedName("jump_url")
    public String mJumpUrl;
}
