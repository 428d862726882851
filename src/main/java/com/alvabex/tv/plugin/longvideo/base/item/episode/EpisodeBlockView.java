/*
 * Shows a horizontal strip of episode cards under a title header, built for TV key focus.
 * initViews inflates the header layout into this view and attaches a focus-centering horizontal
 * layout manager and an EpisodeAdapter to the recycler. setBlock then passes the block's cells to
 * the adapter and fills the title, and setEpisodeId marks the current episode and scrolls to it.
 * The view keeps the last episode id, so a block set afterwards still highlights it. Both setters
 * use the adapter, which exists only if initViews obtained a LayoutInflater.
 */
package com.alvabex.tv.plugin.longvideo.base.item.episode;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockActionInfo;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout;
import com.alvabex.tv.plugin.longvideo.base.item.episode.a.EpisodeAdapter;
import com.alvabex.tv.plugin.longvideo.base.view.LVEpisodeImageRecyclerView;
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager;

import java.util.List;

public class EpisodeBlockView extends TvKeyEventLinearLayout {
    private LVEpisodeImageRecyclerView recyclerView;
    private EpisodeAdapter adapter;
    private View headerView;
    private TextView titleView;

    private Context context;
    private Block block;
    private List<LVideoCell> cells;
    private long episodeId;
    private ChannelUiConf uiConf;

    public EpisodeBlockView(Context context, ChannelUiConf uiConf) {
        super(context, null);
        this.context = context;
        this.uiConf = uiConf;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // With this view as root, inflate attaches the layout and returns this view itself, so
            // the lookups below search the whole block.
            headerView = inflater.inflate(R.layout.layout_episode_image_header, this);
            titleView = (TextView) headerView.findViewById(R.id.episode_top_title);
            recyclerView = (LVEpisodeImageRecyclerView) headerView.findViewById(R.id.block_recycler_view);

            TvLinearLayoutManager layoutManager;
            layoutManager = new TvLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setFocusCenter(true);
            recyclerView.setLeftDirection(false);
            recyclerView.setRightDirection(false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new EpisodeAdapter(context, uiConf);
            recyclerView.setAdapter(adapter);
            // With no off-screen view cache, a card scrolled back into view is rebound and picks
            // up the current playing state.
            recyclerView.setItemViewCacheSize(0);
            // Lets child views draw past this layout's bounds.
            this.setClipChildren(false);
        }
    }

    public void setEpisodeId(long id) {
        this.episodeId = id;
        adapter.setEpisodeId(id);

        // Index 0 is the fallback when no cell has this id; for example, an id found in
        // cells.get(3) gives 3, while an unknown id scrolls to the start.
        int selectIndex = 0;
        if (cells != null && cells.size() > 0) {
            //滚动到选中的位置
            for (int i = 0; i < cells.size(); i++) {
                // Each cell must carry a non-null episode at this point.
                if (id == cells.get(i).episode.getEpisode_id()) {
                    selectIndex = i;
                    break;
                }
            }
            // First jumps to the card and marks it selected, then smooth-scrolls through the
            // layout manager, which needs a State object, so a fresh one is passed.
            recyclerView.scrollToPosition(selectIndex);
            recyclerView.setCurrentSelectPos(selectIndex);
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectIndex);
        }
        // A full refresh, so every card rechecks its playing flag against the new id.
        adapter.notifyDataSetChanged();
    }

    public void setBlock(Block block) {
        // Empty or missing blocks are ignored, and the previous cells and title stay in place.
        if (context == null || block == null || block.getCells() == null || block.getCells().size() == 0) {
            return;
        }
        this.block = block;
        cells = block.getCells();
        adapter.setCells(cells);
        // Re-applies the stored id, so a setEpisodeId call made before the block arrived still
        // marks the playing card.
        adapter.setEpisodeId(episodeId);
        titleView.setText(buildTitle(block));
    }

    /**
     * Joins action texts in list order: position 2 adds the text as it is, position 1 adds it in
     * parentheses after a space, and other positions and empty texts are skipped; for example, a
     * position-2 "Episodes" followed by a position-1 "24" gives "Episodes (24)".
     */
    public String buildTitle(Block block) {
        StringBuilder title = new StringBuilder("");
        if (block != null && block.getAction_list() != null) {
            List<BlockActionInfo> actions = block.getAction_list();
            for (BlockActionInfo action : actions) {
                if (action == null || StringUtils.isEmpty(action.text)) {
                    continue;
                }
                if (action.position == 2) {
                    title.append(action.text);
                }
                if (action.position == 1) {
                    title.append(" (" + action.text + ")");
                }
            }
        }
        return title.toString();
    }

}
