/*
 * Header holder that shows a block's title, sized by the host screen and aligned by the block
 * config. bindBlock picks detail-page or default metrics, then applyTitleAlignment switches the
 * title view between the left-aligned and centered RelativeLayout rules.
 */
package com.alvabex.tv.plugin.longvideo.base.item.blockimage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.detail.LVDetailActivity;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class TopTitleBlockHolder extends BaseItemViewHolder {
    private TextView titleView;
    private BlockCells block;

    TopTitleBlockHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.findViews();
    }

    private void findViews() {
        this.titleView = itemView.findViewById(R.id.block_top_title);
    }

    @Override
    public void setListener(ItemActionListener l) {
        super.setListener(l);
    }

    public void bindBlock(BlockCells data) {
        this.block = data;
        Block block = data.getBlock();
        titleView.setText(block.getTitle());
        // Inside LVDetailActivity the header is smaller: 18sp text, 25dp height and no top margin.
        // Elsewhere it uses 20sp, 28dp and a 12dp top margin. The cast expects the item view's
        // params to come from a RecyclerView parent.
        if (context instanceof LVDetailActivity) {
            titleView.setTextSize(18f);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.height = VUIUtils.dp2px(25f);
            params.topMargin = 0;
            itemView.setLayoutParams(params);
        } else {
            titleView.setTextSize(20f);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.height = VUIUtils.dp2px(28f);
            params.topMargin = VUIUtils.dp2px(12f);
            itemView.setLayoutParams(params);
        }
        // A titlePosition of 1 centers the title; a null config or any other value falls back to
        // left alignment.
        if (block.config != null && block.config.getTitlePosition() == 1) {
            this.applyTitleAlignment(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            this.applyTitleAlignment(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    /**
     * Ignores any rule other than these two. If the wanted rule is already set, it returns without
     * another layout request; otherwise it adds that rule and removes the opposite one, so both
     * are never active together. For example, a title centered on an earlier bind and rebound with
     * no config gets ALIGN_PARENT_LEFT added and CENTER_HORIZONTAL removed.
     */
    private void applyTitleAlignment(int rule) {
        if (rule != RelativeLayout.ALIGN_PARENT_LEFT && rule != RelativeLayout.CENTER_HORIZONTAL) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (params.getRules()[rule] == RelativeLayout.TRUE) {
            return;
        }
        int oppositeRule = rule == RelativeLayout.ALIGN_PARENT_LEFT
                ? RelativeLayout.CENTER_HORIZONTAL
                : RelativeLayout.ALIGN_PARENT_LEFT;
        params.addRule(rule);
        params.removeRule(oppositeRule);
        titleView.setLayoutParams(params);
    }


}
