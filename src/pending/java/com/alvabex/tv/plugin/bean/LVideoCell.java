/*
 * Wraps one feed cell with several optional content members, each read from its own JSON key, plus
 * position data such as offset, rankInBlock and lineOrder.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.MedalRank;
import com.alvabex.tv.plugin.library.common.model.ShelfProductCell;
import com.alvabex.tv.plugin.library.common.model.ShortVideoCell;
import com.alvabex.tv.plugin.library.common.model.SmallVideoCell;
import com.alvabex.tv.plugin.library.common.model.TVBillboard;
import com.alvabex.tv.plugin.library.common.model.TVPlayList;
import com.google.gson.annotations.SerializedName;

public class LVideoCell {

    public Album album;
    public Episode episode;
    public int cell_type;
    public int offset;
    public boolean isMore;
    public int rankInBlock;
    /**
     * Transient, so Gson neither reads nor writes it; it starts false for every parsed cell.
     */
    public transient boolean mHasReportCategoryCellShow;
    /**
     * Not transient, so unlike the flag above it is read from and written to JSON under its own
     * name.
     */
    public boolean mShowPlayFlag = false;

    public ImageCell image_cell;

    @SerializedName("tv_page_tab")
    public TvPageCell pageCell;

    @SerializedName("short_video")
    public ShortVideoCell shortVideoCell;

    @SerializedName("user_cell")
    public UserCell userCell;

    @SerializedName("tv_small_video")
    public SmallVideoCell smallVideoCell;

    @SerializedName("tv_aweme_live")
    public LiveCell liveCell;

    @SerializedName("tv_product")
    public ShelfProductCell shelfProductCell;

    @SerializedName("medal_rank")
    public MedalRank medalRank;

    @SerializedName("tv_bill_board")
    public TVBillboard tvBillboard;

    @SerializedName("tv_series_page")
    public TVPlayList tvPlayList;

    @SerializedName("tv_cell_config")
    public LVCellConfig cellConfig;

    public int getCell_type() {
        return cell_type;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public ImageCell getImage_cell() {
        return image_cell;
    }
    public int lineOrder = 0;

    /**
     * Checks nine members in a fixed order and returns the title of the first non-null one, even
     * when that title is null or empty; pageCell, liveCell, shelfProductCell and cellConfig are
     * never consulted, so a cell holding only those gets the empty string. For example, with album
     * and episode null and image_cell set, image_cell.title is returned even if shortVideoCell is
     * also set.
     */
    public String getTitle() {
        /**
         * 按顺序取第一个非空的cell的标题，album优先于episode
         */
        if (album != null) {
            return album.getTitle();
        }
        if (episode != null) {
            return episode.getTitle();
        }
        if (image_cell != null) {
            return image_cell.title;
        }
        if (shortVideoCell != null) {
            return shortVideoCell.getTitle();
        }
        // userCell contributes its name rather than a title.
        if (userCell != null) {
            return userCell.getName();
        }
        if (smallVideoCell != null) {
            return smallVideoCell.getTitle();
        }

        if (medalRank != null) {
            return medalRank.getTitle();
        }

        if (tvBillboard != null) {
            return tvBillboard.getTitle();
        }

        if (tvPlayList != null) {
            return tvPlayList.getTitle();
        }

        return "";
    }
}
