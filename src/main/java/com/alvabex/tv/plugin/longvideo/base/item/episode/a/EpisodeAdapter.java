/*
 * Supplies the episode cards for the strip: each row is a ChannelCardView built in code, and the
 * holder's bind fills it from the cell at that position. episodeId lives on the adapter and is
 * read by every holder through the outer instance, so the card whose episode matches it is shown
 * as playing. setEpisodeId does not refresh, so callers must notify the adapter afterwards. A
 * click posts a DetailReloadEvent on the MessageBus with the episode and its one-based rank, and
 * gaining focus logs a video_focus event with the same rank.
 */
package com.alvabex.tv.plugin.longvideo.base.item.episode.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView;
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.messagebus.MessageBus;

import java.util.List;

import org.json.JSONObject;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    ChannelUiConf uiConf;
    protected Context context;
    /**
     * Id of the episode currently playing, compared during bind; changing it does not trigger a
     * refresh by itself.
     */
    long episodeId;
    private List<LVideoCell> cells;

    public EpisodeAdapter(Context context, ChannelUiConf uiConf) {
        this.context = context;
        this.uiConf = uiConf;
        // Stable ids let RecyclerView match views across notifyDataSetChanged; here they are
        // simply the positions (see getItemId).
        setHasStableIds(true);
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = new ChannelCardView(context);
        layout.setTag("EPISODE");
        return new EpisodeViewHolder(context,layout);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        // Rows without a cell or an episode are left unbound, so a recycled card keeps its
        // previous content and listeners.
        if (cells == null || position >= cells.size() || cells.get(position) == null || cells.get(position).episode == null) {
            return;
        }
        holder.bind(cells.get(position), episodeId, position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so reordering the cells makes the same id point at a
        // different episode.
        return position;
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    public void setEpisodeId(long id) {
        this.episodeId = id;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list appear
     * after the next refresh.
     */
    public void setCells(List<LVideoCell> cells) {
        this.cells = cells;
        notifyDataSetChanged();
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private LVideoCell cell;

        EpisodeViewHolder(Context context, View itemView) {
            super(itemView);
        }

        /**
         * The listeners capture this bind's cell and position and are replaced on every bind, so a
         * recycled card never reports its old row.
         */
        public void bind(final LVideoCell cell, long episodeId, final int position) {
            this.cell = cell;
            if (this.cell == null) return;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rank is one-based: position 0 is sent as 1.
                    DetailReloadEvent detailEvent = new DetailReloadEvent(context, 16, cell.getEpisode(), position + 1);
                    detailEvent.isClickChoose2Change = true;
                    MessageBus.post(detailEvent);
                }
            });
            this.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The card's selected look follows focus, both when it gains focus and when it
                    // loses it.
                    if (v instanceof ChannelCardView) {
                        ((ChannelCardView) v).setSelectedState(hasFocus);
                    }
                    if (hasFocus) {
                        Episode episode = cell.episode;
                        if (null == episode) {
                            return;
                        }
                        // For example, the third card (position 2) logs rank_in_block "3";
                        // media_source is "1" or "0" depending on the episode's SDK flag.
                        JSONObject params = JsonUtils2.buildJson(
                                "position", "detail",
                                "enter_from", "click_related",
                                "category_name", "related",
                                "rank_in_block", "" + (position + 1),
                                "article_type", "video",
                                "item_id", "" + episode.getEpisode_id(),
                                "is_fullscreen", "0",
                                "media_source", episode.isWasuSdk() ? "1" : "0");
                        // A missing or malformed log_pb string is swallowed here, so the event is
                        // still sent without it.
                        try {
                            params.put("log_pb", new JSONObject(episode.getLog_pb()));
                        } catch (Exception e) {
                        }
                        AppLogCompat.onEventV3("video_focus", params);
                    }
                }
            });
            // Only cells of type 2 get their card content filled; cells of other types keep just
            // the listeners set above.
            if (this.cell.cell_type == 2) {
                Episode episode = this.cell.getEpisode();
                if (episode != null) {
                    if (itemView instanceof ChannelCardView) {
                        ChannelCardView cardView = (ChannelCardView) itemView;
                        // Compares against the adapter's current id, not the episodeId argument
                        // passed to bind.
                        if (EpisodeAdapter.this.episodeId == episode.getEpisode_id()) {
                            cardView.setPlaying(true);
                        } else {
                            cardView.setPlaying(false);
                        }
                        String coverUrl = "";
                        // Looks for the first medium URL of the first cover; a missing list or
                        // entry throws, leaving coverUrl empty, and the image bind is then
                        // skipped.
                        try {
                            coverUrl = (String) ((CoverListBean) episode.getCover_list().get(0)).getMedium_url_list().get(0);
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(coverUrl)) {
                            LVImageBindUtils.bindCoverList(cardView.getMAivCover(), episode.getCover_list(), 1, 2);
                        }
                        // The name is preferred; the title is used only when the name is null or
                        // empty.
                        String title = TextUtils.isEmpty(episode.getName()) ? episode.getTitle() : episode.getName();
                        LeftBottomLabel bottomLabel = new LeftBottomLabel(3, episode.getBottom_label());
                        cardView.setShowTwoLineTitle(false);
                        // The layout is reapplied on every bind, before bind fills in the texts
                        // and labels.
                        cardView.applyLayout(1, false, false, VUIUtils.dp2px(18.0F), 0, EpisodeAdapter.this.uiConf);
                        cardView.bind("", title, "", episode.label, bottomLabel);
                        // The colour theme is switched on when the episode's attribute has any
                        // known attribute bit set.
                        cardView.applyColorTheme(AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.attribute) ? true : false);
                    }
                }
            }
        }
    }
}
