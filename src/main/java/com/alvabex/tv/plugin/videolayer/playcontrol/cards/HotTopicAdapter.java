/*
 * Shows hot topics as cards in a RecyclerView through AbsHeaderFooterAdapter, which calls these
 * general-item hooks; every item has one view type and a span size of 1. setTopics filters and
 * copies the incoming list into topics, and bindHotTopic reads it by position to fill the cover,
 * rank, title and heat/video-count line and to report the item. Each view holder restyles its
 * texts on focus and, for positions within topics, passes focus to the optional
 * OnItemFocusListener.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends AbsHeaderFooterAdapter {

    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHotTopic((HotTopicViewHolder) holder, pos);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        // Every view type, including the 0 returned by getGeneralItemType, builds a hot-topic
        // holder.
        switch (viewType) {
            default:
                return createHotTopicViewHolder(parent, viewType);
        }
    }

    @Override
    protected int getGeneralItemType(int position) {
        return 0;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        return 1;
    }

    /**
     * Null until the first setTopics call; afterwards the same list instance is cleared and
     * refilled.
     */
    ArrayList<HotTopic> topics;

    public HotTopicAdapter(Context context) {
        super(context);
    }

    protected HotTopicViewHolder createHotTopicViewHolder(ViewGroup parent, int viewType) {
        return new HotTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_control_hot_topic, parent, false));
    }

    protected void bindHotTopic(HotTopicViewHolder holder, int position) {
        // Out-of-range positions or null entries return early, leaving the holder showing whatever
        // it was last bound to.
        if (topics == null || position >= topics.size()) {
            return;
        }
        HotTopic hotTopic = topics.get(position);
        if (hotTopic == null) {
            return;
        }
        // Reported on every bind, so rebinding after scrolling or notifyDataSetChanged reports the
        // topic again.
        PlayControlReporter.reportHotList(hotTopic.getHot_id(), hotTopic.getRealLabel(),
                hotTopic.getRank(), 0);
        holder.titleText.setText(hotTopic.getHot_name());
        int rank = hotTopic.getRank();
        // A rank of 3 shows as TOP3.
        holder.rankText.setText("TOP" + rank);
        String imageUrl = ImageBindUtils.INSTANCE.getHotTopicImageUrl(hotTopic);
        holder.coverImage.setUrl(imageUrl);
        // The line is the formatted heat followed by the video count: the stream list size when it
        // has entries, otherwise getVideoNumber, so 5 streams give 5 and an empty list with video
        // number 12 gives 12.
        StringBuilder builder = new StringBuilder(NumberFormatUtils.formatHeat(hotTopic.getHot_level()));
        builder.append("  ·  共")
                .append(hotTopic.getStreamBeanList().size() > 0 ? hotTopic.getStreamBeanList().size() : hotTopic.getVideoNumber())
                .append("个视频");
        holder.descText.setText(builder.toString());
    }

    @Override
    protected int getGeneralItemCount() {
        if (topics == null) {
            return 0;
        }
        return topics.size();
    }

    public class HotTopicViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView coverImage;
        TextView titleText;
        TextView rankText;
        TextView descText;

        public HotTopicViewHolder(final View itemView) {
            super(itemView);
            if (itemView instanceof ShadowRelativeLayout) {
                ((ShadowRelativeLayout) itemView).setForceInvalidateWhenNeedUnion(true);
            }
            coverImage = itemView.findViewById(R.id.hot_topic_cover);
            rankText = itemView.findViewById(R.id.tv_topic_rank);
            rankText.getPaint().setFakeBoldText(true);
            titleText = itemView.findViewById(R.id.tv_topic_title);
            descText = itemView.findViewById(R.id.tv_topic_des);

            // Inflating with the RecyclerView as parent yields RecyclerView.LayoutParams, which
            // the margin cast relies on; each card is 278 dp wide with 18 dp after it.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = VUIUtils.dp2px(278);
            ((RecyclerView.LayoutParams)params).rightMargin = VUIUtils.dp2px(18);

            // The title starts unbolded to match the unfocused styling set below.
            titleText.getPaint().setFakeBoldText(false);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        // The range check keeps the listener from seeing a position outside
                        // topics, such as −1 when the holder has no layout position.
                        int position = getLayoutPosition();
                        if (focusListener != null && !CollectionUtils2.isEmpty(topics) && position < topics.size() && position >= 0) {
                            focusListener.onItemFocus(v, position);
                        }
                        titleText.setTextColor(ResourcesKt.getResColor(R.color.white_90));
                        descText.setTextColor(ResourcesKt.getResColor(R.color.white_70));
                        titleText.getPaint().setFakeBoldText(true);
                        // When needUnion reports true, the shadow layout is invalidated again 100
                        // ms after gaining focus.
                        if (FocusDrawableUtilsKt.needUnion()) {
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (itemView instanceof ShadowRelativeLayout) {
                                        ((ShadowRelativeLayout) itemView).invalidate();
                                    }
                                }
                            }, 100);
                        }
                    } else {
                        // Unfocused cards use dimmer colors and a regular-weight title.
                        titleText.setTextColor(ResourcesKt.getResColor(R.color.white_70));
                        descText.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                        titleText.getPaint().setFakeBoldText(false);
                    }
                    // Fake-bold is a Paint flag, so both views are invalidated to redraw with the
                    // new weight and colors.
                    titleText.invalidate();
                    descText.invalidate();
                }
            });
        }

    }

    /**
     * Receives the focused card view and its index in topics.
     */
    public interface OnItemFocusListener {
        void onItemFocus(View view, int position);
    }

    OnItemFocusListener focusListener;

    /**
     * Null or empty input returns before touching the current topics, so the old list stays shown
     * and no change is notified.
     */
    public void setTopics(List<HotTopic> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        if (CollectionUtils2.isEmpty(topics)) {
            return;
        }
        // A trailing placeholder with zero hot and billboard ids and an empty name is removed from
        // the caller's own list; after copying, a leading top topic is dropped too, so [top, A, B,
        // placeholder] becomes [A, B].
        HotTopic lastItem = topics.get(topics.size() - 1);
        if (lastItem != null
                && lastItem.getHot_id() == 0l
                && lastItem.getBillboard_id() == 0l
                && TextUtils.isEmpty(lastItem.getHot_name())) {
            topics.remove(topics.size() - 1);
        }
        this.topics.clear();
        this.topics.addAll(topics);
        if (this.topics.size() > 0) {
            HotTopic firstItem = this.topics.get(0);
            if (firstItem != null && firstItem.isTopTopic()) {
                this.topics.remove(0);
            }
        }
        notifyDataSetChanged();
    }

    public void setFocusListener(OnItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }


    private int selectedPosition = 0;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Returns null for positions outside topics or before any topics are set.
     */
    public HotTopic getTopic(int position) {
        if (topics != null && position >= 0 && position < topics.size()) {
            return topics.get(position);
        }
        return null;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it bypass
     * notifyDataSetChanged.
     */
    public ArrayList<HotTopic> getTopics() {
        return topics;
    }
}
