/*
 * Serializable, Gson-mapped model of one short-video item. It bundles user and video details, a
 * title, an action, four image lists, group and item ids, a cell type, an ecommerce product list,
 * action control settings and a log string. Unset keys keep their defaults: null, 0 or an empty
 * title.
 */
package com.alvabex.tv.plugin.library.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SingleSmallVideoBean : Serializable {
    var user: SmallVideoUserInfoBean? = null
    var video: VideoDetailBean? = null
    /**
     * Defaults to an empty string rather than null when the key is absent.
     */
    var title = ""
    var action: StreamActionBean? = null

    @SerializedName("thumb_image_list")
    var thumbImageList: List<ImageListBean>? = null

    @SerializedName("large_image_list")
    var largeImageList: List<ImageListBean>? = null

    @SerializedName("gauss_image_list")
    var gaussImageList: List<ImageListBean>? = null

    @SerializedName("first_frame_image_list")
    var firstFrameImageList: List<ImageListBean>? = null

    @SerializedName("group_id")
    var groupId: Long = 0

    @SerializedName("item_id")
    var itemId: Long = 0

    @SerializedName("group_source")
    var groupSource = 0

    @SerializedName("cell_type")
    var cellType: Int = 0

    /**
     * The only mutable list, so callers can add or remove products after parsing.
     */
    @SerializedName("tv_ecom_product_list")
    var productInfos: MutableList<ProductInfo>? = null

    @SerializedName("action_control")
    var actionControl: ActionControl? = null

    @SerializedName("log_pb")
    var logPb: String? = null
}
