/*
 * Feed cell mapped from JSON, in which the payload fields (album, episode, image cell, short or
 * small video, user, billboard, play list, product, page tab, live) carry its content. Alongside
 * them it keeps display and reporting state: a show-report flag, a play flag, a line order and a
 * rank inside its block. getTitle takes the title from the first payload that is present, checked
 * in a fixed order.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class LVideoCell {

    public int cell_type;
    public Album album;
    public Episode episode;
    public ImageCell image_cell;
    public boolean isMore;
    public int offset;

    @SerializedName("medal_rank")
    public MedalRank medalRank;

    @SerializedName("tv_bill_board")
    public TVBillboard tvBillboard;

    @SerializedName("tv_series_page")
    public TVPlayList tvPlayList;

    @SerializedName("short_video")
    public ShortVideoCell shortVideoCell;

    @SerializedName("user_cell")
    public UserCell userCell;

    @SerializedName("tv_product")
    public ShelfProductCell shelfProductCell;

    @SerializedName("tv_small_video")
    public SmallVideoCell smallVideoCell;

    @SerializedName("tv_page_tab")
    public TvPageCell pageCell;

    @SerializedName("tv_cell_config")
    public LVCellConfig cellConfig;

    @SerializedName("tv_aweme_live")
    public LiveCell liveCell;

    /**
     * Transient, so Gson neither reads nor writes it, and a freshly parsed cell always starts with
     * false.
     */
    public transient boolean mHasReportCategoryCellShow;

    public boolean mShowPlayFlag = false;
    public int lineOrder = 0;

    public int rankInBlock;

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

    /**
     * Order matters: a cell with both an album and an episode returns the album's title. When none
     * of the checked payloads is present it returns ""; the product, page tab, live and config
     * fields are not checked, so a cell holding only one of them also gives "".
     */
    public String getTitle() {
        String title = "";
        if (album != null) {
            title = album.getTitle();
        } else if (episode != null) {
            title = episode.getTitle();
        } else if (image_cell != null) {
            title = image_cell.title;
        } else if (shortVideoCell != null) {
            title = shortVideoCell.getTitle();
        } else if (userCell != null) {
            title = userCell.getName();
        } else if (smallVideoCell != null) {
            title = smallVideoCell.getTitle();
        } else if (medalRank != null) {
            title = medalRank.getTitle();
        } else if (tvBillboard != null) {
            title = tvBillboard.getTitle();
        } else if (tvPlayList != null) {
            title = tvPlayList.getTitle();
        }

        return title;
    }


}
