/*
 * Shows one live room card: cover, author avatar, title, watcher count, and a corner label with an
 * optional animated live marker. The constructor sizes the root view for the wide variant, looks
 * up child views once, then installs focus and click listeners that read whatever fields bind last
 * set. Focus gain restarts the search stay timer unless a click just opened the room, and focus
 * loss and clicks report through the presenter with type 1 and search type "live". Because holders
 * are recycled, bind overwrites every per-item field and clears the pending suppression flag.
 */
package com.alvabex.tv.plugin.search.presentation.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.search.data.SearchLiveBean;
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback;
import com.alvabex.tv.plugin.search.util.SearchImageBinder;
import com.alvabex.tv.plugin.search.util.SearchTimer;
import com.alvabex.tv.plugin.search.util.SearchViewUtils;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RightTopLabel;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;

public class LiveCardViewHolder extends RecyclerView.ViewHolder
{
    private ShadowRelativeLayout imageContainer;
    private AsyncImageView coverImage, authorAvatar;
    /**
     * Chosen once per holder; it fixes the root layout size, the container scale and the cover
     * width.
     */
    private final boolean wideLayout;
    final View rootView;
    TextView titleView;
    private TextView bottomHint;
    private RightTopLabel cornerLabel;
    private LottieAnimationView liveFlag;
    final int[] location = new int[2];
    /**
     * When false, focus gain skips the tab update and clicks skip the click log, but focus loss
     * still reports the stay result.
     */
    boolean reportEnabled;
    long dataId = 0;
    int itemRank = 0;
    int position;
    SearchLiveBean item;
    boolean suppressFocusLog = false;
    /**
     * Pixel sizes are computed once when the class loads, using the dp2px overload that takes no
     * context.
     */
    private static final int AVATAR_SIZE = VUIUtils.dp2px(64f);
    private static final int WIDE_IMAGE_WIDTH = VUIUtils.dp2px(424f);
    private static final int NARROW_IMAGE_WIDTH = VUIUtils.dp2px(200f);
    private static final int CARD_HEIGHT = VUIUtils.dp2px(149f);
    private static final int CARD_MARGIN = VUIUtils.dp2px(24f);
    private static final int COVER_HEIGHT = VUIUtils.dp2px(112f);
    SearchCardCallback presenter;

    public LiveCardViewHolder(View rootView, SearchCardCallback presenter, boolean wideLayout)
    {
        super(rootView);
        this.wideLayout = wideLayout;
        // The wide variant is 424 by 149 dp with 24 dp right and bottom margins; the narrow one
        // keeps the layout's own parameters.
        if (this.wideLayout)
        {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(WIDE_IMAGE_WIDTH, CARD_HEIGHT);
            params.setMargins(0, 0, CARD_MARGIN, CARD_MARGIN);
            rootView.setLayoutParams(params);
        }
        this.presenter = presenter;
        this.rootView = rootView;
        bindViews();
        bindListeners();
    }

    private void bindViews()
    {
        imageContainer = rootView.findViewById(R.id.image_container);
        if (wideLayout)
        {
            // Only the wide card enlarges its image container, by 2 percent on each axis.
            imageContainer.setScaleXSize(1.02f);
            imageContainer.setScaleYSize(1.02f);
        }

        coverImage = rootView.findViewById(R.id.aiv_item_img);
        authorAvatar = rootView.findViewById(R.id.aiv_author);
        titleView = rootView.findViewById(R.id.card_title);
        bottomHint = rootView.findViewById(R.id.card_left_bottom_hint);
        // Fake bold thickens the hint text without a bold font; the title gets the same treatment
        // only while focused.
        bottomHint.getPaint().setFakeBoldText(true);
        cornerLabel = rootView.findViewById(R.id.corner_text);
        liveFlag = rootView.findViewById(R.id.live_playing_flag);
    }

    private void bindListeners()
    {
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                rootView.setSelected(hasFocus);
                titleView.getPaint().setFakeBoldText(hasFocus);
                if (hasFocus)
                {
                    if (suppressFocusLog)
                    {
                        suppressFocusLog = false;
                    } else
                    {
                        SearchTimer.markSearchStart();
                    }
                    if (reportEnabled)
                    {
                        rootView.getLocationOnScreen(location);
                        // location[1] is the top edge on screen, so the presenter receives the
                        // card's vertical center in screen pixels.
                        presenter.setSelectedTab(location[1] + rootView.getHeight() / 2);
                    }
                } else
                {
                    SearchTimer.reportSearchStayResult(presenter, LiveCardViewHolder.this.position, item, 1, itemRank,"live", LiveCardViewHolder.this.dataId);
                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The room opens even before bind has run, so item may be null here; only the
                // click log checks for that.
                presenter.openLiveCard(item);
                if (reportEnabled && item != null)
                {
                    presenter.reportClickLog(position, item, 1, itemRank,"live","detail", LiveCardViewHolder.this.dataId);
                }
                // Set after every click, so the focus regained on return does not call
                // markSearchStart.
                suppressFocusLog = true;
            }
        });
    }

    public void bind(SearchLiveBean item, Context context, int position, int itemRank, long dataId, boolean reportEnabled)
    {
        // Cleared on each bind so a flag left by the previous item cannot swallow this item's
        // first focus timing.
        this.suppressFocusLog = false;
        this.reportEnabled = reportEnabled;
        this.dataId = dataId;
        this.position = position;
        this.itemRank = itemRank;
        this.item = item;
        SearchImageBinder.bindLive(item, authorAvatar, AVATAR_SIZE, AVATAR_SIZE);
        // The cover loads the anchor avatar at 424 or 200 dp wide, depending on the variant, by
        // 112 dp high.
        coverImage.loadWithPostprocessor(
                item.live.getAnchorAvatar(),
                wideLayout ? WIDE_IMAGE_WIDTH : NARROW_IMAGE_WIDTH, COVER_HEIGHT, 4);

        // An empty or null room title falls back to the owner name followed by the configured
        // title suffix.
        if (!TextUtils.isEmpty(item.live.getRoomTitle()))
        {
            titleView.setText(item.live.getRoomTitle());
        } else
        {
            titleView.setText(item.live.getOwnerName() + (String) PluginSettings.inst().mLiveTitle.get());
        }

        if (PluginSettings.inst().mEnablePlayCountDisplay.enable())
        {
            bottomHint.setText(SearchViewUtils.formatWatchingCount(Long.valueOf(item.live.getUserCount())));
            bottomHint.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when
            // the count is hidden.
            bottomHint.setVisibility(View.INVISIBLE);
        }
        cornerLabel.setText((CharSequence) PluginSettings.inst().mLiveCornerLabel.get());
        // The live marker animates only on devices not flagged as lower-end and only when the
        // setting allows it.
        if (!PlayerLocalDefaultSettings.isLowerDevice()
                && PluginSettings.inst().mEnableLiveCornerLottieDisplay.enable())
        {
            liveFlag.playAnimation();
        }
    }

    public void stopAnimation()
    {
        // Cancelling only while running leaves a stopped marker untouched.
        if (liveFlag.isAnimating())
        {
            liveFlag.cancelAnimation();
        }
    }
}
