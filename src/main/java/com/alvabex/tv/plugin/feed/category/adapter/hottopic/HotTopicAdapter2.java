/*
 * Drives a RecyclerView list of hot topics: a ranked list of normal rows, an optional pinned top
 * row at index 0, and a closing "no more" footer. setHotTopics copies the topics and appends one
 * empty item, and getGeneralItemType maps positions to the three holder kinds from that list. The
 * int selectedPosition is shared by binding, payload rebinds, setSelectedPosition, the holders'
 * focus listeners and their delayed runnables, so each of them repaints the same "playing" row.
 * darkMode is read at bind time and at footer creation, so setDarkMode only affects rows bound or
 * created afterwards.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget;
import com.alvabex.tv.plugin.library.common.widget.FadingTextView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter2 extends AbsHeaderFooterAdapter<RecyclerView.ViewHolder> implements BillBoardTabPresenter {
    /**
     * Caller's topics plus one trailing empty HotTopic, so the footer is always at size() - 1;
     * null until the first setHotTopics call.
     */
    List<HotTopic> topics;
    HotTopicClickListener listener;
    /**
     * View types returned by getGeneralItemType and switched on in onCreateGeneralViewHolder.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_NO_MORE = 1;
    private final int TYPE_TOP_TOPIC = 2;
    /**
     * Adapter position of the row shown as playing; the default 0 is the top-topic slot when index
     * 0 holds one.
     */
    int selectedPosition = 0;
    /**
     * Picks the secondary rank icons, the heat-only message text and the dimmer footer color.
     */
    boolean darkMode = false;
    private String channelId;
    private ChannelUiConf uiConf;

    /**
     * Holders read mContext later, for example to load the rank font from assets.
     */
    public HotTopicAdapter2(Context mContext, String channelId, ChannelUiConf uiConf) {
        super(mContext);
        this.mContext = mContext;
        this.channelId = channelId;
        this.uiConf = uiConf;
    }

    @Override
    public void setHotTopics(List<HotTopic> topics) {
        // The list is created once and then reused; the argument's items are copied in, and the
        // argument list itself is not kept. It must not be null, because addAll is called on it.
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        this.topics.clear();
        // trailing empty item backs the "no more" footer
        HotTopic hotTopic = new HotTopic();

        // Real topics go first and the sentinel last. With an empty input the list holds only the
        // sentinel, so the count is 1 and index 0 is the footer.
        this.topics.addAll(topics);
        this.topics.add(hotTopic);
        // The positions of every row can shift, so the whole list is refreshed.
        notifyDataSetChanged();
    }
    @Override
    public void updateVideoCount(List<StreamBean> streamBeanList, long hotTopicId){
        // With no owner view there is nothing to scan, and the count is not stored on the topic
        // either.
        if (mOwnerRecyclerView == null) {
            return;
        }
        // Only the visible range is searched, so a topic scrolled out of view keeps its old video
        // count.
        int start = getFirstVisiblePosition(mOwnerRecyclerView);
        int end = getLastVisiblePosition(mOwnerRecyclerView);
        for (int i = start; i <= end; i++) {
            // The footer index ends the scan because the sentinel has no topic data.
            if (i == topics.size() - 1) {
                break;
            }
            // Negative indices are skipped, and any index past the list ends the loop.
            if (i >= 0) {
                if (i < topics.size()) {
                    HotTopic targetTopic = topics.get(i);
                    if (targetTopic != null && targetTopic.getHot_id() == hotTopicId) {
                        // The count is the size of the given list; for example, 12 streams later
                        // render as "共12个视频" in light mode.
                        targetTopic.setVideoNumber(streamBeanList.size());
                        RecyclerView.ViewHolder viewholder = mOwnerRecyclerView.findViewHolderForLayoutPosition(i);
                        // This checks for the nested HotTopicViewHolder that this adapter creates.
                        // The count is always stored on the topic, so the next bind still shows it.
                        if (viewholder != null && viewholder instanceof HotTopicViewHolder) {
                            HotTopicViewHolder holder = (HotTopicViewHolder) viewholder;
                            holder.msgText.setText(topicMessage(targetTopic));
                        }
                        // Only the first visible topic with a matching id is updated.
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        // Normal rows get uiConf so their icons and border can be greyed; any type other than
        // normal or top falls through to the footer.
        if (viewType == TYPE_NORMAL) {
            return new HotTopicViewHolder(
                    ViewPreLoadFacade.getView(R.layout.item_hot_topic_new, parent, mContext, false),
                    uiConf
            );
        }else if (viewType == TYPE_TOP_TOPIC) {
            return new TopTopicViewHolder(
                    ViewPreLoadFacade.getView(R.layout.item_hot_top_topic_new, parent, mContext, false)
            );
        }else {
            return new NoMoreViewHolder(
                    ViewPreLoadFacade.getView(R.layout.no_more_hot_scene, parent, mContext, false)
            );
        }
    }

    @Override
    protected void onBindGeneralViewHolder(final RecyclerView.ViewHolder viewHolderIn, int position) {
        // Positions outside the list are ignored instead of indexing topics.
        if (position < 0 || position > topics.size()) {
            return;
        }
        // Dispatch follows the holder class created for the view type, not the type number.
        if (viewHolderIn instanceof HotTopicViewHolder) {
            bindTopicItem((HotTopicViewHolder) viewHolderIn, position);
        } else if (viewHolderIn instanceof TopTopicViewHolder) {
            bindTopTopic((TopTopicViewHolder) viewHolderIn);
        } else {
            bindNoMore((NoMoreViewHolder) viewHolderIn);
        }
    }
    private void bindTopicItem(HotTopicViewHolder viewHolder, int position) {
        HotTopic topic = topics.get(position);
        if (topic == null) {
            return;
        }
        // The show event is reported on every bind, so rebinding after a scroll reports it again.
        HotTopicReporter.reportHotEventShow(topic);
        viewHolder.position = position;
        // Top three ranks use icons and the rest use numbers. With a top topic at index 0,
        // startPosition is 1 and the limit is 4, so positions 1–3 get icons 1–3 and position 4
        // shows "4". Without one, positions 0–2 get icons and position 3 shows "4".
        int rankOrTopLimit = 3;
        int startPosition = 0;
        // Index 0 counts as a top topic here only if it is flagged and carries at least one
        // stream.
        boolean hasTopic = (topics != null && topics.size() > 0 && topics.get(0).isTopTopic() && topics.get(0).getStreamBeanList() != null && topics.get(0).getStreamBeanList().size() > 0);
        if (hasTopic) {
            startPosition = 1;
            rankOrTopLimit = rankOrTopLimit + startPosition;
        }
        if (position < rankOrTopLimit) {
            if (darkMode) {
                if (position == startPosition){
                    viewHolder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_1_secondary));
                } else if (position == startPosition + 1){
                    viewHolder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_2_secondary));
                }else if (position == startPosition + 2){
                    viewHolder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_3_secondary));
                }
            }else {
                if (position == startPosition){
                    viewHolder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_1));
                } else if (position == startPosition + 1){
                    viewHolder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_2));
                }else if (position == startPosition + 2){
                    viewHolder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_3));
                }
            }
            UIUtils.setViewVisibility(viewHolder.rankIcon, View.VISIBLE);
            UIUtils.setViewVisibility(viewHolder.rankText, View.GONE);
        } else {
            // When index 0 is a top topic the position is already the rank, otherwise one is
            // added, so the fourth-ranked row always reads "4".
            int rankPosition = hasTopic ?  position : position + 1;
            viewHolder.rankText.setText(String.valueOf(rankPosition));
            UIUtils.setViewVisibility(viewHolder.rankText, View.VISIBLE);
            UIUtils.setViewVisibility(viewHolder.rankIcon, View.GONE);
        }

        // Label codes 1, 3, 4, 5, 7 and 8 each pick a badge drawable; 0 and any other code leave
        // the badge hidden.
        if (topic.getLabel() != 0) {
            UIUtils.setViewVisibility(viewHolder.markIcon, View.VISIBLE);
            switch (topic.getLabel()) {
                case 1:
                    viewHolder.markIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_new));
                    break;
                case 3:
                    viewHolder.markIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_hot));
                    break;
                case 4:
                    viewHolder.markIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_boom));
                    break;
                case 5:
                    viewHolder.markIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_first_publish));
                    break;
                case 7:
                    viewHolder.markIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_same_city));
                    break;
                case 8:
                    viewHolder.markIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_exclusive));
                    break;
                default:
                    UIUtils.setViewVisibility(viewHolder.markIcon, View.GONE);
                    break;
            }
        } else {
            UIUtils.setViewVisibility(viewHolder.markIcon, View.GONE);
        }
        // The selected row plays the Lottie indicator, shows the select background, and bolds and
        // brightens its title.
        if (position == selectedPosition) {
            UIUtils.setViewVisibility(viewHolder.playingStatus, View.VISIBLE);
            viewHolder.playingStatus.playAnimation();
            UIUtils.setViewVisibility(viewHolder.selectBg, View.VISIBLE);
            viewHolder.titleView.setTextBold(true);
            viewHolder.setTitleState(true, true);
            viewHolder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
            // Title width depends on the badge. Selected rows get 145dp for labels 5, 7 and 8,
            // 158.5dp for other labels, and 176dp with no badge; unselected rows get 168, 179 and
            // 195dp.
            if (topic.getLabel() != 0 && (7 == topic.getLabel() || 5 == topic.getLabel() || 8 == topic.getLabel())) {
                viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(145f));
            }else {
                if (topic.getLabel() != 0) {
                    viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(158.5f));
                }else {
                    viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(176f));
                }
            }
        } else {
            UIUtils.setViewVisibility(viewHolder.playingStatus, View.GONE);
            viewHolder.playingStatus.cancelAnimation();
            viewHolder.titleView.setTextBold(false);
            viewHolder.setTitleState(false, true);
            viewHolder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
            if (topic.getLabel() != 0 && (7 == topic.getLabel() || 5 == topic.getLabel() || 8 == topic.getLabel())) {
                viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(168f));
            }else {
                if (topic.getLabel() != 0) {
                    viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(179f));
                }else {
                    viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(195f));
                }
            }
        }
        // Title and message are set last, after the width limits that govern their fading and
        // marquee.
        viewHolder.titleView.setText(topic.getHot_name());
        viewHolder.msgText.setText(topicMessage(topic));
    }

    private String topicMessage(HotTopic topic) {
        // The ternary binds first, so darkMode returns only the formatted heat. Light mode joins
        // the formatted count with the video total, for example "<count>  ·  共12个视频".
        return darkMode ? NumberFormatUtils.formatHeat(topic.getHot_level()) : NumberFormatUtils.formatCount(topic.getHot_level()) + "  ·  共" + topic.getVideoNumber() + "个视频";
    }

    private void bindTopTopic(TopTopicViewHolder viewHolder) {
        // Only index 0 can have the top type, so the topic is always read from there.
        HotTopic topic = topics.get(0);
        if (viewHolder != null && topic.isTopTopic()) {
            HotTopicReporter.reportHotEventTopShow(topic);
            // Position 0 being selected means the top topic is the one playing.
            if (selectedPosition == 0) {
                UIUtils.setViewVisibility(viewHolder.playingStatus, View.VISIBLE);
                viewHolder.titleView.setTextBold(true);
                viewHolder.playingStatus.playAnimation();
                viewHolder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
                viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(176f));
            } else {
                UIUtils.setViewVisibility(viewHolder.playingStatus, View.GONE);
                viewHolder.titleView.setTextBold(false);
                viewHolder.playingStatus.cancelAnimation();
                viewHolder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                viewHolder.titleView.setMaxWidth(VUIUtils.dp2px(195f));
            }
            viewHolder.titleView.setText(topic.getHot_name());
        }
    }
    private void bindNoMore(NoMoreViewHolder viewHolder) {
        UIUtils.setViewVisibility(viewHolder.itemView, View.VISIBLE);
    }

    @Override
    protected void onBindGeneralViewHolderPayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payload rebinds refresh only the selection look and ignore the payload contents; text,
        // rank and badge keep their last bound values.
        if (holder instanceof HotTopicViewHolder) {
            ((HotTopicViewHolder) holder).updateSelection(position == selectedPosition, position);
        }else if (holder instanceof TopTopicViewHolder) {
            ((TopTopicViewHolder) holder).updateSelectState(selectedPosition == 0);
        }
    }

    @Override
    protected int getGeneralSpanSize(int viewType) {
        // Each item takes a single span.
        return 1;
    }

    @Override
    protected int getGeneralItemCount() {
        // The count includes the footer sentinel, and is 0 before any topics are set.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void setSelectedPosition(int position) {
        // The field is written before any holder is touched, because updateSelection and the
        // delayed runnables compare against it.
        int old = selectedPosition;
        selectedPosition = position;
        // The old row is found by layout position; if it is off-screen the lookup gives null and
        // neither update branch runs.
        RecyclerView.ViewHolder oldViewHolder = mOwnerRecyclerView.findViewHolderForLayoutPosition(old);
        // If the old position was the footer, the method returns here, and the visible rows are
        // not repainted.
        if(oldViewHolder instanceof NoMoreViewHolder){
            return;
        }
        // The old row is deselected unless the same position is chosen again.
        if (oldViewHolder instanceof HotTopicViewHolder) {
            ((HotTopicViewHolder) oldViewHolder).updateSelection(old == position, old);
        }else if (oldViewHolder instanceof TopTopicViewHolder) {
            ((TopTopicViewHolder) oldViewHolder).updateSelectState(position == 0);
        }
        if (mOwnerRecyclerView != null) {
            int start = getFirstVisiblePosition(mOwnerRecyclerView);
            int end = getLastVisiblePosition(mOwnerRecyclerView);
            // Visible rows are repainted directly instead of through notify calls, stopping at the
            // footer. The newly selected row's updateSelection(true) also posts the focus request.
            for (int i = start; i <= end; i++) {
                if (i == topics.size() - 1) {
                    break;
                }
                RecyclerView.ViewHolder holder = mOwnerRecyclerView.findViewHolderForLayoutPosition(i);
                if (holder instanceof HotTopicViewHolder) {
                    ((HotTopicViewHolder) holder).updateSelection(selectedPosition == i, i);
                }else if (holder instanceof TopTopicViewHolder) {
                    ((TopTopicViewHolder) holder).updateSelectState(selectedPosition == 0);
                }
            }
        }
    }

    @Override
    public void setSelectListener(HotTopicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Normal ranked row with rank icon or number, label badge, title, message and playing
     * indicator; it reads the adapter's topics, selectedPosition and listener directly.
     */
    public final class HotTopicViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView playingStatus;
        public FadingTextView titleView;
        public ImageView rankIcon;
        public TextView rankText;
        public ImageView markIcon;
        public TextView msgText;
        /**
         * Set on each bind; the focus listener uses it to report the focused topic and to compare
         * with selectedPosition.
         */
        int position = 0;
        View selectBg;
        View focusBg;
        public HotTopicViewHolder(View itemView, ChannelUiConf channelUiConf) {
            super(itemView);
            ((ShadowRelativeLayout) itemView).mIgnoreSelectDrawBorder = true;
            playingStatus = itemView.findViewById(R.id.playing_status);
            titleView = itemView.findViewById(R.id.tv_topic_title);
            rankIcon = itemView.findViewById(R.id.icon_hot_topic_rank);
            rankText = itemView.findViewById(R.id.tv_hot_topic_rank);
            // The rank font is loaded from assets for each holder created.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "newFont.ttf");
            rankText.setTypeface(typeface);

            markIcon = itemView.findViewById(R.id.img_topic_mark);
            msgText = itemView.findViewById(R.id.tv_topic_msg);

            selectBg = itemView.findViewById(R.id.select_bg);
            focusBg = itemView.findViewById(R.id.focus_bg);

            // No ellipsis until focus or selection turns on the marquee.
            titleView.setTextEllipsize(null);

            titleView.setFadingEdgeEnable(true);
            titleView.setCustomFadingEdgeLength(VUIUtils.dp2px(20f));
            titleView.setFadingEdges(false, true);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, final boolean focused) {
                    // Focus is reported with the bound position, only while that position is
                    // inside the list.
                    if (focused) {
                        if (listener != null && topics != null && position < topics.size()) {
                            listener.onTopicFocused(position, topics.get(position));
                        }
                    }
                    // While focused, the message line is shown, the focus background replaces the
                    // select background, and the title scrolls.
                    if (focused) {
                        UIUtils.setViewVisibility(msgText, View.VISIBLE);
                        UIUtils.setViewVisibility(selectBg, View.GONE);
                        titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
                        UIUtils.setViewVisibility(focusBg, View.VISIBLE);
                        setTitleState(true, true);
                        UIUtils.setViewVisibility(focusBg, View.VISIBLE);
                        if (rankText != null && rankText.getVisibility() == View.VISIBLE) {
                            rankText.setTextColor(ResourcesKt.getResources().getColor(R.color.white_90));
                        }
                    } else {
                        UIUtils.setViewVisibility(msgText, View.GONE);
                        // After 30ms, if this row is still the selected one and has not regained
                        // focus, the select background and marquee come back. A focus that returns
                        // within the delay keeps the focused look.
                        mOwnerRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedPosition == position) {
                                    if (!view.hasFocus()) {
                                        UIUtils.setViewVisibility(selectBg, View.VISIBLE);
                                        titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    }
                                }
                            }
                        }, 30);
                        UIUtils.setViewVisibility(focusBg, View.GONE);
                        titleView.setSelected(false);
                        // This removes the marquee right away; a still-selected row gets it back
                        // from the delayed runnable above.
                        titleView.setTextEllipsize(null);
                        setTitleState(false, true);
                        UIUtils.setViewVisibility(focusBg, View.GONE);
                        rankText.setTextColor(ResourcesKt.getResources().getColor(R.color.white_50));
                    }
                    // The title stays bright when the row is focused or selected, and dim
                    // otherwise.
                    if (focused || selectedPosition == position){
                        titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
                    }
                    else{
                        titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                    }
                }
            });
            applyGreyFilter(channelUiConf);
        }

        void setTitleState(boolean focused, boolean scroll){
            // TextView scrolls a marquee only while selected, so selection is set here in every
            // state; the flags go to the FadingTextView edge setting.
            titleView.setSelected(true);
            titleView.setFadingEdges(focused, scroll);
            titleView.setFadingEdgeEnable(true);
        }

        private void applyGreyFilter(ChannelUiConf uiConf) {
            // Greying happens only when a config exists and asks for it; it covers both icons, and
            // the border if the item view is a ChannelUiTarget.
            if(uiConf == null) return;
            if (!uiConf.needGrey) return;

            ChannelStyleUtils.applyImageGray(uiConf, rankIcon);
            ChannelStyleUtils.applyImageGray(uiConf, markIcon);

            if(itemView instanceof ChannelUiTarget){
                ChannelStyleUtils.applyBorderDefault(uiConf, (ChannelUiTarget)itemView);
            }

        }

        public void updateSelection(boolean selected, int position) {

            // Positions outside the list are ignored, since the topic's label decides the title
            // width.
            if(position<0||position>=topics.size()){
                return;
            }
            HotTopic topic = topics.get(position);
            if (selected) {
                // After 30ms the row takes focus only if the list still holds focus and the
                // selection is unchanged, so selecting while focus is elsewhere does not pull
                // focus in.
                mOwnerRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOwnerRecyclerView.hasFocus() && selectedPosition == position) {
                            itemView.requestFocus();
                        }
                    }
                }, 30);
                // Uses the same selected widths as bindTopicItem: 145dp, 158.5dp or 176dp by
                // label.
                if (topic.getLabel() != 0 && (7 == topic.getLabel() || 5 == topic.getLabel() || 8 == topic.getLabel())) {
                    titleView.setMaxWidth(VUIUtils.dp2px(145f));
                }else {
                    if (topic.getLabel() != 0) {
                        titleView.setMaxWidth(VUIUtils.dp2px(158.5f));
                    }else {
                        titleView.setMaxWidth(VUIUtils.dp2px(176f));
                    }
                }
                UIUtils.setViewVisibility(playingStatus, View.VISIBLE);
                playingStatus.playAnimation();
                itemView.setSelected(true);

                titleView.setTextBold(true);
                setTitleState(true, true);
                // A focused row shows its focus background instead; otherwise the select
                // background appears after 30ms if the row is still selected and unfocused.
                if (itemView.hasFocus()) {
                    UIUtils.setViewVisibility(selectBg, View.GONE);
                } else {
                    mOwnerRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedPosition == position) {
                                if (!itemView.hasFocus()) {
                                    UIUtils.setViewVisibility(selectBg, View.VISIBLE);
                                }
                            }
                        }
                    }, 30);
                }
                titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
            } else {
                titleView.setTextBold(false);
                setTitleState(false, true);
                UIUtils.setViewVisibility(playingStatus, View.GONE);
                UIUtils.setViewVisibility(selectBg, View.GONE);
                playingStatus.cancelAnimation();
                // Uses the same unselected widths as bindTopicItem: 168dp, 179dp or 195dp by
                // label.
                if (topic.getLabel() != 0 && (7 == topic.getLabel() || 5 == topic.getLabel() || 8 == topic.getLabel())) {
                    titleView.setMaxWidth(VUIUtils.dp2px(168f));
                }else{
                    if (topic.getLabel() != 0) {
                        titleView.setMaxWidth(VUIUtils.dp2px(179f));
                    }else {
                        titleView.setMaxWidth(VUIUtils.dp2px(195f));
                    }
                }
                titleView.setTextEllipsize(null);
                titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Pinned row at index 0 with only a title, a playing indicator and a select background; it has
     * no rank, badge or message.
     */
    public final class TopTopicViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView playingStatus;
        public FadingTextView titleView;

        public View selectBg;
        public TopTopicViewHolder(View itemView) {
            super(itemView);
            ((ShadowRelativeLayout) itemView).mIgnoreSelectDrawBorder = true;
            playingStatus = itemView.findViewById(R.id.playing_status);
            titleView = itemView.findViewById(R.id.tv_topic_title);
            titleView.setFadingEdgeEnable(true);
            titleView.setCustomFadingEdgeLength(VUIUtils.dp2px(20f));
            titleView.setFadingEdges(false, true);
            selectBg = itemView.findViewById(R.id.select_bg);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, final boolean focused) {
                    // Outside dark mode, focusing this row makes it the selected one by writing
                    // the field directly, without repainting other rows.
                    if(focused && !darkMode){
                        selectedPosition = 0;
                    }
                    if (focused) {
                        // Focus is reported as position 0 with the first topic.
                        if (listener != null && topics != null && topics.size() > 0) {
                            listener.onTopicFocused(0, topics.get(0));
                        }
                    }
                    if(!focused){
                        if (selectedPosition == 0) {
                            UIUtils.setViewVisibility(selectBg, View.VISIBLE);
                        }
                    }else {
                        UIUtils.setViewVisibility(selectBg, View.GONE);
                    }
                    // After 50ms, the captured focus flag and the current selection decide between
                    // bright scrolling text and dim static text.
                    mOwnerRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(focused || selectedPosition == 0){
                                titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
                                titleView.setFadingEdges(true, true);
                                titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
                            }
                            else{
                                titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                                titleView.setFadingEdges(false, true);
                                titleView.setTextEllipsize(null);
                            }
                        }
                    }, 50);
                }
            });
        }

        /**
         * Uses the same widths as an unlabeled normal row (176dp or 195dp). Unlike updateSelection
         * it never requests focus, and the select background appears at once when the row is
         * unfocused.
         */
        public void updateSelectState(boolean selected) {
            if (selected) {
                titleView.setTextBold(true);
                titleView.setMaxWidth(VUIUtils.dp2px(176f));
                UIUtils.setViewVisibility(playingStatus, View.VISIBLE);
                playingStatus.playAnimation();
                itemView.setSelected(true);
                if (itemView.hasFocus()) {
                    UIUtils.setViewVisibility(selectBg, View.GONE);
                } else {
                    UIUtils.setViewVisibility(selectBg, View.VISIBLE);
                }
                titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
            } else {
                UIUtils.setViewVisibility(playingStatus, View.GONE);
                UIUtils.setViewVisibility(selectBg, View.GONE);
                playingStatus.cancelAnimation();
                titleView.setTextBold(false);
                titleView.setMaxWidth(VUIUtils.dp2px(195f));
                titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
                itemView.setSelected(false);
            }

        }
    }

    /**
     * Footer row; its text color is chosen once from darkMode when the holder is created, so later
     * mode changes do not recolor it.
     */
    public final class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView noMoreText;
        public NoMoreViewHolder(View itemView) {
            super(itemView);
            noMoreText = itemView.findViewById(R.id.no_more_text);
            if(darkMode){
                noMoreText.setTextColor(ResourcesKt.getResources().getColor(R.color.white_30));
            }else {
                noMoreText.setTextColor(ResourcesKt.getResources().getColor(R.color.white_50));
            }
        }
    }

    @Override
    protected int getGeneralItemType(int position) {
        // The footer check comes first. For example, with five topics the size is 6, index 5 is
        // the footer, and index 0 is the top row only if flagged.
        if(position == topics.size() - 1){
            return TYPE_NO_MORE;
        }else {
            if (position == 0 && topics.size() > 0 && topics.get(position).isTopTopic()) {
                return TYPE_TOP_TOPIC;
            }
            return TYPE_NORMAL;
        }
    }

    /**
     * Nothing is refreshed here; the new mode shows when rows are next bound or created.
     */
    public void setDarkMode(boolean mode) {
        darkMode = mode;
    }
}
