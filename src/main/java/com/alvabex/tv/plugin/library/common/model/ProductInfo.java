package com.alvabex.tv.plugin.library.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A product sold from a live room, a trailer or a long-video shelf. Fields marked transient are not
 * in the JSON: the pages fill them (the short link once requested, the page and author it was shown
 * for, the benefit and exposure keys laid out for reporting).
 */
public class ProductInfo {

    @SerializedName("product_id")
    private long productId;
    @SerializedName("commodity_id")
    private String commodityId;
    @SerializedName("commodity_type")
    private String commodityType;
    @SerializedName("promotion_id")
    private String promotionId;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_list")
    private List<TagInfo> coverList;
    @SerializedName("tags")
    private List<TagInfo> tags;
    @SerializedName("campaign_tags")
    private List<TagInfo> campaignTags;
    @SerializedName("name_icons")
    private List<TagInfo> nameIcons;
    @SerializedName("price_info")
    private PriceInfo priceInfo;
    @SerializedName("campaign_info")
    private CampaignInfo campaignInfo;
    @SerializedName("benefit_info")
    private BenefitInfo benefitInfo;
    @SerializedName("rights_protection")
    private BenefitInfo rightsProtection;
    @SerializedName("future_data")
    private BenefitInfo futureData;
    @SerializedName("quality_info")
    private CommentInfo qualityInfo;
    @SerializedName("shop_info")
    private ShopInfo shopInfo;
    @SerializedName("freight_info")
    private FreightInfo freightInfo;
    @SerializedName("leader_board_info")
    private LeaderBoardInfo leaderBoardInfo;
    @SerializedName("status_info")
    private StatusInfo statusInfo;
    @SerializedName("sold_count")
    private long soldCount;
    @SerializedName("promo_types")
    private List<Integer> promoTypes;
    @SerializedName("tab_id")
    private long tabId;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("qr_code_url")
    private String qrCodeUrl;

    private transient String shortUrl;
    private transient long pageId;
    private transient String openId;
    private transient List<String> benefitTypes;
    private transient List<String> exposureKeys;

    public long getProductId() {
        return productId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getTitle() {
        return title;
    }

    /** The product's name is its title. */
    public String getName() {
        return title;
    }

    public List<TagInfo> getCoverList() {
        return coverList;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public List<TagInfo> getTagInfos() {
        return tags;
    }

    public List<TagInfo> getTagList() {
        return tags;
    }

    public List<TagInfo> getCampaignTags() {
        return campaignTags;
    }

    public List<TagInfo> getNameIcons() {
        return nameIcons;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    /** A fresher price replaces the product's. */
    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public CampaignInfo getCampaignInfo() {
        return campaignInfo;
    }

    public BenefitInfo getBenefitInfo() {
        return benefitInfo;
    }

    public BenefitInfo getRightsProtection() {
        return rightsProtection;
    }

    public BenefitInfo getFutureData() {
        return futureData;
    }

    public CommentInfo getQualityInfo() {
        return qualityInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public FreightInfo getFreightInfo() {
        return freightInfo;
    }

    public LeaderBoardInfo getLeaderBoardInfo() {
        return leaderBoardInfo;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public StatusInfo getStatus() {
        return statusInfo;
    }

    public StatusInfo getProductStatus() {
        return statusInfo;
    }

    public long getSoldCount() {
        return soldCount;
    }

    public long getSaleCount() {
        return soldCount;
    }

    public long getSellingCount() {
        return soldCount;
    }

    public List<Integer> getPromoTypes() {
        return promoTypes;
    }

    public long getTabId() {
        return tabId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /** The code shows the requested short link once there is one, else the link sent with the product. */
    public String getQrCodeUrl() {
        return TextUtils.isEmpty(shortUrl) ? qrCodeUrl : shortUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Kinds of benefit laid out on the card ("activity", "coupon", "rank", "warranty"). */
    public List<String> getBenefitTypes() {
        if (benefitTypes == null) {
            benefitTypes = new ArrayList<>();
        }
        return benefitTypes;
    }

    /** Parts of the card shown to the user, reported with its show event. */
    public List<String> getExposureKeys() {
        if (exposureKeys == null) {
            exposureKeys = new ArrayList<>();
        }
        return exposureKeys;
    }

    /**
     * Sale state of the product: on shelf and in stock, or the status code (300 is sold out) with
     * its texts, and whether the user bought it.
     */
    public static class StatusInfo {
        @SerializedName("status")
        public int status;
        @SerializedName("status_code")
        public int statusCode;
        @SerializedName("status_text")
        public String statusText;
        @SerializedName("status_extra")
        public String statusExtra;
        @SerializedName("action_text")
        public String actionText;
        @SerializedName("on_shelf")
        public boolean onShelf;
        @SerializedName("in_stock")
        public boolean inStock;
        @SerializedName("purchase_status")
        public boolean purchaseStatus;
        @SerializedName("xsj_purchase_status")
        public boolean xsjPurchaseStatus;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }
    }
}
