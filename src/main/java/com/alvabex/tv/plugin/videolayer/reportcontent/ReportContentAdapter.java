/*
 * Lists report reasons as focusable text buttons in a RecyclerView, with one row per string in
 * items. createItemView builds each row as a fixed-size TvBorderTextView with a rounded selector
 * background and a colour-state-list text colour. bindItemView then sets the string for the bound
 * position. Items are supplied through setItems.
 */
package com.alvabex.tv.plugin.videolayer.reportcontent;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.widget.TvBorderTextView;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportContentAdapter extends RecyclerView.Adapter<ReportContentAdapter.ItemViewHolder> {

    /**
     * Replaced wholesale by setItems; getItemCount and bindItemView read it directly.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Sizes are converted from dp to pixels once per adapter: 276x42 rows, 18 left and 8.5 top
     * padding, and a 13 gap below each row.
     */
    private final int itemWidth = VUIUtils.dp2px(276);
    private final int itemHeight = VUIUtils.dp2px(42);
    private final int itemPaddingLeft = VUIUtils.dp2px(18);
    private final int itemPaddingTop = VUIUtils.dp2px(8.5f);
    private final int itemBottomMargin = VUIUtils.dp2px(13);

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        bindItemView(viewHolder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
        // Border width 0 means no outline; focus shows through the selector background and the
        // text colour state list set below.
        TvBorderTextView textView =  new TvBorderTextView(parent.getContext());
        textView.setBorderWidth(0);
        LinearLayout.LayoutParams liner = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        liner.gravity = Gravity.LEFT;
        liner.bottomMargin = itemBottomMargin;
        textView.setLayoutParams(liner);
        textView.setPadding(itemPaddingLeft, itemPaddingTop, 0, 0);
        textView.setClickable(true);
        textView.setIgnoreAni(true);
        textView.setFocusBold(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setTextSize(18);
        textView.setActivated(false);
        ViewBackgrounds.setBackground(textView, FocusDrawableUtilsKt.makeCustomButtonSelector(
                ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal),
                CornerStyle.ALL.INSTANCE,0,0));
        textView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.button_font_color_selector));
        // viewType is used as an index here. getItemViewType is not overridden, so RecyclerView
        // passes 0 and this sets the first item's text, which bindItemView then replaces with the
        // text for the row's position.
        if (items != null && viewType < items.size()) {
            String item = items.get(viewType);
            if (item != null && !TextUtils.isEmpty(item)){
                textView.setText(item);
            }
        }
        return new ItemViewHolder(textView);
    }

    public void bindItemView(ItemViewHolder itemViewHolder, int position) {
        // position must lie within items, or get throws.
        if (itemViewHolder.labelView instanceof TextView) {
            ((TextView) (itemViewHolder.labelView)).setText(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> items) {
        // Keeps the caller's list reference without copying it and sends no change notification.
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row view itself, kept so its text can be set on bind.
         */
        public View labelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView;
        }
    }
}
