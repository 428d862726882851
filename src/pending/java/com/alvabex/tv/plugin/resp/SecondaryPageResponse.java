/*
 * Models a secondary page: JSON keys such as block_list, cell_list, page_id and tv_ui_config are
 * bound by @SerializedName to m-prefixed private fields, a few fields have no key annotation, and
 * two transient ones are never touched by Gson. Either constructor leaves hasMore false and
 * mCellOffsetMap as a fresh empty map, so a parsed or hand-built page starts with a usable map.
 * The getters and setters read and write the fields directly with no checks or copies, so lists
 * and the map are shared with callers.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.bean.BlockCellRef;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.bean.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.library.common.model.TVPageUIConfig;
import java.util.HashMap;
import java.util.List;

public class SecondaryPageResponse {
    @SerializedName("base_resp")
    private BaseResp mBaseResp;
    @SerializedName("block_list")
    private List<Block> mBlockList;
    @SerializedName("block_id")
    private long mBlockId;
    @SerializedName("offset")
    private int mOffset;
    @SerializedName("page_id")
    private long mPageId;
    @SerializedName("page_title")
    private String mPageTitle;
    @SerializedName("tv_ui_config")
    private TVPageUIConfig mPageUIConfig;
    @SerializedName("cell_list")
    private List<LVideoCell> mCellList;
    @SerializedName("cell_offset")
    private int mCellOffset;
    @SerializedName("page_type")
    private int mPageType;
    /**
     * Public as well as reachable through getCoverList and setCoverList, so it can be changed
     * without going through the setter.
     */
    @SerializedName("tv_cover_list")
    public List<CoverListBean> mCoverList;
    @SerializedName("interaction_status")
    public long mInteractionStatus;
    @SerializedName("tv_server_extra")
    private String tvServerExtra;
    private List<BlockCellRef> mBlockCellRefList;
    private String mCategory;
    private int mPageStyle;
    private HashMap<Long, Integer> mCellOffsetMap;

    /**
     * Gson calls this no-arg constructor when parsing, so the empty map exists even when the
     * response carries no matching key.
     */
    public SecondaryPageResponse() {
        this.hasMore = false;
        this.mCellOffsetMap = new HashMap<>();
    }

    /**
     * Builds a page locally from its identity fields; lists, offsets and UI config stay null or 0
     * until set.
     */
    public SecondaryPageResponse(
            long pageId, String pageTitle, int pageType, String category) {
        this.hasMore = false;
        this.mCellOffsetMap = new HashMap<>();
        mPageId = pageId;
        mPageTitle = pageTitle;
        mPageType = pageType;
        mCategory = category;
    }

    /**
     * Its initializer runs before either constructor body despite being declared below them, so
     * both the initializer and the constructor assignment give false; parsed JSON then overrides
     * it.
     */
    @SerializedName("has_more")
    private boolean hasMore = false;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public BaseResp getBaseResp() {
        return mBaseResp;
    }

    public void setBaseResp(BaseResp baseResp) {
        mBaseResp = baseResp;
    }

    public List<Block> getBlockList() {
        return mBlockList;
    }

    public void setBlockList(List<Block> blockList) {
        mBlockList = blockList;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public long getPageId() {
        return mPageId;
    }

    public void setPageId(long pageId) {
        mPageId = pageId;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }

    public TVPageUIConfig getPageUIConfig() {
        return mPageUIConfig;
    }

    public void setPageUIConfig(TVPageUIConfig pageUIConfig) {
        mPageUIConfig = pageUIConfig;
    }

    public List<LVideoCell> getCellList() {
        return mCellList;
    }

    public void setCellList(List<LVideoCell> cellList) {
        mCellList = cellList;
    }

    public int getCellOffset() {
        return mCellOffset;
    }

    public void setCellOffset(int cellOffset) {
        mCellOffset = cellOffset;
    }

    public List<BlockCellRef> getBlockCellRefList() {
        return mBlockCellRefList;
    }

    public void setBlockCellRefList(List<BlockCellRef> blockCellRefList) {
        mBlockCellRefList = blockCellRefList;
    }

    public int getPageType() {
        return mPageType;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public List<CoverListBean> getCoverList() {
        return mCoverList;
    }

    public void setCoverList(List<CoverListBean> coverList) {
        mCoverList = coverList;
    }

    public long getBlockId() {
        return mBlockId;
    }

    public void setBlockId(long blockId) {
        mBlockId = blockId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public int getPageStyle() {
        return mPageStyle;
    }

    public void setPageStyle(int pageStyle) {
        this.mPageStyle = pageStyle;
    }

    public long getInteractionStatus() {
        return mInteractionStatus;
    }

    public void setInteractionStatus(long interactionStatus) {
        this.mInteractionStatus = interactionStatus;
    }

    /**
     * Returns the stored map itself, so puts by the caller change this response.
     */
    public HashMap<Long, Integer> getCellOffsetMap() {
        return mCellOffsetMap;
    }

    /**
     * Accepts null, after which getCellOffsetMap returns null.
     */
    public void setCellOffsetMap(HashMap<Long, Integer> cellOffsetMap) {
        this.mCellOffsetMap = cellOffsetMap;
    }

    public String getTvServerExtra() {
        return tvServerExtra;
    }

    public void setTvServerExtra(String tvServerExtra) {
        this.tvServerExtra = tvServerExtra;
    }

    /**
     * Transient: Gson neither reads nor writes it, so it is 0 after parsing until setCreateTime is
     * called.
     */
    private transient long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Also transient, so it stays null after parsing and is never included in serialized JSON.
     */
    private transient List<LiveBean> liveBeanList;

    public List<LiveBean> getLiveBeanList() {
        return liveBeanList;
    }

    public void setLiveBeanList(List<LiveBean> liveBeanList) {
        this.liveBeanList = liveBeanList;
    }
}
