/*
 * Renders a channel's StreamBean list as video cards in a recycler view, with impression tracking
 * and one highlighted selected row. setStreams installs the list, and full binds pass through
 * bindItemAt into bindVideoItem, which fills the label, play-count text, image, title and
 * duration. Payload binds go to updateSelection, which only toggles the selected look;
 * setSelectedPosition triggers those binds for visible rows. Every item uses view type 0, span
 * size 1 and the item_feed_video layout, and impressions are tagged with the channel id.
 */
package com.alvabex.tv.plugin.feed.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.impression.ImpressionItemUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TvExtra;
import com.alvabex.tv.plugin.library.common.model.VideoDetailInfoBean;
import com.alvabex.tv.plugin.library.common.ui.digg.DiggTexts;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget;
import com.alvabex.tv.plugin.library.common.widget.FocusShadowConfig;
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter;
import com.alvabex.tv.plugin.library.common.widget.PlayingView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.List;

public class CategoryStreamAdapter extends ImpressionRecyclerAdapter {

    private String channelId;
    private Context context;
    private ChannelUiConf uiConf;
    /**
     * Index of the highlighted row, -1 for none; it is compared against each bound position.
     */
    private int selectedPosition = -1;

    public CategoryStreamAdapter(Context context, String channelId, ChannelUiConf uiConf) {
        super(context);
        this.channelId = channelId;
        this.context = context;
        this.uiConf = uiConf;
    }

    @Override
    protected void bindItem(ImpressionViewHolder holder, Object originItem) {
        // Items are cast without a check, so anything other than a StreamBean in items fails here.
        StreamBean item = (StreamBean) originItem;
        bindStreamItem(holder, item);
    }

    protected void bindStreamItem(ImpressionViewHolder holder, StreamBean item) {
        // A zero group id and a null title become empty strings before initImpression.
        String groupId = item.getGroup_id() != 0 ? String.valueOf(item.getGroup_id()) : "";
        String logPb = item.getTitle() != null ? item.getTitle() : "";

        ImpressionItemHolder impressionHolder = ImpressionItemUtils.castImpressionHolder(holder);
        if (impressionHolder != null) {
            impressionHolder.initImpression(1, groupId, logPb, "");
        }
        resumeImpression(impressionHolder);

    }

    @Override
    protected String getImpressionTag() {
        return channelId;
    }

    public void setSelectedPosition(int position) {
        // The field always changes, but rows are redrawn only while the list is idle and not
        // computing layout; otherwise the new selection shows at the next bind. Example: visible
        // rows 2 to 5 while idle notify 2, 3, 4 and 5 with the Object.class payload.
        this.selectedPosition = position;
        if (mOwnerRecyclerView != null) {
            int first = getFirstVisiblePosition(mOwnerRecyclerView);
            int last = getLastVisiblePosition(mOwnerRecyclerView);
            if (mOwnerRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE &&
                    !mOwnerRecyclerView.isComputingLayout()) {
                while (first <= last) {
                    notifyItemChanged(first++, Object.class);
                }
            }
        }
    }

    public void clearSelectedPosition() {
        this.selectedPosition = -1;
    }

    @Override
    protected int getImpressionType() {
        return 1;
    }

    @Override
    protected int getGeneralItemCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setStreams(List<StreamBean> items) {
        // A null argument leaves the current list in place. Otherwise the given list object itself
        // is kept and the whole data set is rebound.
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }


    public int getStreamCount() {
        return getGeneralItemCount();
    }

    @Override
    protected int getGeneralSpanSize(int viewType) {
        return 1;
    }

