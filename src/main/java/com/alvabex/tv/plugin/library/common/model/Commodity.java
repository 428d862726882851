/*
 * Describes a purchasable product as read from JSON, where capitalised keys such as ProductId and
 * OriginPrice map onto the m-prefixed fields. Apart from one read-only field, every field is
 * reached through a plain getter and setter with no validation. Fields without @SerializedName
 * (access way, the Wasu flag and album id) are matched by Gson under their own field names, or are
 * filled in later through their setters.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class Commodity {

    @SerializedName("ProductId")
    private long mProductId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("Desc")
    private String mDesc;
    /**
     * Both prices are floats and are returned exactly as stored, with no rounding or currency
     * handling here.
     */
    @SerializedName("OriginPrice")
    private float mOriginPrice;
    @SerializedName("ActivityPrice")
    private float mActivityPrice;
    @SerializedName("UsableDurationTime")
    private long mUsableDurationTime;
    @SerializedName("OrderDisplayName")
    private String mOrderDisplayName;
    @SerializedName("Label")
    private String mLabel;
    @SerializedName("BottomText")
    private String mBottomText;
    @SerializedName("Detail")
    private String mDetail;
    @SerializedName("LogPB")
    private String mLogPb;


    private String mAccessWay;
    private boolean isWasuSdk;

    @SerializedName("TVProductConfig")
    private String mTvProductConfig;
    /**
     * Defaults to 0 when neither JSON nor a setter supplies a value.
     */
    private long mAlbumId = 0;

    @SerializedName("DeleteLine")
    private boolean mDeleteLine;

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public float getOriginPrice() {
        return mOriginPrice;
    }

    public void setOriginPrice(float originPrice) {
        mOriginPrice = originPrice;
    }

    public float getActivityPrice() {
        return mActivityPrice;
    }

    public void setActivityPrice(float activityPrice) {
        mActivityPrice = activityPrice;
    }

    public long getUsableDurationTime() {
        return mUsableDurationTime;
    }

    public void setUsableDurationTime(long usableDurationTime) {
        mUsableDurationTime = usableDurationTime;
    }

    public String getOrderDisplayName() {
        return mOrderDisplayName;
    }

    public void setOrderDisplayName(String orderDisplayName) {
        mOrderDisplayName = orderDisplayName;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getBottomText() {
        return mBottomText;
    }

    public void setBottomText(String bottomText) {
        mBottomText = bottomText;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    public boolean getDeleteLine() {
        return mDeleteLine;
    }

    public void setDeleteLine(boolean deleteLine) {
        mDeleteLine = deleteLine;
    }

    public String getTvProductConfig() {
        return mTvProductConfig;
    }

    public void setTvProductConfig(String tvProductConfig) {
        mTvProductConfig = tvProductConfig;
    }

    /**
     * Only a getter exists, so among the accessors the value can only come from the LogPB key
     * during deserialization.
     */
    public String getLogPb() {
        return mLogPb;
    }

    /**
     * Reads and writes the same mAlbumId field as getAlbumId and setAlbumId, so the two pairs can
     * be used interchangeably.
     */
    public long getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(long mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getAccessWay() {
        return mAccessWay;
    }

    public void setAccessWay(String accessWay) {
        mAccessWay = accessWay;
    }

    /**
     * The getter keeps the is- prefix and returns the field of the same name; the setter drops the
     * prefix.
     */
    public boolean isWasuSdk() {
        return isWasuSdk;
    }

    public void setWasuSdk(boolean wasuSdk) {
        isWasuSdk = wasuSdk;
    }

}
