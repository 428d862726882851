/*
 * Supplies description pages, each holding a cover, title texts, type and actor lines, and either
 * an online-time button or a play button. setItems copies the list in, and updateSelection
 * rewrites every item's expanded flag and cover flag before rebinding all pages. bind then reads
 * those flags to place the titles, show the buttons and decide whether to load the cover. A shared
 * ChannelUiConf, set through setUiConf, styles each holder once, and each holder's fade animator
 * lets callers fade the cover out and restore it.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.ArrayList;
import java.util.List;

public class DeepinDescAdapter extends RecyclerView.Adapter<DeepinDescAdapter.DescViewHolder> {

    /**
     * Adapter-owned list; setItems replaces its contents instead of keeping the caller's list.
     */
    private List<DeepinItemInfo> items = new ArrayList<>();
    private Context context;
    /**
     * Read by each holder on its first bind only, so it must be set before pages are bound for the
     * styling to take effect.
     */
    ChannelUiConf uiConf;
    /**
     * One ease-out interpolator shared by every holder's fade animator.
     */
    EaseInterpolator interpolator;

    public DeepinDescAdapter(Context context) {
        this.context = context;
        interpolator = new EaseInterpolator(EaseInterpolator.OUT);
    }

    @Override
    public DescViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(DescViewHolder descViewHolder, int i) {
        bindItemViewHolder(descViewHolder, i);
    }

    public DescViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.layout_long_video_deepin_desc, viewGroup, false);
        // Each page is as wide as the parent and as tall as the screen's portrait width.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.getScreenPortraitWidth(context));
        itemView.setLayoutParams(layoutParams);
        return new DescViewHolder(itemView);
    }

    public void bindItemViewHolder(DescViewHolder viewHolder, int i) {
        viewHolder.bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DescViewHolder extends RecyclerView.ViewHolder {

        AsyncImageView coverImg;
        private TextView titleView;
        private TextView subTitleView;
        private TextView typeView;
        private TextView actorsView;

        private FrameLayout titlesLayout;
        private FrameLayout buttonsLayout;

        private CommonButton ddcButton;
        private CommonButton timeButton;

        /**
         * Distance the titles drop when the description is expanded: 78 dp converted to pixels.
         */
        private final int titleOffset = VUIUtils.dp2px(78f);
        private ObjectAnimator fadeAnimator;

        /**
         * Set after the first bind even when uiConf was null, so styling happens at most once per
         * holder.
         */
        private boolean styleApplied;

        public DescViewHolder(View view) {
            super(view);
            coverImg = view.findViewById(R.id.aiv_cover);
            titleView = view.findViewById(R.id.tv_title);
            subTitleView = view.findViewById(R.id.tv_sub_title);
            typeView = view.findViewById(R.id.tv_type);
            actorsView = view.findViewById(R.id.tv_actors);

            ddcButton = view.findViewById(R.id.deepin_btn_ddc);
            timeButton = view.findViewById(R.id.deepin_btn_time);

            titlesLayout = view.findViewById(R.id.deepin_titles_layout);
            buttonsLayout = view.findViewById(R.id.deepin_buttons_layout);
            // The buttons start hidden; bind later sets their alpha from descExpanded.
            buttonsLayout.setAlpha(0);

            // Neither button takes focus; they only display.
            timeButton.setFocusable(false);
            ddcButton.setFocusable(false);

            ddcButton.setTextColor(ResourcesKt.getResColor(R.color.common_black));
            ddcButton.getTextView().getPaint().setFakeBoldText(true);
            ViewBackgrounds.setBackgrounds(ddcButton,
                    FocusDrawableUtilsKt.getColorfulRoundReactDrawable(VUIUtils.dp2px(20f)),
                    new TvStateListDrawable().mwFocusStyle(2)
                            .mwBgRadius(VUIUtils.dp2px(20f)).isNeedIgnoreState(true));

            // Fades the cover from opaque to transparent over 300 ms. Cancelling restores full
            // opacity through the listener below, while a fade that finishes leaves the cover at
            // alpha 0.
            fadeAnimator = ObjectAnimator.ofFloat(coverImg, "alpha",
                    1.0f, 0.0f).setDuration(300);
            fadeAnimator.setInterpolator(interpolator);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    coverImg.setAlpha(1.0f);
                }
            });
        }

        void bind(DeepinItemInfo item) {
            bindCover(item);
            bindTexts(item);
            bindButtons(item);

            // Expanded pages shift the titles down by titleOffset and show the buttons, and
            // collapsed pages reset both. The reset matters because recycled holders keep the
            // previous item's values.
            if (item.descExpanded) {
                titlesLayout.setTranslationY(titleOffset);
                buttonsLayout.setAlpha(1.0f);
            } else {
                titlesLayout.setTranslationY(0);
                buttonsLayout.setAlpha(0.0f);
            }
            applyStyleOnce();
        }

        /**
         * A false coverReady skips loading once and flips itself back, so the following bind loads
         * the cover. For example, after updateSelection(true, 2), item 2's first rebind leaves the
         * cover view as it was, and its second sets the URL.
         */
        private void bindCover(DeepinItemInfo item) {
            if (item.coverReady) {
                coverImg.setUrl(item.coverUrl);
                UIUtils.setViewVisibility(coverImg, View.VISIBLE);
            } else {
                item.coverReady = true;
            }
        }

        private void applyStyleOnce() {
            if (styleApplied) {
                return;
            }

            if (uiConf != null) {
                ChannelStyleUtils.applyImageGray(uiConf, coverImg);

                ChannelStyleUtils.applyButtonBg(uiConf, ddcButton, VUIUtils.dp2px(20f),
                        CornerStyle.ALL.INSTANCE, GradientDrawable.Orientation.TL_BR,
                        ResourcesKt.getResColor(R.color.white_16),
                        ResourcesKt.getResColor(R.color.white_12));

                ChannelStyleUtils.applyButtonText(uiConf, ddcButton);

                ChannelStyleUtils.loadButtonIcons(ddcButton, uiConf.fullScreenIconImg,
                        R.drawable.icon_play_control_kzp_focus, 0, true, uiConf.needGrey);
            }
            styleApplied = true;
        }

        private void bindTexts(DeepinItemInfo item) {
            titleView.setText(item.title);
            subTitleView.setText(item.subTitle);

            // Type and actor lines are hidden when their text is empty, so a recycled holder does
            // not show the previous item's line; otherwise each is shown with its label prefix.
            if (!StringUtils.isEmpty(item.typeName)) {
                UIUtils.setViewVisibility(typeView, View.VISIBLE);
                UIUtils.setText(typeView, "类型: " + item.typeName);
            } else {
                UIUtils.setViewVisibility(typeView, View.GONE);
            }

            if (!StringUtils.isEmpty(item.actors)) {
                UIUtils.setViewVisibility(actorsView, View.VISIBLE);
                UIUtils.setText(actorsView, "主演: " + item.actors);
            } else {
                UIUtils.setViewVisibility(actorsView, View.GONE);
            }
        }

        private void bindButtons(DeepinItemInfo item) {
            // Exactly one of the two buttons is visible: the time button carrying the online time,
            // or the play button when the item has none.
            if (item.hasOnlineTime) {
                timeButton.setDescString(item.onlineTime);
                UIUtils.setViewVisibility(timeButton, View.VISIBLE);
                UIUtils.setViewVisibility(ddcButton, View.GONE);
            } else {
                UIUtils.setViewVisibility(timeButton, View.GONE);
                UIUtils.setViewVisibility(ddcButton, View.VISIBLE);
            }
        }

        public FrameLayout getTitlesLayout() {
            return titlesLayout;
        }

        public FrameLayout getButtonsLayout() {
            return buttonsLayout;
        }

        public void startFadeAnimation() {
            fadeAnimator.start();
        }

        /**
         * A running fade is cancelled, which triggers the listener that restores alpha; otherwise
         * the fade may already have finished at 0, so alpha is restored directly.
         */
        public void cancelFadeAnimation() {
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            } else {
                coverImg.setAlpha(1.0f);
            }
        }

    }

    /**
     * Replaces all items and rebinds every page; the entries are copied into the adapter's own
     * list, so later changes to the given list are not seen.
     */
    public void setItems(List<DeepinItemInfo> items1) {
        items.clear();
        items.addAll(items1);
        notifyDataSetChanged();
    }

    /**
     * Sets every item's expanded flag to the same value and marks only the item at position to
     * skip its next cover load; a position outside the list marks none. All pages are rebound
     * afterwards.
     */
    public void updateSelection(boolean descExpanded, int position) {
        for (int i = 0; i < items.size(); i++) {
            DeepinItemInfo item = items.get(i);
            item.descExpanded = descExpanded;
            if (i == position) {
                item.coverReady = false;
            } else {
                item.coverReady = true;
            }
        }
        notifyDataSetChanged();
    }

    public void setUiConf(ChannelUiConf uiConf) {
        this.uiConf = uiConf;
    }
}
