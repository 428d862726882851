/*
 * Holds one product's display fields and tracking ids in a mutable bean with plain getters and
 * setters and no logic. SmallVideoLiveAdReporter reads the ids, log extra, creative id and source
 * page and module from it to build product events. The price, shop, brand and URL fields are
 * carried along without being checked.
 */
package com.alvabex.tv.plugin.smallvideo.bean;

/**
 * 电商信息数据类
 */
public final class ProductInfoBean {
    private String title;

    private String imageUrl;

    /**
     * Not sent at the top level. The reporter nests it with creativeId inside the
     * IESLiveEffectAdTrackExtraServiceKey object.
     */
    private String logExtra;

    private String price;

    /**
     * Starts at -1, not 0, until a setter runs, so readers can tell an unset ratio from a real
     * zero by testing for -1.
     */
    private float discountRatio = -1;

    /**
     * Uses the same -1 unset marker as discountRatio.
     */
    private float currentRatio = -1;

    private String shopName;
    private String shopUrl;
    private String brandName;

    private String buyUrl;

    private String detailUrl;

    private String creativeId;

    private String impressionId;
    private String authorId;
    /**
     * A primitive long, so an unset group id reads as 0 and is reported as group_id 0 rather than
     * left out.
     */
    private long groupId;

    private String productId;

    private String commodityId;

    private String commodityType;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public String getLogExtra() {
        return this.logExtra;
    }

    /**
     * The reporter joins sourcePage and sourceModule with an underscore into enter_from or
     * source_page. Java string concatenation turns an unset part into the text null, for example
     * null_card.
     */
    private String sourcePage;

    private String sourceModule;

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return this.price;
    }

    public void setDiscountRatio(float discountRatio) {
        this.discountRatio = discountRatio;
    }

    public float getDiscountRatio() {
        return this.discountRatio;
    }

    public void setCurrentRatio(float currentRatio) {
        this.currentRatio = currentRatio;
    }

    public float getCurrentRatio() {
        return this.currentRatio;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return this.shopName;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getBuyUrl() {
        return this.buyUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }
    public String getCreativeId() {
        return creativeId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }
    public String getImpressionId() {
        return impressionId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    public long getGroupId() {
        return groupId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
    public String getAuthorId() {
        return authorId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
    public String getProductId() {
        return productId;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }
    public String getCommodityId() {
        return commodityId;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }
    public String getCommodityType() {
        return commodityType;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public String getSourceModule() {
        return sourceModule;
    }

}
