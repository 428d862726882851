/*
 * Holds a cover's review status, custom cover URI and image, and two flags, filled by Gson from
 * JSON or by CoverInfoAdapter from protobuf tags.
 */
package com.bytedance.android.livesdkapi.cover;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class CoverInfo {

    @SerializedName("review_status")
    public int reviewStatus;

    @SerializedName("customized_cover_uri")
    public String customizedCoverUri;

    @SerializedName("customized_cover")
    public ImageModel customizedCover;

    @SerializedName("can_modify_cover")
    public boolean canModifyCover;

    @SerializedName("from_review")
    public boolean fromReview;

    /**
     * These values stay for any field that the input omits: review status 0, no image, and both
     * flags true.
     */
    public CoverInfo() {
        this.reviewStatus = 0;
        this.customizedCoverUri = "";
        this.customizedCover = null;
        this.canModifyCover = true;
        this.fromReview = true;
    }
}
