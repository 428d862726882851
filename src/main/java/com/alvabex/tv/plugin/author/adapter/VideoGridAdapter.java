/*
 * Feeds a RecyclerView grid of StreamBean videos and reports which items are seen through an
 * impression recorder. Items with cell type 0 become ChannelCardView cards and all others become
 * inflated grid cells. Each bind fills a holder's impression data with the item's id and title and
 * resumes it; recycling pauses and clears it. resumeImpression and pauseImpression toggle a flag
 * that gates the visibility checks for the whole list. The impressionPaused flag stops
 * pauseAllImpression from running twice. setData must run before appendData, because appending
 * adds to the list that setData stored.
 */
package com.alvabex.tv.plugin.author.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper;
import com.alvabex.impression.IImpressionAdapter;
import com.alvabex.impression.IImpressionItem;
import com.alvabex.impression.IImpressionRecorder;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.impression.ImpressionItemUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants;
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView;
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.DateTimeFormat;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends AbsHeaderFooterAdapter implements IImpressionAdapter {

    /**
     * Holds the list passed to setData, not a copy, so appendData also grows the caller's list;
     * while null the adapter reports zero items.
     */
    private List<StreamBean> streamList;
    private IImpressionRecorder impressionRecorder;
    /**
     * Gates both visibility callbacks; it starts true, so items count as visible until
     * pauseImpression is called.
     */
    private boolean impressionVisible = true;
    /**
     * Starts true, so pauseAllImpression does nothing until a resume has run at least once.
     */
    private boolean impressionPaused = true;
    private String category;
    private final int initialOffset = 0;

    public VideoGridAdapter(Context context) {
        super(context);
    }

    /**
     * A null list is ignored and the previous data stays; an empty list is accepted and shows
     * nothing.
     */
    public void setData(List<StreamBean> streamList) {
        if (streamList == null) {
            return;
        }
        this.streamList = streamList;
        notifyDataSetChanged();
    }

    /**
     * Precondition: setData has stored a list. With 10 items already present and 5 appended, the
     * notified range starts at 10 and covers 5 items.
     */
    public void appendData(List<StreamBean> streamList) {
        if (streamList == null || streamList.isEmpty()) {
            return;
        }
        int start = this.streamList.size();
        int count = streamList.size();
        this.streamList.addAll(streamList);
        notifyItemRangeInserted(start, count);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @NonNull
    protected ImpressionViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getGeneralItemType for cell type 0 and gets the card; type 1 gets
        // the inflated grid cell.
        if (viewType == 0) {
            return new LatestViewHolder(new ChannelCardView(getContext()));
        }
        return new GridVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_lv_video, parent, false));
    }

    protected void bindItemViewHolder(@NonNull ImpressionViewHolder holder1, int position) {
        // Skips positions outside the list, such as a bind that arrives after the list has shrunk.
        if (position < 0 || position >= streamList.size()) {
            return;
        }

        StreamBean streamBean = streamList.get(position);
        if (streamBean == null) {
            return;
        }
        // The item view is checked as well as the holder, because the card methods below need the
        // ChannelCardView cast.
        if (holder1 instanceof LatestViewHolder && holder1.itemView instanceof ChannelCardView) {
            LatestViewHolder holder = (LatestViewHolder) holder1;
            ChannelCardView card = (ChannelCardView) holder1.itemView;
            LabelConstants.LabelInfo labelInfo = new LabelConstants.LabelInfo();
            // Only the first position gets label text; every other card gets an empty label.
            if (position == 0) {
                labelInfo.text = "最新";
            } else {
                labelInfo.text = "";
            }
            ImageBindUtils.bindDefaultImage(streamBean, card.getMAivCover());

            // Without video detail info the play count is empty.
            String playCount = streamBean.getVideo_detail_info() != null ? NumberFormatUtils.formatCountChinese(streamBean.getVideo_detail_info().getVideo_watch_count()) : "";
            LeftBottomLabel leftBottomLabel = new LeftBottomLabel(1, playCount);
            // The publish time is multiplied by 1000 before formatting, and a fixed suffix is
            // appended.
            String sourceAndTime = DateTimeFormat.getInstance(mContext).format(streamBean.getPublish_time() * 1000L) + "发布";
            card.applyLayout(1, true, false, VUIUtils.dp2px(18.0F), VUIUtils.dp2px(24.0F), null);
            card.bind("", streamBean.getTitle(), sourceAndTime, labelInfo, leftBottomLabel);

        } else if (holder1 instanceof GridVideoViewHolder) {
            GridVideoViewHolder holder = (GridVideoViewHolder) holder1;
            ImageListBean imageListBean = streamBean.getMiddle_image();
            if (imageListBean != null && !TextUtils.isEmpty(imageListBean.getUrl())) {
                String url = imageListBean.getUrl();
                // The tag stores the last URL loaded into this view, so rebinding the same item
                // does not reload its image; a null tag or a different URL starts a load.
                if (holder.coverImage.getTag() == null || !url.equals(holder.coverImage.getTag())) {
                    holder.coverImage.setUrl(url);
                    holder.coverImage.setTag(url);
                }
            } else {
                // Clearing the URL and tag stops a recycled cell from showing the previous item's
                // cover when this item has none.
                holder.coverImage.setUrl(null);
                holder.coverImage.setTag(null);
            }
            // cell type 307 shows the business label instead of the duration
            if (streamBean.getCell_type() == 307) {
                holder.hintText.setText(streamBean.businessModel.label);
            } else {
                holder.hintText.setText(NumberFormatUtils.formatDuration(streamBean.getVideo_duration()));
            }
            holder.titleText.setText(streamBean.getTitle());
            // Hides the hint when the label or duration text came out empty, and shows it again
            // otherwise, since holders are reused.
            if (TextUtils.isEmpty(holder.hintText.getText())) {
                holder.hintText.setVisibility(View.GONE);
            } else {
                holder.hintText.setVisibility(View.VISIBLE);
            }
        }
        // A group id of 0 is reported as an empty string; a null title is also turned into an
        // empty string.
        String groupId = streamBean.getGroup_id() != 0L ? String.valueOf(streamBean.getGroup_id()) : "";
        String title = streamBean.getTitle() != null ? streamBean.getTitle() : "";
        ImpressionItemHolder impressionHolder = ImpressionItemUtils.castImpressionHolder(holder1);
        if (impressionHolder != null) {
            // Re-initializing on every bind makes a reused holder report the new item, not the one
            // it showed before.
            impressionHolder.initImpression(105, groupId, title, "");
        }

        // resumeItemImpression ignores a null holder; a non-null one also clears impressionPaused.
        resumeItemImpression(impressionHolder);
    }

    @Override
    public int getGeneralItemCount() {
        return streamList == null ? 0 : streamList.size();
    }

    @Override
    protected int getGeneralItemType(int position) {
        // Cell type 0 maps to view type 0 (card); every other cell type maps to 1 (grid cell).
        final int type = streamList.get(position).getCell_type();
        if (type == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        // Every item takes a single span.
        return 1;
    }

    @Override
    protected void onBindGeneralViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns ImpressionViewHolder
        // subclasses.
        bindItemViewHolder((ImpressionViewHolder) holder, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Holders that carry several impression items are handled first, with a single holder as
        // fallback. Each is paused before it is cleared, so the recorder stops tracking it before
        // its data is wiped.
        List<ImpressionItemHolder> impressionItemHolders = ImpressionItemUtils.castMultiImpressionHolder(holder);
        if (!CollectionUtils.isEmpty(impressionItemHolders)) {
            for (ImpressionItemHolder impressionItemHolder : impressionItemHolders) {
                pauseItemImpression(impressionItemHolder);
                impressionItemHolder.clearImpression();
            }
        } else {
            ImpressionItemHolder impressionHolder = ImpressionItemUtils.castImpressionHolder(holder);
            if (impressionHolder != null) {
                pauseItemImpression(impressionHolder);
                impressionHolder.clearImpression();
            }
        }
    }

    @Override
    public boolean isImpressionItemVisible(int position, ImpressionItemHolder holder) {
        // Position and holder are ignored, so every item counts as visible exactly when the list
        // does.
        return impressionVisible && isImpressionListVisible();
    }

    @Override
    public boolean isImpressionListVisible() {
        // A null or empty list counts as not visible even when the flag is set.
        return impressionVisible && (streamList != null && streamList.size() > 0);
    }

    public void resumeImpression() {
        impressionVisible = true;
        resumeAllImpression();
    }

    public void pauseImpression() {
        impressionVisible = false;
        pauseAllImpression();
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolderList() {
        // Returns null when there is no owner RecyclerView.
        if (mOwnerRecyclerView == null) {
            return null;
        }
        List<ImpressionItemHolder> impressionItemHolderList = new ArrayList<>();
        // Only children currently attached to the RecyclerView are collected, so recycled
        // off-screen items are left out.
        final int childCount = mOwnerRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = mOwnerRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = RecyclerViewUtils.getViewHolder(mOwnerRecyclerView, childAt);
            List<ImpressionItemHolder> impressionItemHolders = ImpressionItemUtils.castMultiImpressionHolder(childViewHolder);
            if (!CollectionUtils.isEmpty(impressionItemHolders)) {
                impressionItemHolderList.addAll(impressionItemHolders);
            } else {
                ImpressionItemHolder impressionItemHolder = ImpressionItemUtils.castImpressionHolder(childViewHolder);
                if (impressionItemHolder != null) {
                    impressionItemHolderList.add(impressionItemHolder);
                }
            }
        }
        return impressionItemHolderList;
    }

    @Override
    public IImpressionRecorder getImpressionRecorder() {
        // Created on first use and cached for the adapter's lifetime.
        if (impressionRecorder == null) {
            impressionRecorder = ImpressionHelper.getImpressionRecorder(51, "video");
        }
        return impressionRecorder;
    }

    private void ensureRecorder() {
        if (impressionRecorder == null) {
            impressionRecorder = getImpressionRecorder();
        }
    }

    private void resumeItemImpression(ImpressionItemHolder impressionItemHolder) {
        ensureRecorder();
        if (impressionRecorder != null && impressionItemHolder != null) {
            impressionRecorder.resumeImpression(impressionItemHolder);
            // Any single resume marks the adapter as unpaused, so the next pauseAllImpression
            // actually runs.
            impressionPaused = false;
        }
    }

    private void pauseItemImpression(ImpressionItemHolder impressionItemHolder) {
        ensureRecorder();
        if (impressionRecorder != null && impressionItemHolder != null) {
            impressionRecorder.pauseImpression(impressionItemHolder);
        }
    }

    private void resumeAllImpression() {
        ensureRecorder();
        if (impressionRecorder != null) {
            impressionRecorder.resumeAllImpression(this);
            impressionPaused = false;
        }
    }

    private void pauseAllImpression() {
        // Returns early when already paused, or when nothing has been resumed since construction.
        if (impressionPaused) {
            return;
        }

        ensureRecorder();
        if (impressionRecorder != null) {
            impressionRecorder.pauseAllImpression(this);
            impressionPaused = true;
        }
    }

    public static class ImpressionViewHolder extends RecyclerView.ViewHolder implements IImpressionItem {


        /**
         * Created lazily once per view holder and kept across recycling; bind and recycle reset
         * its contents through initImpression and clearImpression.
         */
        private ImpressionItemHolder impressionHolder;

        public ImpressionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public ImpressionItemHolder getImpressionHolder() {
            if (impressionHolder == null) {
                impressionHolder = new ImpressionItemHolder();
            }
            return impressionHolder;
        }
    }

    public static final class GridVideoViewHolder extends ImpressionViewHolder {
        /**
         * Refers to the same view as the inherited itemView, so the focus listener below can use
         * it.
         */
        public View itemView;
        public AsyncImageView coverImage;
        public View playFlag;
        public TextView hintText;
        TextView titleText;

        public GridVideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = itemView.findViewById(R.id.aiv_item_img);
            playFlag = itemView.findViewById(R.id.iv_play_flag);
            hintText = itemView.findViewById(R.id.tv_hint);
            titleText = itemView.findViewById(R.id.text_title);
            // The play icon shows only while the cell has focus; losing focus hides it and also
            // clears the selected state.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        UIUtils.setViewVisibility(playFlag, View.VISIBLE);
                    } else {
                        UIUtils.setViewVisibility(playFlag, View.GONE);
                        itemView.setSelected(false);
                    }
                }
            });
        }
    }

    public static final class LatestViewHolder extends ImpressionViewHolder {

        public LatestViewHolder(View itemView) {
            super(itemView);
            // The card's selected state follows focus; the instanceof check guards the cast.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (itemView instanceof ChannelCardView) {
                        ((ChannelCardView) itemView).setSelectedState(hasFocus);
                    }
                }
            });
        }
    }
}
