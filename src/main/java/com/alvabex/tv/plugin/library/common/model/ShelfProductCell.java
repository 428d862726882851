package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product cell of a long-video shelf. The product comes as a JSON string that the block parser
 * turns into productInfo once the cell is placed.
 */
public class ShelfProductCell {

    @SerializedName("id")
    public long id;

    @SerializedName("product_id")
    private long productId;

    @SerializedName("title")
    public String title;

    @SerializedName("cover_list")
    public List<CoverListBean> coverList;

    @SerializedName("log_pb")
    public String logPb;

    /** The card gradient, "#rrggbb". */
    @SerializedName("start_color")
    public String startColor;

    @SerializedName("end_color")
    public String endColor;

    @SerializedName("product_info")
    private String productJson;

    private transient ProductInfo productInfo;

    public String getProductJson() {
        return productJson;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /** The parsed product; the same object as getProductInfo. */
    public ProductInfo getProduct() {
        return productInfo;
    }

    /** The parsed product's id, or the id sent with the cell before the product is parsed. */
    public long getProductId() {
        return productInfo != null ? productInfo.getProductId() : productId;
    }
}
