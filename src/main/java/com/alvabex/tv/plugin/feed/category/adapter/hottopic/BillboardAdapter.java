/*
 * Shows a list of billboard names as focusable buttons in a RecyclerView whose header and footer
 * handling comes from the base adapter. setBillboards copies the data and triggers a full rebind,
 * where bindItem sets each row's text and separator and reports the row as shown.
 * setSelectedPosition records the selected index and sends a payload change to each visible row,
 * and bindItemWithPayloads then restyles that row from its selection and focus state. Each view
 * holder's focus listener swaps the button background and text color and passes the holder's
 * cached position to the focus or click listener.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RoundDrawable;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillboardAdapter extends AbsHeaderFooterAdapter {
    /**
     * Null until the first setBillboards call; after that it is the adapter's own copy, not the
     * caller's list.
     */
    private List<BillBoard> billboards;
    /**
     * Defaults to 0, so the first row counts as selected before setSelectedPosition is ever
     * called.
     */
    private int selectedPosition;
    /**
     * Read when a holder is built, to choose its background, and again on every payload bind and
     * focus change, to choose text colors.
     */
    boolean customStyle = false;
    OnItemClickListener itemClickListener;
    OnItemFocusListener focusListener;
    private ChannelUiConf channelConf;

    /**
     * The UI config is kept so that each view holder created later can check its grey flag.
     */
    public BillboardAdapter(Context context, String cateTapName, OnItemFocusListener onItemFocusListener, ChannelUiConf uiConf) {
        super(context);
        focusListener = onItemFocusListener;
        channelConf = uiConf;
    }

    @Override
    protected int getGeneralItemCount() {
        // Returning 0 lets the list show as empty before any data is set.
        if (null == billboards) {
            return 0;
        }
        return billboards.size();
    }

    @Override
    protected int getGeneralItemType(int position) {
        // Every billboard row uses the same layout, so there is only one view type.
        return 0;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        return 1;
    }

    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BillboardViewHolder) holder, position);
    }

    @Override
    protected void onBindGeneralViewHolderPayloads(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BillboardViewHolder) holder, position, payloads);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected BillboardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BillboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_billbord, parent, false), channelConf);
    }

    protected void bindItem(BillboardViewHolder holder, int position) {
        // Positions below zero are rejected before the list is read.
        if (position < 0 || position > billboards.size()) return;
        BillBoard board = billboards.get(position);
        if (board == null) {
            return;
        }

        holder.button.setText(board.getBillboard_name());
        // The click and focus listeners read this cached index, so it must be updated on every
        // bind because holders are recycled.
        holder.position = position;
        // The last row hides its trailing separator; with 3 boards, only position 2 hides it.
        if (position == billboards.size() - 1) {
            UIUtils.setViewVisibility(holder.separatorIcon, View.GONE);
        } else {
            UIUtils.setViewVisibility(holder.separatorIcon, View.VISIBLE);
        }
        // Runs on every full bind, so a row that scrolls back into view is reported again.
        HotTopicReporter.reportHotListShow(board);

    }


    protected void bindItemWithPayloads(BillboardViewHolder holder, int position, List<Object> payloads) {
        // The activated flag marks the selected row, and the focus listener reads it later when
        // focus leaves.
        if (position == selectedPosition) {
            holder.button.setActivated(true);
        } else {
            holder.button.setActivated(false);
        }


        // A focused row gets the dark text color whether or not it is selected. An unfocused
        // selected row gets the light color, and an unfocused unselected row gets white_50.
        if (position == selectedPosition && holder.itemView.hasFocus()) {
            holder.button.setTextColor(Color.parseColor("#E6272C33"));
        } else if (position == selectedPosition && !holder.itemView.hasFocus()) {
            holder.button.setTextColor(Color.parseColor("#E9E9EA"));
        } else if (position != selectedPosition && holder.itemView.hasFocus()) {
            holder.button.setTextColor(Color.parseColor("#E6272C33"));
        } else if (position != selectedPosition && !holder.itemView.hasFocus()) {
            int color = ResourcesKt.getResColor(R.color.white_50);
            holder.button.setTextColor(color);
        }

        // Custom style overrides the colors above and ignores selection: focused rows get the dark
        // color, all others get white_50.
        if (customStyle) {
            if (holder.itemView.hasFocus()) {
                holder.button.setTextColor(Color.parseColor("#111111"));
            } else {
                holder.button.setTextColor(ResourcesKt.getResColor(R.color.white_50));
            }
        }

        // With the new hot-topic UI enabled, rows in the default style are drawn at half opacity
        // while the owning list does not have focus.
        if (PluginSettings.inst().mEnableHotTopicNewUI.enable()) {
            if (!customStyle && !mOwnerRecyclerView.hasFocus()) {
                holder.button.setAlpha(0.5f);
            }
        }
    }

    /**
     * The value is always stored, but rows are restyled now only if the adapter knows its
     * RecyclerView; otherwise the new selection shows at the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (null != mOwnerRecyclerView) {
            int start = getFirstVisiblePosition(mOwnerRecyclerView);
            int end = getLastVisiblePosition(mOwnerRecyclerView);

            // Each visible row is notified with a non-null payload. If positions 4 to 7 are
            // visible, four rows are restyled in place instead of being fully rebound.
            while (start <= end) {
                notifyItemChanged(start, Object.class);
                start++;
            }
        }
    }


    public void setBillboards(List<BillBoard> billboards) {
        // The list is created lazily and then cleared and refilled, so later changes to the
        // caller's list do not reach the adapter.
        if (null == this.billboards) this.billboards = new ArrayList<>();
        this.billboards.clear();
        this.billboards.addAll(billboards);
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here, and holders built earlier keep the background chosen in their
     * constructor, so this should be called before rows are created.
     */
    public void setCustomStyle(boolean isCustom) {
        this.customStyle = isCustom;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    public interface OnItemFocusListener {
        void onItemFocus(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * An inner class, so its listeners read the adapter's current customStyle and listener fields.
     */
    public class BillboardViewHolder extends RecyclerView.ViewHolder {

        public TextView button;
        public ImageView separatorIcon;
        public int position;
        public Drawable background;

        public BillboardViewHolder(View itemView, ChannelUiConf channelUiConf) {
            super(itemView);
            separatorIcon = (ImageView) itemView.findViewById(R.id.icon_separator);
            button = (TextView) itemView.findViewById(R.id.btn_billboard);
            //频道置灰时的按钮背景, 优先
            final int r6 = VUIUtils.dp2px(18.0F);
            // The grey channel style is checked first: a white fill with a transparent stroke.
            if (channelUiConf != null && channelUiConf.needGrey) {
                int strock = 0x00000000;
                int fillColor = ResourcesKt.getResColor(R.color.common_white);
                background = DrawableUtils.makeShape(strock, fillColor, r6);
            } else if (customStyle){
                // The custom style uses a 6dp-corner selector and moves the separator 6dp to the
                // right.
                background = FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(6.0F), CornerStyle.ALL.INSTANCE);
                ViewGroup.LayoutParams layoutParams = separatorIcon.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)layoutParams).leftMargin = VUIUtils.dp2px(6.0F);
                    separatorIcon.setLayoutParams(layoutParams);
                }
            } else {
                // The default style rounds the shared focus bitmap and pulls the separator 1dp to
                // the left.
                Bitmap bitmap = FocusDrawableUtilsKt.getFocusBitmap();
                background = new RoundDrawable(bitmap);
                // update corner radius
                ((RoundDrawable) background).setCornerRadius(r6, CornerStyle.ALL.INSTANCE);

                ViewGroup.LayoutParams layoutParams = separatorIcon.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)layoutParams).leftMargin = VUIUtils.dp2px(-1.0F);
                    separatorIcon.setLayoutParams(layoutParams);
                }

            }
            // Reports the position cached at the last bind, not a fresh adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            button.getPaint().setFakeBoldText(true);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The background is shown only while the row is focused. When focus leaves,
                    // the text color depends on whether the row is activated, that is, selected.
                    if (hasFocus) {
                        button.setBackground(background);
                        if (customStyle) {
                            button.setTextColor(Color.parseColor("#111111"));
                        } else {
                            button.setTextColor(Color.parseColor("#E6272C33"));
                        }
                    } else {
                        button.setBackground(null);
                        if (button.isActivated()) {
                            if (customStyle) {
                                button.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                            } else {
                                button.setTextColor(Color.parseColor("#E9E9EA"));
                            }
                        } else {
                            button.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                        }
                    }

                    // The focus listener is called only on gaining focus, and only after the row's
                    // styling has been applied.
                    if (hasFocus && focusListener != null) {
                        focusListener.onItemFocus(position);
                    }

                }
            });
        }
    }
}
