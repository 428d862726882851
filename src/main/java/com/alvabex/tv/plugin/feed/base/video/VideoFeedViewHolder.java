/*
 * Binds one video stream row: top label, description, play or like count, cover image and
 * duration, styled from the channel's UI configuration. bindStream() relies on the channel context
 * being set first, because it reads the selected index and UI config from it. setSelected() shows
 * selection by toggling the playing indicator, the duration and the bold description. onSelected()
 * and onDeselected() toggle only the bold text.
 */
package com.alvabex.tv.plugin.feed.base.video;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils;
import com.alvabex.tv.plugin.feed.base.BaseFeedViewHolder;
import com.alvabex.tv.plugin.feed.base.SelectionListener;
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
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView;
import com.alvabex.tv.plugin.library.common.widget.FocusShadowConfig;
import com.alvabex.tv.plugin.library.common.widget.PlayingView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class VideoFeedViewHolder extends BaseFeedViewHolder implements SelectionListener {

    public final TextView descView;
    public final TextView labelView;
    public final TextView playCountView;
    public final FakeBoldTextView durationView;
    public final PlayingView playingView;
    public final AsyncImageView coverView;

    private ImpressionItemHolder impressionHolder;

    public VideoFeedViewHolder(View itemView) {
        super(itemView);

        if (itemView instanceof FocusShadowConfig) {
            ((FocusShadowConfig) itemView).setShowShadow(true);
        }
        descView = itemView.findViewById(R.id.stream_desc);
        playCountView = itemView.findViewById(R.id.stream_item_play_count);
        durationView = itemView.findViewById(R.id.tv_time_length);
        labelView = itemView.findViewById(R.id.tv_sv_label_hint);
        // The label is always drawn bold, so this is set once here rather than on every bind.
        labelView.getPaint().setFakeBoldText(true);
        playingView = itemView.findViewById(R.id.playing_view);
        coverView = itemView.findViewById(R.id.stream_item_image);
    }

    public void bindStream(StreamBean streamBean, int position) {
        if (streamBean == null) {
            return;
        }
        final TvExtra tvExtra = streamBean.getTvExtra();
        // The label shows only when a non-empty label name exists; otherwise it is emptied and
        // removed from layout.
        if (tvExtra != null && !TextUtils.isEmpty(streamBean.getTvExtra().getTvTopLabelName())) {
            String tvTopLabelColor = streamBean.getTvExtra().getTvTopLabelColor();
            // A colour is applied only to strings starting with '#', the form Color.parseColor
            // accepts; otherwise the current text colour is left unchanged.
            if (!TextUtils.isEmpty(tvTopLabelColor) && tvTopLabelColor.startsWith("#")) {
                labelView.setTextColor(Color.parseColor(tvTopLabelColor));
            }
            labelView.setText(streamBean.getTvExtra().getTvTopLabelName());
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setText("");
            labelView.setVisibility(View.GONE);
        }

        VideoDetailInfoBean videoDetailInfoBean = streamBean.getVideo_detail_info();
        // With watch counts hidden, the description gets three lines and the count view is
        // removed.
        if (WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
            descView.setMaxLines(3);
            playCountView.setVisibility(View.GONE);
        } else {
            // Defaults for the visible-count case are an empty count and two top-aligned lines,
            // which the type blocks below may override. For types other than 1 and 3, the count
            // view's visibility is not touched.
            playCountView.setText("");
            descView.setGravity(Gravity.TOP);
            descView.setMaxLines(2);
            if (streamBean.businessModel.videoType == 1 && videoDetailInfoBean != null) {
                descView.setMaxLines(2);
                descView.setGravity(Gravity.TOP);
                // The watch count is formatted by formatCountChinese and a fixed suffix is
                // appended.
                final String playCount = NumberFormatUtils.formatCountChinese(videoDetailInfoBean.getVideo_watch_count()) + "次观看";
                playCountView.setText(playCount);
                UIUtils.setViewVisibility(playCountView, View.VISIBLE);
            }
            if (streamBean.businessModel.videoType == 3 && streamBean.getAction() != null) {
                // banDigg == 1 turns off the like count: the description grows to three vertically
                // centred lines and the count is hidden.
                if (streamBean.banDigg != 1) {
                    // A zero count shows the shared like word instead of a number.
                    if (streamBean.getAction().getDigg_count() == 0) {
                        playCountView.setText(DiggTexts.getLikeWord());
                    } else {
                        final String playCount = NumberFormatUtils.formatCountChinese(streamBean.getAction().getDigg_count()) + "人点赞";
                        playCountView.setText(playCount);
                    }
                    descView.setMaxLines(2);
                    descView.setGravity(Gravity.TOP);
                    UIUtils.setViewVisibility(playCountView, View.VISIBLE);
                } else {
                    descView.setMaxLines(3);
                    descView.setGravity(Gravity.CENTER_VERTICAL);
                    playCountView.setText("");
                    UIUtils.setViewVisibility(playCountView, View.GONE);
                }
            }
        }

        //==== cover image
        ImageBindUtils.bindImageByVideoType(
                streamBean,
                coverView,
                VUIUtils.dp2px(113.f),
                VUIUtils.dp2px(63.f),
                3,
                0);

        // A trailing space is appended to the title; a null title becomes a single space.
        String title = (streamBean.getTitle() == null ? "" : streamBean.getTitle()) + " ";
        descView.setVisibility(View.VISIBLE);
        descView.setText(title);
        // Requires channelContext to be set. The row whose position equals the selected index is
        // drawn selected, and every other row is reset to unselected.
        setSelected(position == channelContext.getSelectedIndex());


        // Type 1 durations are formatted as stored; other types are divided by 1000 first, so
        // 95000 becomes 95 before formatting.
        if (streamBean.businessModel.videoType == 1) {
            durationView.setText(NumberFormatUtils.formatDuration(streamBean.getVideo_duration()));
        } else {
            durationView.setText(NumberFormatUtils.formatDuration(streamBean.getVideo_duration() / 1000));
        }

        applyChannelUi();
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected rows show the playing indicator instead of the duration; INVISIBLE keeps the
        // duration's space, so the layout does not shift.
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

    public void applyChannelUi() {
        // With no channel context or UI config, styling is skipped and the views keep whatever
        // styling they had.
        if (channelContext == null) {
            return;
        }
        ChannelUiConf channelUiConf = channelContext.getChannelUiConf();
        if (channelUiConf == null) {
            return;
        }
        // Only item views implementing ChannelUiTarget get the default border.
        if (itemView instanceof ChannelUiTarget) {
            ChannelStyleUtils.applyBorderDefault(channelUiConf, (ChannelUiTarget) itemView);
        }
        ChannelStyleUtils.applyCardBgOnlyFocusedState(channelUiConf, itemView, ResourcesKt.getResColor(R.color.common_black_card_focused));
        ChannelStyleUtils.applyImageGray(channelUiConf, (ImageView) coverView);
    }

    @Override
    public ImpressionItemHolder getImpressionHolder() {
        // Created lazily, then the same holder is returned for this view holder's lifetime, unlike
        // the base class, which returns null.
        if (impressionHolder == null) {
            impressionHolder = new ImpressionItemHolder();
        }
        return impressionHolder;
    }

    @Override
    public void onSelected() {
        // Toggles only the bold description, unlike setSelected(), which also switches the playing
        // indicator and the duration.
        descView.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected() {
        descView.getPaint().setFakeBoldText(false);
    }
}
