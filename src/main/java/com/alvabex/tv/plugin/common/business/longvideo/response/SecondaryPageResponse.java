/*
 * Holds one server response for a paged secondary page, mapped from JSON by Gson: blocks, cells,
 * block-cell references, covers, UI config and paging state such as offset, cell_offset and
 * has_more. Fields with @SerializedName read the named key; the rest read keys spelled like the
 * field, or are set through setters or the four-argument constructor. createTime and liveBeanList
 * are transient, so Gson never fills them and they hold only values set locally.
 */
package com.alvabex.tv.plugin.common.business.longvideo.response;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.library.common.model.TVPageUIConfig;

import java.util.HashMap;
import java.util.List;

public class SecondaryPageResponse {
    @SerializedName("base_resp")
    private BaseResp mBaseResp;

    @SerializedName("block_list")
    private List<Block> mBlockList;

    @SerializedName("cell_list")
    private List<LVideoCell> mCellList;

    private List<BlockCells> mBlockCellRefList;

    @SerializedName("tv_ui_config")
    private TVPageUIConfig mPageUIConfig;

    /**
     * Public as well as behind getCoverList and setCoverList; both paths read and write the same
     * reference.
     */
    @SerializedName("tv_cover_list")
    public List<CoverListBean> mCoverList;

    @SerializedName("offset")
    private int mOffset; //通用分页 下次请求的block_offset

    /**
     * Like offset, reads 0 when its key is absent.
     */
    @SerializedName("cell_offset")
    private int mCellOffset;

    @SerializedName("page_id")
    private long mPageId;

    @SerializedName("block_id")
    private long mBlockId;

    @SerializedName("page_title")
    private String mPageTitle;

    @SerializedName("page_type")
    private int mPageType;

    @SerializedName("interaction_status")
    public long mInteractionStatus;

    /**
     * Page style and category have no JSON key named here; they stay 0 and null until set by a
     * setter or, for category, the four-argument constructor.
     */
    private int mPageStyle;

    private String mCategory;

    /**
     * 服务端是否含有更多数据标识
     */
    @SerializedName("has_more")
    private boolean hasMore = false;

    /**
     * 特定block对应cellID offset记录
     */
    private HashMap<Long, Integer> mCellOffsetMap = new HashMap<>();

    @SerializedName("tv_server_extra")
    private String tvServerExtra;

    /**
     * Transient, so a freshly parsed response reads 0 here until setCreateTime is called.
     */
    private transient long createTime;

    /**
     * Transient as well: null after parsing until setLiveBeanList.
     */
    private transient List<LiveBean> liveBeanList;

    /**
     * Gson builds instances through a no-arg constructor when one exists, so field initializers
     * run and the cell offset map starts empty rather than null.
     */
    public SecondaryPageResponse()
    {

    }

    /**
     * Builds a local response with only page identity and category; every list stays null, so
     * readers must null-check getBlockList, getCellList and the others.
     */
    public SecondaryPageResponse(long pageId, String title, int pageType, String category) {
        mPageId = pageId;
        mPageTitle = title;
        mPageType = pageType;
        mCategory = category;
    }

    public BaseResp getBaseResp() {
        return mBaseResp;
    }

    public void setBaseResp(BaseResp mBaseResp) {
        this.mBaseResp = mBaseResp;
    }

    public List<Block> getBlockList() {
        return mBlockList;
    }

    public void setBlockList(List<Block> mBlockList) {
        this.mBlockList = mBlockList;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int mOffset) {
        this.mOffset = mOffset;
    }

    public long getPageId() {
        return mPageId;
    }

    public void setPageId(long mPageId) {
        this.mPageId = mPageId;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public void setPageTitle(String mPageTitle) {
        this.mPageTitle = mPageTitle;
    }

    public TVPageUIConfig getPageUIConfig() {
        return mPageUIConfig;
    }

    public void setPageUIConfig(TVPageUIConfig mPageUIConfig) {
        this.mPageUIConfig = mPageUIConfig;
    }

    public List<LVideoCell> getCellList() {
        return mCellList;
    }

    public void setCellList(List<LVideoCell> mCellList) {
        this.mCellList = mCellList;
    }

    public int getCellOffset() {
        return mCellOffset;
    }

    public void setCellOffset(int mCellOffset) {
        this.mCellOffset = mCellOffset;
    }

    public List<BlockCells> getBlockCellRefList() {
        return mBlockCellRefList;
    }

    public void setBlockCellRefList(List<BlockCells> mBlockCellRefList) {
        this.mBlockCellRefList = mBlockCellRefList;
    }

    public int getPageType() {
        return mPageType;
    }

    public void setPageType(int mPageType) {
        this.mPageType = mPageType;
    }

    public List<CoverListBean> getCoverList() {
        return mCoverList;
    }

    public void setCoverList(List<CoverListBean> mCoverList) {
        this.mCoverList = mCoverList;
    }

    public long getBlockId() {
        return mBlockId;
    }

    public void setBlockId(long mBlockId) {
        this.mBlockId = mBlockId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public int getPageStyle() {
        return mPageStyle;
    }

    public void setPageStyle(int mPageStyle) {
        this.mPageStyle = mPageStyle;
    }

    public long getInteractionStatus() {
        return mInteractionStatus;
    }

    public void setInteractionStatus(long mInteractionStatus) {
        this.mInteractionStatus = mInteractionStatus;
    }

    /**
     * Returns the stored map itself, so changes through it persist in this response.
     */
    public HashMap<Long, Integer> getCellOffsetMap() {
        return mCellOffsetMap;
    }

    /**
     * Replaces the map wholesale; a null argument makes getCellOffsetMap return null.
     */
    public void setCellOffsetMap(HashMap<Long, Integer> mCellOffsetMap) {
        this.mCellOffsetMap = mCellOffsetMap;
    }

    public String getTvServerExtra() {
        return tvServerExtra;
    }

    public void setTvServerExtra(String tvServerExtra) {
        this.tvServerExtra = tvServerExtra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<LiveBean> getLiveBeanList() {
        return liveBeanList;
    }

    public void setLiveBeanList(List<LiveBean> liveBeanList) {
        this.liveBeanList = liveBeanList;
    }

    /**
     * False unless the JSON carries has_more as true or setHasMore is called.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
