/*
 * Groups a user's VIP state, the list of purchasable commodities and the VIP properties. The
 * fields have no SerializedName, the setters store the given references as they are, and any part
 * may be null until set.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.ArrayList;

public class VipInfo {

    private UserVipInfo mUserVipInfo;

    private ArrayList<Commodity> mCommodityList;

    private VipProperty mVipProperty;

    public UserVipInfo getUserVipInfo() {
        return mUserVipInfo;
    }

    public void setUserVipInfo(UserVipInfo userVipInfo) {
        this.mUserVipInfo = userVipInfo;
    }

    public ArrayList<Commodity> getVipCommodityList() {
        return mCommodityList;
    }

    public void setVipCommodityList(ArrayList<Commodity> commodityList) {
        this.mCommodityList = commodityList;
    }

    public VipProperty getVipProperty() {
        return mVipProperty;
    }

    public void setVipProperty(VipProperty vipProperty) {
        this.mVipProperty = vipProperty;
    }
}
