/*
 * Flattens one video cell into the strings and flags that a description page needs. The
 * constructor picks the cover URL either through a settings switch or by cell type, and marks
 * whether the cell carries a preview label. It fills actors, type names, the title image and
 * online times only for album cells. DeepinDescAdapter later rewrites coverReady and descExpanded.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import android.content.Context;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.ImmersionInfo;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper;
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.utils.DateTimeFormat;

import java.util.List;

public class DeepinItemInfo {

    /**
     * True means the next bind loads the cover; the adapter sets it to false for the selected item
     * so that one bind is skipped.
     */
    public boolean coverReady = true;
    public String title;
    public String subTitle;
    public String coverUrl;
    public String titleImageUrl;
    public volatile boolean titleImageDownloaded;
    public List<TipListBean> tipList;

    /**
     * Shared by all items: updateSelection writes the same value into each one.
     */
    public boolean descExpanded;

    public String actors;
    public String typeName;

    public boolean hasOnlineTime;
    public String onlineTime;
    public String onlineCustomTime;

    public DeepinItemInfo(Context context, LVideoCell cell) {
        title = LongVideoCellUtils.getTitleWithDefault(cell);
        subTitle = LongVideoCellUtils.getSubtitle(cell);
        tipList = LongVideoCellUtils.getTipList(cell);

        // With the new strategy enabled, one helper chooses the URL. Otherwise type 1 uses the
        // album cover, type 2 the episode cover, and any other type the first entry of the cover
        // list, or the cell image URL when that list is empty.
        if (PluginSettings.inst().mNewImageBindStrategyEnable.enable()) {
            coverUrl = LVImageBindUtils.getVideoCellDefaultCoverUrl(cell, 1, 0);
        } else {
            if (cell.cell_type == 1) {
                coverUrl = LVImageBindUtils.getAlbumCoverUrl(cell.album);
            } else if (cell.cell_type == 2) {
                coverUrl = LVImageBindUtils.getEpisodeCoverUrl(cell.episode);
            } else {
                List<CoverListBean> coverList = LongVideoCellUtils.getCoverList(cell);
                if (CollectionUtils.isEmpty(coverList)) {
                    coverUrl = LongVideoCellUtils.getImageUrl(cell);
                } else {
                    final CoverListBean cover = coverList.get(0);
                    coverUrl = cover.getUrl();
                }
            }
        }

        // Decided before the album branch, so it is set for every cell type, though the times are
        // filled only for albums.
        hasOnlineTime = LabelStyleHelper.isPreviewLabel(LongVideoCellUtils.getLabel(cell));

        // For non-album cells, actors, typeName, the title image and the online times stay null.
        if (cell.cell_type == 1 && cell.album != null) {
            final Album album = cell.album;

            // The actor line is limited to 4 celebrities and stored as plain text, which drops any
            // styling spans.
            CharSequence actorsSpannable = AlbumTextHelper.buildLimitedCelebrityLine(context, album,
                    Integer.valueOf(4));
            this.actors = actorsSpannable.toString();

            typeName = AlbumTextHelper.joinWithSpaces(album.tag_list);

            ImmersionInfo immersionInfo = album.immersion_info;
            if (immersionInfo != null) {
                this.titleImageUrl = immersionInfo.title_image_url;
                this.titleImageDownloaded = immersionInfo.isTitleImageDownloaded;
            }

            // Both time strings are derived from the same subscribe-online time, and only for
            // preview-labelled albums.
            if (hasOnlineTime) {
                onlineTime = DateTimeFormat.getOnlineTime(album.SubscribeOnlineTime);
                onlineCustomTime = DateTimeFormat.getOnlineCustomTime(album.SubscribeOnlineTime);
            }
        }
    }
}
