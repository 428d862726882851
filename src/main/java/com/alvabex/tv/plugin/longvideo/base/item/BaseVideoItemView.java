/*
 * Base card view for one video cell in a block row. Construction blocks focus from descendants and
 * inflates the subclass layout. bindData then stores the block, cell and listener and hands the
 * listener's UI config to setUIControl. focusListener turns a focus into a video_focus analytics
 * event built from the block and cell. clickListener passes debounced clicks to
 * LongVideoCellClicker with a position offset by the block's own position. Both read the fields
 * set by bindData, so they act on the most recent binding.
 */
package com.alvabex.tv.plugin.longvideo.base.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alvabex.commonui.click.DebouncedClickListener;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellClicker;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public abstract class BaseVideoItemView extends ShadowRelativeLayout {

    /**
     * Set only by the two-argument constructor; otherwise 0.
     */
    protected int index;
    protected BlockCells block;
    protected LVideoCell cell;
    protected ItemActionListener listener;
    protected Context context;
    protected boolean selected;

    protected int cellType = 0;
    protected int positionOffset = 0;

    protected boolean autoPlay;
    protected boolean showCover;
    protected String category;
    protected String blockName;
    protected Long blockId;

    protected boolean following;

    public BaseVideoItemView(Context context) {
        super(context);
        initView(context);
    }

    public BaseVideoItemView(Context context, int index) {
        super(context);
        this.index = index;
        initView(context);
    }

    public BaseVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor, before subclass field initializers run, so getLayoutResource
     * must not depend on subclass fields. A null context returns before inflating, leaving the
     * view empty.
     */
    protected void initView(final Context context) {
        if (context == null) {
            return;
        }
        // The card itself takes focus, so its children cannot grab it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
    }

    protected abstract int getLayoutResource();

    protected abstract void setUIControl(ChannelUiConf conf);

    /**
     * Requires a non-null block, block.getBlock() and listener; any of them null throws. A null
     * cell (an empty slot of a row) is kept, with cellType 0.
     * setUIControl runs last, so subclasses already see the new block and cell.
     */
    public void bindData(BlockCells block, LVideoCell cell, ItemActionListener listener) {
        this.block = block;
        this.cell = cell;
        this.cellType = cell != null ? cell.getCell_type() : 0;

        this.listener = listener;
        this.category = block.getBlock().category;
        blockId = block.getId();
        this.blockName = block.getBlock().name;

        setUIControl(listener.getUiConf());
    }

    public void onFocus() {
    }

    public void onBind() {

    }

    public void onUnbind() {

    }

    public void onRecycle() {
    }

    protected ItemFocusListener focusListener = new ItemFocusListener() {
        @Override
        public void onFocus() {

            String category = BaseVideoItemView.this.category;
            final String groupId = LongVideoCellUtils.getGroupId(cell);

            if (block == null || block.getBlock().cells == null || cell == null) {
                return;
            }
            // Rank is 1-based: the third cell in the list gets 3, and a cell not in the list gets
            // 0 because indexOf returns -1.
            final int rankInBlock = block.getBlock().cells.indexOf(cell) + 1;
            cell.rankInBlock = rankInBlock;

            String position = "list";
            // Blocks with where == 1 are reported as detail recommendations, replacing the block's
            // category.
            if (block.getBlock().where == 1) {
                category = "recommend_long";
                position = "detail";
            }

            final String logPb = LongVideoCellUtils.getLogPb(cell);

            // enter_from reads the category after that replacement, so a where == 1 block always
            // reports click_category.
            JSONObject eventObject = JsonUtils2.buildJsonObject(
                    "position", position,
                    "enter_from", category.equals("related") ? "click_related" : "click_category",
                    "category_name", category,
                    "rank_in_block", "" + rankInBlock,
                    "article_type", "video",
                    "item_id", groupId,
                    "is_fullscreen", "0",
                    "author_id", LongVideoCellUtils.getUserId(cell),
                    "is_following", LongVideoCellUtils.getFollowFlag(cell),
                    "block_name", block.getBlock().name,
                    "cell_name", cell.getTitle(),
                    //在 video_focus 事件中上报视频来源
                    "media_source", (cell.getAlbum() != null && cell.getAlbum().isWasuSdk()) ? "1" : "0");

            // group_tag is added in every event, as an empty string when the album has no label
            // text.
            if (cell != null && cell.album != null && cell.album.label != null &&
                    !TextUtils.isEmpty(cell.album.label.text)) {
                eventObject = JsonUtils2.appendJsonObject(eventObject, "group_tag", cell.album.label.text);
            } else {
                eventObject = JsonUtils2.appendJsonObject(eventObject, "group_tag", "");
            }
            // If logPb does not parse as JSON, log_pb is left out and the event is still sent.
            try {
                eventObject.put("log_pb", new JSONObject(logPb));
            } catch (Exception e) {

            }
            AppLogCompat.onEventV3("video_focus", eventObject);
        }
    };

    protected DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onValidClick(View v) {
            int position = 0;
            if (block != null && block.getBlock() != null && block.getBlock().cells != null) {
                // The 1-based index within the block plus the block's position: the second cell of
                // a block at position 10 gives 12, and missing block data gives 0.
                position = block.getBlock().cells.indexOf(cell) + 1 + block.position;
            }

            LongVideoCellClicker.handleCellClick(block, cell, context, listener, position);
        }
    };

    public interface ItemFocusListener {
        void onFocus();
    }
}