    @Override
    protected int getGeneralItemType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemAt((ImpressionViewHolder) holder, position);
    }

    @Override
    protected void onBindGeneralViewHolderPayloads(RecyclerView.ViewHolder holder, int position, List payloads) {
        updateSelection((ImpressionViewHolder) holder, position, payloads);
    }

    protected ImpressionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Views come through ViewPreLoadFacade, and uiConf styling is applied once when the holder
        // is created, not on each bind.
        return new VideoViewHolder(ViewPreLoadFacade.getView(R.layout.item_feed_video, parent, context, false), uiConf, context);
    }

    private void bindVideoItem(VideoViewHolder holder, StreamBean item, int position) {
        if (null == item) {
            return;
        }
        TvExtra tvExtra = item.getTvExtra();
        // The top label shows only when its name is non-empty. The colour is applied only for
        // values starting with "#", such as "#FF3300"; otherwise the text colour is left as it
        // was.
        if (tvExtra != null && !TextUtils.isEmpty(item.getTvExtra().getTvTopLabelName())) {
            String color = item.getTvExtra().getTvTopLabelColor();
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                holder.labelView.setTextColor(Color.parseColor(color));
            }
            holder.labelView.setText(item.getTvExtra().getTvTopLabelName());
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            // Cleared and hidden so a recycled card does not keep the previous item's label.
            holder.labelView.setText("");
            holder.labelView.setVisibility(View.GONE);
        }

        VideoDetailInfoBean videoDetailInfo = item.getVideo_detail_info();
        // Either ad flag makes the card an ad. Ads get the fixed ad text in the count row, ad
        // image binding and a duration used without scaling.
        boolean isAd = item.isEcommerceAd || item.isNormalFeedAd;
        if (isAd) {
            holder.playCountView.setText("广告");
            holder.playCountView.setVisibility(View.VISIBLE);
        } else {
            // When watch counts are hidden, the count row is removed and the description takes 3
            // centred lines instead of 2 at the top.
            if (WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
                holder.descView.setMaxLines(3);
                holder.descView.setGravity(Gravity.CENTER_VERTICAL);
                holder.playCountView.setVisibility(View.GONE);
            } else {
                // These are the defaults for a visible count row; the video-type branches below
                // may replace the empty text.
                holder.playCountView.setVisibility(View.VISIBLE);
                holder.playCountView.setText("");
                holder.descView.setGravity(Gravity.TOP);
                holder.descView.setMaxLines(2);
                // Type 1 with detail info shows the formatted watch count followed by the
                // view-count suffix.
                if (item.businessModel.videoType == 1 && videoDetailInfo != null) {
                    holder.descView.setGravity(Gravity.TOP);
                    holder.descView.setMaxLines(2);
                    String description = NumberFormatUtils.formatCountChinese(videoDetailInfo.getVideo_watch_count()) + "次观看";
                    holder.playCountView.setText(description);
                }
                if (item.businessModel.videoType == 3) {
                    if (item.getAction() != null) {
                        long diggCount = item.getAction().getDigg_count();
                        // Type 3 shows likes unless banDigg is 1, and a zero count shows the
                        // generic like word instead of a number. With likes banned, the count row
                        // is hidden and the description gets 3 centred lines. Type 3 with no
                        // action keeps the defaults set above.
                        if (item.banDigg != 1) {
                            if (diggCount == 0) {
                                holder.playCountView.setText(DiggTexts.getLikeWord());
                            } else {
                                String description = NumberFormatUtils.formatCountChinese(item.getAction().getDigg_count()) + "人点赞";
                                holder.playCountView.setText(description);
                            }
                            holder.descView.setGravity(Gravity.TOP);
                            holder.descView.setMaxLines(2);
                            UIUtils.setViewVisibility(holder.playCountView, View.VISIBLE);
                        } else {
                            holder.playCountView.setText("");
                            holder.descView.setGravity(Gravity.CENTER_VERTICAL);
                            holder.descView.setMaxLines(3);
                            UIUtils.setViewVisibility(holder.playCountView, View.GONE);
                        }
                    }
                }
            }
        }

        if (isAd) {
            // Type 3 ads get a blurred cover through the lazily inflated cover view, with the blur
            // radius read from plugin settings. All three image paths bind at 130 by 73.5 dp.
            if (item.businessModel.videoType == 3) {
                ImageBindUtils.INSTANCE.bindFeedAdGaussCoverImage(item, true, holder.imageView, holder.getCoverImage(), 3, VUIUtils.dp2px(130.0f),
                        VUIUtils.dp2px(73.5f),
                        PluginSettings.inst().mOtherPageSceneAdBlurRadius.get());
            } else {
                // Clears the image tag and hides any cover view left from an earlier type 3 ad
                // bound to this holder.
                holder.imageView.setTag(null);
                UIUtils.setViewVisibility(holder.coverImage, View.GONE);
                ImageBindUtils.INSTANCE.bindLongVideoImage(item, holder.imageView, VUIUtils.dp2px(130.0f),
                        VUIUtils.dp2px(73.5f), 1);
            }
        } else {
            // Non-ad images are stretched with FIT_XY, and the cover view is hidden.
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) holder.imageView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            UIUtils.setViewVisibility(holder.coverImage, View.GONE);
            ImageBindUtils.bindImageByVideoType(item, holder.imageView, VUIUtils.dp2px(130.0f),
                    VUIUtils.dp2px(73.5f), 3, 0);
        }
        // A null title becomes an empty string, and one trailing space is always appended.
        String desc = (item.getTitle() != null ? item.getTitle() : "") + " ";
        holder.descView.setVisibility(View.VISIBLE);
        holder.descView.setText(desc);
        holder.setSelectedState(position == selectedPosition);
        // Type 1 and ad durations are formatted as given. Other durations are divided by 1000
        // first, so 90000 becomes 90 before formatting.
        if (item.businessModel.videoType == 1 || isAd) {
            holder.durationView.setText(NumberFormatUtils.formatDuration(item.getVideo_duration()));
        } else {
            holder.durationView.setText(NumberFormatUtils.formatDuration(item.getVideo_duration() / 1000));
        }
    }

    protected void updateSelection(ImpressionViewHolder holder, int position, List<Object> payloads) {
        // Payload binds only toggle selection and leave the rest of the card as it was last fully
        // bound.
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        viewHolder.setSelectedState(position == selectedPosition);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // Resets the selected look so a reused holder starts unselected.
            viewHolder.setSelectedState(false);
        }
    }


    @Override
    protected void bindItemAt(ImpressionViewHolder holder, int position) {
        super.bindItemAt(holder, position);
        // super.bindItemAt always runs first. The video fields are filled only for an in-range
        // position and a VideoViewHolder.
        if (position < 0 || position >= items.size() || !(holder instanceof VideoViewHolder)) {
            return;
        }

        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        StreamBean item = (StreamBean) items.get(position);
        bindVideoItem(viewHolder, item, position);
    }

    /**
     * Holds a card's views. The cover view stays null until getCoverImage inflates its stub.
     */
    public static final class VideoViewHolder extends ImpressionViewHolder {
        public final TextView descView;
        public final TextView labelView;
        public final TextView playCountView;
        final AsyncImageView imageView;
        final TextView durationView;
        private final PlayingView playingView;
        private final ViewStub coverStub;
        AsyncImageView coverImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.stream_desc);
            imageView = itemView.findViewById(R.id.stream_item_image);
            durationView = itemView.findViewById(R.id.tv_time_length);
            playCountView = itemView.findViewById(R.id.stream_item_play_count);
            playingView = itemView.findViewById(R.id.playing_view);
            labelView = itemView.findViewById(R.id.tv_sv_label_hint);
            // Label text is always drawn bold.
            labelView.getPaint().setFakeBoldText(true);
            coverStub = itemView.findViewById(R.id.vertical_cover_image_stub);
        }

        public VideoViewHolder(View itemView, ChannelUiConf uiConf, Context context) {
            this(itemView);
            // Root views that implement FocusShadowConfig always show the focus shadow.
            if (itemView instanceof FocusShadowConfig) {
                ((FocusShadowConfig) itemView).setShowShadow(true);
            }
            applyUiConf(itemView, uiConf, context);
        }

        public void setSelectedState(boolean selected) {
            // A selected card shows the playing indicator and a bold title, and hides the duration
            // as INVISIBLE so the layout does not shift. An unselected card reverses each step.
            if (selected) {
                playingView.show();
                itemView.setSelected(true);
                UIUtils.setViewVisibility(durationView, View.INVISIBLE);
                descView.getPaint().setFakeBoldText(true);
            } else {
                playingView.hide();
                itemView.setSelected(false);
                descView.getPaint().setFakeBoldText(false);
                UIUtils.setViewVisibility(durationView, View.VISIBLE);
            }
        }


        public void applyUiConf(View itemView, ChannelUiConf uiConf, Context context) {
            // A null uiConf leaves the card with only its layout styling.
            if (uiConf == null) {
                return;
            }
            if (itemView instanceof ChannelUiTarget) {
                ChannelStyleUtils.applyBorderDefault(uiConf, (ChannelUiTarget) itemView);
            }
            // The border applies only to ChannelUiTarget roots. The focused-card colour and image
            // gray are applied to every card that has a config.
            ChannelStyleUtils.applyCardBgOnlyFocusedState(uiConf, itemView, ResourcesKt.getResColor(R.color.common_black_card_focused));
            ChannelStyleUtils.applyImageGray(uiConf, (ImageView) imageView);
        }


        public AsyncImageView getCoverImage() {
            // The stub is inflated at most once and the result is kept, since a ViewStub can be
            // inflated only once. Later calls return the cached view.
            if (coverStub != null && coverImage == null) {
                coverImage = (AsyncImageView) coverStub.inflate();
                if (coverImage != null) {
                    GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) coverImage.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                    // FOCUS_CROP anchored at (0, 0) keeps the top-left of the image when cropping.
                    hierarchy.setActualImageFocusPoint(new PointF(0.0f, 0.0f));
                }
            }
            return coverImage;
        }
    }
}
