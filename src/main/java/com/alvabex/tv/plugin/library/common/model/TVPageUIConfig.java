/*
 * Gson-mapped page appearance settings: start and end background colour strings, whether
 * favouriting is allowed, and a list of background images.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TVPageUIConfig {

    @SerializedName("bg_color_from")
    private String mBgColorFrom;
    @SerializedName("bg_color_to")
    private String mBgColorTo;
    /**
     * The JSON key allow_favorite maps to the field mAllowCollect and the accessor isAllowCollect;
     * renaming either must keep this annotation value.
     */
    @SerializedName("allow_favorite")
    private boolean mAllowCollect;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList here; the field stays null when bg_images
     * is absent.
     */
    @SerializedName("bg_images")
    private ArrayList<CoverListBean> mBgImg;

    public String getBgColorFrom() {
        return mBgColorFrom;
    }

    public void setBgColorFrom(String bgColorFrom) {
        this.mBgColorFrom = bgColorFrom;
    }

    public String getBgColorTo() {
        return mBgColorTo;
    }

    public void setBgColorTo(String bgColorTo) {
        this.mBgColorTo = bgColorTo;
    }

    public boolean isAllowCollect() {
        return mAllowCollect;
    }

    public void setAllowCollect(boolean allowCollect) {
        this.mAllowCollect = allowCollect;
    }

    public ArrayList<CoverListBean> getBgImg() {
        return mBgImg;
    }

    public void setBgImg(ArrayList<CoverListBean> mBgImg) {
        this.mBgImg = mBgImg;
    }

}
