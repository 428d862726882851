/*
 * Draws a video info overlay for a player that pages between videos. It keeps three sibling cards
 * (current, previous and next), each with a title, labels, a subtitle line, an author icon and an
 * inline hot bar, plus a pair of hot-topic containers that can be cross-faded. updateInfo fills
 * all three cards from currentStream and its pre/next links. playSlide and animateSlide then move
 * two cards by 118dp so a neighbour card takes the current card's place. A stream handed in while
 * a slide runs is parked in pendingStream and swapped in when the slide set ends; the switching
 * flag marks that window. updateLayoutMargins and layoutCard size everything for full-screen,
 * TV-category, search-autoplay and default modes, and several paths cast videoLayer to
 * VideoInfoLayer.
 */
package com.alvabex.tv.plugin.videolayer.videoinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean;
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter;
import com.alvabex.tv.plugin.common.business.videolayer.util.AuthorImageBindUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.MaxWidthLinearLayout;
import com.alvabex.tv.plugin.library.common.ui.PillTextSpan;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView;
import com.alvabex.tv.plugin.library.common.widget.TvLabelHelper;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.DateTimeFormat;
import com.alvabex.utility.DrawableLoader;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer starts GONE and becomes visible through showVideoInfo, animateSlide or showHotTopic;
 * isShowing reports exactly that visibility.
 */
public class VideoInfoLayer2 extends RelativeLayout {

    /**
     * Stream whose data fills curVideoInfo; its getPreStreamBean and getNextStreamBean links fill
     * preVideoInfo and nextVideoInfo. layoutCard may also set it from the play entity bundle while
     * it is still null.
     */
    StreamBean currentStream;
    /**
     * The three cards come from the same layout and share view ids, so every binding helper takes
     * the card as a root and looks its children up inside it.
     */
    View curVideoInfo;
    View preVideoInfo;
    View nextVideoInfo;
    /**
     * cur holds the current stream's hot bar; next holds the bar that playCrossFade fades in,
     * bound from a neighbour stream in showHotTopic's hidden-description path.
     */
    ViewGroup curHotTopicContainer;
    ViewGroup nextHotTopicContainer;

    private View infoMask;
    private RelativeLayout infoLayout;
    /**
     * Boxed flag written by setFullScreen and unboxed by showHotTopic, so it must stay non-null.
     */
    private Boolean fullScreen = false;
    /**
     * Read once when the view is built; when true, isAuthorVisible returns true for every stream
     * regardless of the per-user flag.
     */
    private boolean authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable();
    private BaseVideoLayer videoLayer;
    /**
     * Slide set built by animateSlide; showVideoInfo and animateSlide end it early when another
     * switch arrives before it finishes.
     */
    private AnimatorSet switchAnimatorSet;
    /**
     * Set built by playCrossFade; resetHotTopic and cancelRunningCrossFade cancel it.
     */
    private AnimatorSet crossFadeAnimatorSet;
    /**
     * True from the start to the end of the slide set; while true, setStreamBean parks new streams
     * in pendingStream instead of replacing currentStream.
     */
    boolean switching = false;
    /**
     * Stream parked during a slide; the slide's onAnimationEnd makes it current and clears this
     * field.
     */
    StreamBean pendingStream;
    private TextView hotTopicName, hotTopicRank;
    private ImageView hotTopicImage;
    /**
     * Pill-styled title suffix built by bindTitle; every bindTitle call overwrites it, so it holds
     * the label of whichever card was bound last.
     */
    private MultiLineEllipsizeTextView.SuffixRichText adLabel;

    /**
     * Both services are looked up once at construction: the action service supplies like counts
     * for the subtitle, the ad presenter supplies the topview ad bean and its shown state.
     */
    private final StreamActionService eventService =
            PluginServiceLocator.obtainService(ActionComponents.class)
                    .getStreamActionService();

    private final TopviewAdPresenter topviewService =
            PluginServiceLocator.obtainService(AdService.class).getTopviewAd();

    /**
     * There is only a Context constructor, so this view is created in code; layout inflation needs
     * a (Context, AttributeSet) constructor. initViews runs here so every card field is set before
     * any other method is called.
     */
    public VideoInfoLayer2(Context context) {
        super(context);
        initViews();
    }

    /**
     * Must be a VideoInfoLayer at runtime, because showHotTopic, playCrossFade, showVideoInfo and
     * shouldShowInImmersive cast it to read getPendingIndex and isLayerEnabled.
     */
    public void setVideoLayer(BaseVideoLayer videoLayer) {
        this.videoLayer = videoLayer;
    }

    /**
     * isReset forces an immediate replace even in the middle of a slide. Example: during a slide,
     * setStreamBean(b, false) keeps currentStream and stores b, and the slide's end makes b
     * current. An idle or reset call clears any parked stream, so it cannot overwrite the new one
     * later.
     */
    public void setStreamBean(StreamBean streamBean, boolean isReset) {
        if (!switching || isReset) {
            this.currentStream = streamBean;
            this.pendingStream = null;
        } else {
            this.pendingStream = streamBean;
        }
    }

    public StreamBean getData() {
        return currentStream;
    }

    /**
     * 填充视频信息
     */
    public void updateInfo(boolean isDescHidden) {
        // All three cards are filled in one pass, with the hot-topic bar first. A card whose
        // neighbour is null keeps whatever it was bound to before. isDescHidden is only passed on
        // to showHotTopic, where it chooses between a direct show and the cross-fade path.
        if (currentStream == null) return;

        showHotTopic(true, currentStream, isDescHidden);

        ViewGroup videoLabelContainer = curVideoInfo.findViewById(R.id.video_label_container);
        MultiLineEllipsizeTextView videoTitleView = curVideoInfo.findViewById(R.id.tv_video_title);
        AsyncImageView authorHeader = curVideoInfo.findViewById(R.id.aiv_author_icon);
        TextView content = curVideoInfo.findViewById(R.id.tv_video_desc);
        if (currentStream != null) {
            // 绑定TOP 热点信息
            bindHotTopic(curVideoInfo, currentStream);
            // Each card gets the same steps: labels, a two-line title capped at 430dp, then
            // bindTitle, which replaces the plain text with rich text when an ad label exists. The
            // description colour depends on whether the stream is a long video.
            fillLabels(currentStream, videoLabelContainer);
            videoTitleView.setMaxLines(2);
            videoTitleView.setMaxWidth(VUIUtils.dp2px(430));
            videoTitleView.setText(getTitleText(currentStream));
            bindTitle(videoTitleView, currentStream);
            if (StreamTypeUtils.isLongVideo(currentStream)) {
                content.setTextColor(getResources().getColor(R.color.white_50));
            } else {
                content.setTextColor(getResources().getColor(R.color.label_grey));
            }
            SpannableStringBuilder contentString = buildSubtitle(currentStream);
            // An empty subtitle hides the description row instead of leaving a blank line.
            if (contentString.toString().isEmpty()) {
                content.setText("");
                UIUtils.setViewVisibility(content, View.GONE);
            } else {
                UIUtils.setViewVisibility(content, View.VISIBLE);
                content.setText(contentString);
            }
            // The author icon shows only when user info exists and either the author is
            // displayable or the stream is any of the four ad kinds; it is bound at 24x24dp.
            if ((isAuthorVisible(currentStream) || currentStream.isTopview || currentStream.isFeedAd
                    || currentStream.isEcommerceAd
                    || currentStream.isNormalFeedAd)
                    && currentStream.getUser_info() != null) {
                UIUtils.setViewVisibility(authorHeader, View.VISIBLE);
                AuthorImageBindUtils.bindImage(currentStream.getUser_info(), authorHeader,
                        VUIUtils.dp2px(getContext(), 24),
                        VUIUtils.dp2px(getContext(), 24));
            } else {
                UIUtils.setViewVisibility(authorHeader, View.GONE);
            }
        }

        // The previous card gets the same binding, skipped when currentStream has no previous
        // stream.
        StreamBean preStream = currentStream.getPreStreamBean();
        ViewGroup labelContainerPre = preVideoInfo.findViewById(R.id.video_label_container);
        MultiLineEllipsizeTextView titlePre = preVideoInfo.findViewById(R.id.tv_video_title);
        AsyncImageView iconPre = preVideoInfo.findViewById(R.id.aiv_author_icon);
        TextView contentPre = preVideoInfo.findViewById(R.id.tv_video_desc);
        if (preStream != null) {
            bindHotTopic(preVideoInfo, preStream);
            fillLabels(preStream, labelContainerPre);
            titlePre.setMaxLines(2);
            titlePre.setMaxWidth(VUIUtils.dp2px(430));
            titlePre.setText(getTitleText(preStream));
            bindTitle(titlePre, preStream);
            if (StreamTypeUtils.isLongVideo(preStream)) {
                contentPre.setTextColor(getResources().getColor(R.color.white_50));
            } else {
                contentPre.setTextColor(getResources().getColor(R.color.label_grey));
            }
            SpannableStringBuilder contentStringPre = buildSubtitle(preStream);
            if (contentStringPre.toString().isEmpty()) {
                contentPre.setText("");
                UIUtils.setViewVisibility(contentPre, View.GONE);
            } else {
                UIUtils.setViewVisibility(contentPre, View.VISIBLE);
                contentPre.setText(contentStringPre);
            }
            if ((isAuthorVisible(preStream) || preStream.isTopview || preStream.isFeedAd
                    || preStream.isEcommerceAd
                    || preStream.isNormalFeedAd)
                    && preStream.getUser_info() != null) {
                UIUtils.setViewVisibility(iconPre, View.VISIBLE);
                AuthorImageBindUtils.bindImage(preStream.getUser_info(), iconPre,
                        VUIUtils.dp2px(getContext(), 24),
                        VUIUtils.dp2px(getContext(), 24));
            } else {
                UIUtils.setViewVisibility(iconPre, View.GONE);
            }
        }
        // The next card gets the same binding, skipped when there is no next stream.
        StreamBean nextStream = currentStream.getNextStreamBean();
        ViewGroup labelContainerNext = nextVideoInfo.findViewById(R.id.video_label_container);
        MultiLineEllipsizeTextView titleNext = nextVideoInfo.findViewById(R.id.tv_video_title);
        AsyncImageView iconNext = nextVideoInfo.findViewById(R.id.aiv_author_icon);
        TextView contentNext = nextVideoInfo.findViewById(R.id.tv_video_desc);
        if (nextStream != null) {
            bindHotTopic(nextVideoInfo, nextStream);
            fillLabels(nextStream, labelContainerNext);
            titleNext.setMaxLines(2);
            titleNext.setMaxWidth(VUIUtils.dp2px(430));
            titleNext.setText(getTitleText(nextStream));
            bindTitle(titleNext, nextStream);
            if (StreamTypeUtils.isLongVideo(nextStream)) {
                contentNext.setTextColor(getResources().getColor(R.color.white_50));
            } else {
                contentNext.setTextColor(getResources().getColor(R.color.label_grey));
            }
            SpannableStringBuilder contentStringNext = buildSubtitle(nextStream);
            if (contentStringNext.toString().isEmpty()) {
                contentNext.setText("");
                UIUtils.setViewVisibility(contentNext, View.GONE);
            } else {
                UIUtils.setViewVisibility(contentNext, View.VISIBLE);
                contentNext.setText(contentStringNext);
            }
            if ((isAuthorVisible(nextStream) || nextStream.isTopview || nextStream.isFeedAd
                    || nextStream.isEcommerceAd || nextStream.isNormalFeedAd)
                    && nextStream.getUser_info() != null) {
                UIUtils.setViewVisibility(iconNext, View.VISIBLE);
                AuthorImageBindUtils.bindImage(nextStream.getUser_info(), iconNext,
                        VUIUtils.dp2px(getContext(), 24),
                        VUIUtils.dp2px(getContext(), 24));
            } else {
                UIUtils.setViewVisibility(iconNext, View.GONE);
            }
        }

        // Streams flagged with empty hot data show none of the three cards; the layer's own
        // visibility is left unchanged.
        if (currentStream.businessModel.isEmptyHotData) {
            UIUtils.setViewVisibility(curVideoInfo, View.GONE);
            UIUtils.setViewVisibility(preVideoInfo, View.GONE);
            UIUtils.setViewVisibility(nextVideoInfo, View.GONE);
        }

        // On Android 11 and later, behind a settings switch, a layout pass is requested on a later
        // message-loop turn, after all the text and visibility changes above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PluginSettings.inst().mAndroid11UiErrorFixEnable.enable()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }

    }

    /**
     * Rebuilds only the current card's labels; a null stream or a layout without the label
     * container does nothing.
     */
    public void refreshLabels(StreamBean stream) {
        ViewGroup videoLabelContainer = (ViewGroup) curVideoInfo.findViewById(R.id.video_label_container);
        if (stream != null && videoLabelContainer != null) {
            fillLabels(stream, videoLabelContainer);
        }
    }

    /**
     * The ad label source depends on the ad kind. Topview and feed ads read it from the topview
     * presenter's bean; e-commerce and normal feed ads read it from the stream's feedAdInfoBean. A
     * non-empty label becomes a pill span passed to setRichText, and otherwise setNoRichText sets
     * the title alone. Only MultiLineEllipsizeTextView titles receive either call.
     */
    private void bindTitle(TextView videoTitleView, StreamBean data) {
        // Fake bold draws the title heavier without needing a bold typeface.
        videoTitleView.getPaint().setFakeBoldText(true);
        String adLabelText = null;
        // A topview or feed ad with no ad bean, or an e-commerce or normal feed ad without
        // feedAdInfoBean, ends with a null label, and the title is set without a suffix.
        if (data.isTopview || data.isFeedAd) {
            TopviewAdBean adBean = topviewService.getAdBean();
            if (adBean != null) {
                adLabelText = adBean.getAdLabelText();
            }
        } else if ((data.isEcommerceAd || data.isNormalFeedAd)
                && data.feedAdInfoBean != null) {
            adLabelText = data.feedAdInfoBean.getAdLabel();
        }

        if (!TextUtils.isEmpty(adLabelText)) {
            adLabel = new MultiLineEllipsizeTextView.SuffixRichText(adLabelText);
            PillTextSpan span =
                    new PillTextSpan(UIUtils.sp2px(AbsPluginApplication.getInst(), 12),
                            ResourcesKt.getResColor(R.color.white_30),
                            ResourcesKt.getResColor(R.color.black_12), VUIUtils.dp2px(20),
                            VUIUtils.dp2px(36), VUIUtils.dp2px(3), 0);
            adLabel.setReplacementSpan(span);
        } else {
            adLabel = null;
        }
        if (videoTitleView instanceof MultiLineEllipsizeTextView) {
            if (adLabel != null) {
                ((MultiLineEllipsizeTextView) videoTitleView).setRichText(getTitleText(data),
                        adLabel);
            } else {
                ((MultiLineEllipsizeTextView) videoTitleView).setNoRichText(getTitleText(data));
            }
        }
    }

    private void initViews() {
        // Inflates the shared layout through the preload facade, attached to this view. It then
        // caches the three cards, the mask and both hot-topic containers.
        View view = ViewPreLoadFacade.getView(R.layout.layout_video_info, this, getContext(), true);
        curVideoInfo = view.findViewById(R.id.cur_video_info);
        preVideoInfo = view.findViewById(R.id.pre_video_info);
        nextVideoInfo = view.findViewById(R.id.next_video_info);
        infoLayout = view.findViewById(R.id.video_info_layout);
        infoMask = view.findViewById(R.id.video_info_mask);
        curHotTopicContainer = view.findViewById(R.id.cur_video_hot_topic_info);
        nextHotTopicContainer = view.findViewById(R.id.next_video_hot_topic_info);
        // These three fields are taken from the current hot-topic container, not from a card.
        hotTopicName = curHotTopicContainer.findViewById(R.id.hot_topic_name_top);
        hotTopicImage = curHotTopicContainer.findViewById(R.id.hot_topic_image_top);
        hotTopicRank = curHotTopicContainer.findViewById(R.id.hot_topic_rank_top);
        // Hidden until a show or slide call makes the layer visible.
        setVisibility(GONE);
    }

    /**
     * Drives the inline hot bar in a card's title area. It shows only for hot-related streams with
     * hot info in a category the FeedView service reports as immersive; otherwise only the inline
     * layout is hidden and normalHotLayout is left as it was. Width limits are applied in a posted
     * runnable because hotLevel's width is only known after layout.
     */
    private void bindHotTopic(View rootView, StreamBean data) {
        RelativeLayout topInfoInTitleLayout =
                rootView.findViewById(R.id.hot_topic_info_in_title);
        RelativeLayout normalHotLayout = rootView.findViewById(R.id.normal_hot_layout);
        TextView nameInTitle = rootView.findViewById(R.id.hot_topic_rank_top);
        TextView hotTopicName = rootView.findViewById(R.id.hot_topic_name_top);
        TextView hotLevel = rootView.findViewById(R.id.hot_topic_name_level);
        ImageView hotTopicImage = rootView.findViewById(R.id.hot_topic_image_top);
        if (data != null && data.isHotRelatedData() && data.getHot_info() != null
                && PluginServiceLocator.obtainService(FeedView.class).isImmersiveCategory(data) ) {
            setBottomHotBarStyle(rootView);
            UIUtils.setViewVisibility(topInfoInTitleLayout, View.VISIBLE);
            UIUtils.setViewVisibility(normalHotLayout, View.VISIBLE);
            int hotType = data.getHot_info().getHot_type();
            // The limit is cleared to 0 first, so the name takes no width until the posted
            // runnable sets a real limit. If the computed width is not positive, the limit stays
            // at 0.
            hotTopicName.setMaxWidth(0);
            // Hot type 1 or -1 shows TOP plus the rank in the rank slot and the formatted heat
            // level beside the name. The name is wrapped in a fixed prefix and trailing middle
            // dots.
            if (hotType == 1 || hotType == -1) {
                hotTopicImage.setImageDrawable(DrawableLoader.getDrawable(getContext(),
                        R.drawable.icon_hot_topic_white));
                nameInTitle.setText("TOP" + data.getHot_info().getRank());
                String hotTopicNamePre = data.getHot_info().getHot_name();
                UIUtils.setViewVisibility(hotLevel, View.VISIBLE);
                hotLevel.setText(NumberFormatUtils.formatHeat(data.getHot_info().getHot_level()));
                hotTopicName.setText("热榜 \u00B7 "+hotTopicNamePre + "  \u00B7  ");
                hotTopicName.setPadding((int) UIUtils.dip2Px(getContext(), 6), 0, 0, 0);
                // Example: with the 302dp cap from setBottomHotBarStyle and a heat label that
                // measures 60dp, the name is capped at 242dp, both in pixels.
                hotLevel.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = hotLevel.getWidth();
                        MaxWidthLinearLayout hotContainer = rootView.findViewById(R.id.hot_max_linear);
                        int contentWidth = hotContainer.getMaxWidth() - width;
                        if (contentWidth > 0) {
                            hotTopicName.setMaxWidth(contentWidth);
                        }
                    }
                });
            } else {
                // Other types use the rising icon for type 3 and the normal icon otherwise; the
                // rank slot shows the hot type string and the heat level is hidden.
                if (3 == hotType) {
                    hotTopicImage.setImageDrawable(DrawableLoader.getDrawable(getContext(),
                            R.drawable.icon_up_hot_topic_white));
                } else {
                    hotTopicImage.setImageDrawable(DrawableLoader.getDrawable(getContext(),
                            R.drawable.icon_hot_topic_white));
                }
                nameInTitle.setText(data.getHot_info().getHotTypeStr());
                String hotTopicNamePre = data.getHot_info().getHot_name();
                UIUtils.setViewVisibility(hotLevel, View.GONE);
                hotTopicName.setText("" + hotTopicNamePre);
                hotTopicName.setPadding((int) UIUtils.dip2Px(getContext(), 6), 0, (int) UIUtils.dip2Px(getContext(), 6), 0);
                // With no heat label, headWidth is 0 and the name may use the container's whole
                // max width.
                hotLevel.post(new Runnable() {
                    @Override
                    public void run() {
                        int headWidth = 0;
                        MaxWidthLinearLayout hotContainer = rootView.findViewById(R.id.hot_max_linear);
                        int contentWidth = hotContainer.getMaxWidth() - headWidth;
                        if (contentWidth > 0) {
                            hotTopicName.setMaxWidth(contentWidth);
                        }
                    }
                });
            }
        } else {
            UIUtils.setViewVisibility(topInfoInTitleLayout, View.GONE);
        }
    }

    /**
     * Turns the inline hot bar into a 26dp row with 14sp text and a 302dp width cap. It runs only
     * when the rank background, rank and name views are found; hotMaxLinear and the level view are
     * used without their own checks, so the layout must contain them whenever those three exist.
     */
    private void setBottomHotBarStyle(View rootView) {
        if (rootView == null) {
            return;
        }
        RelativeLayout hotTopRankBg = rootView.findViewById(R.id.hot_topic_rank_bg);
        TextView hotTopRank = rootView.findViewById(R.id.hot_topic_rank_top);
        TextView hotName = rootView.findViewById(R.id.hot_topic_name_top);
        TextView hotTopicNameLevel = rootView.findViewById(R.id.hot_topic_name_level);
        LinearLayout hotMaxLinear = rootView.findViewById(R.id.hot_max_linear);
        if (hotTopRankBg != null && hotTopRank != null && hotName != null) {
            ViewGroup.LayoutParams params = hotMaxLinear.getLayoutParams();
            if (params != null) {
                params.height = (int) UIUtils.dip2Px(getContext(), 26.0f);
                hotMaxLinear.setLayoutParams(params);
            }
            params = hotTopicNameLevel.getLayoutParams();
            if (params != null) {
                params.height = (int) UIUtils.dip2Px(getContext(), 26.0f);
                hotTopicNameLevel.setLayoutParams(params);
            }
            params = hotTopRankBg.getLayoutParams();
            if (params != null) {
                params.height = (int) UIUtils.dip2Px(getContext(), 26.0f);
                hotTopRankBg.setLayoutParams(params);
            }
            params = hotTopRank.getLayoutParams();
            if (params != null) {
                params.height = (int) UIUtils.dip2Px(getContext(), 26.0f);
                hotTopRank.setLayoutParams(params);
            }
            params = hotName.getLayoutParams();
            if (params != null) {
                params.height = (int) UIUtils.dip2Px(getContext(), 26.0f);
                hotName.setLayoutParams(params);
            }
            // The width cap applies only when the row is the MaxWidthLinearLayout subclass.
            if (hotMaxLinear instanceof MaxWidthLinearLayout) {
                ((MaxWidthLinearLayout) hotMaxLinear).setMaxWidth(UIUtils.dip2Px(getContext(), 302.0f));
            }
            // setTextSize(float) takes sp units, so all three texts become 14sp.
            hotTopRank.setTextSize(14);
            hotName.setTextSize(14);
            hotTopicNameLevel.setTextSize(14);
        }
    }

    /**
     * Cancels the cross-fade and then hides both containers. Cancelling a started set also runs
     * its onAnimationEnd, which makes the next container visible, so the hide calls must come
     * after cancel. If no cross-fade has ever been built, nothing is hidden.
     */
    public void resetHotTopic() {
        if (crossFadeAnimatorSet != null) {
            crossFadeAnimatorSet.cancel();
            UIUtils.setViewVisibility(curHotTopicContainer, View.GONE);
            UIUtils.setViewVisibility(nextHotTopicContainer, View.GONE);
        }
    }

    /**
     * A bar is shown only when show is true, the stream has hot info but is not hot-related data,
     * and the layer is in full screen or in immersive play with the VideoInfoLayer's layer
     * disabled. Every other case hides both containers.
     */
    public void showHotTopic(Boolean show, StreamBean data, boolean isDescHidden) {
        if (show && hasPlainHotInfo(data) && (fullScreen || shouldShowInImmersive(data))) {
            // In immersive play with a hot-related next stream, both containers are hidden first;
            // the branches below may show them again.
            if (data.isImmersivePagePlay() && data.getNextStreamBean() != null && data.getNextStreamBean().isHotRelatedData()) {
                hideHotTopic();
            }
            // With descriptions visible, the current stream is bound straight into the current
            // container with no animation, and the next container is hidden.
            if (!isDescHidden) {
                UIUtils.setViewVisibility(nextHotTopicContainer, View.GONE);
                bindHotTopicGroup(data, curHotTopicContainer);
                setVisibility(View.VISIBLE);
                UIUtils.setViewVisibility(curHotTopicContainer, View.VISIBLE);
            } else {
                // With descriptions hidden, as playSlide requests, both containers start hidden
                // and the layer stays visible.
                setVisibility(View.VISIBLE);
                // 初始化
                UIUtils.setViewVisibility(curHotTopicContainer, View.GONE);
                UIUtils.setViewVisibility(nextHotTopicContainer, View.GONE);
                // 绑定下个或上个 的数据
                boolean controlBind = true;
                // Pending index 0 binds the next stream and index 1 binds the previous stream into
                // the next container. Any other index, or a neighbour that bindHotTopicGroup
                // rejects, returns with both containers still hidden.
                if (((VideoInfoLayer) videoLayer).getPendingIndex() == 0) {
                    controlBind = bindHotTopicGroup(data.getNextStreamBean(), nextHotTopicContainer);
                } else if (((VideoInfoLayer) videoLayer).getPendingIndex() == 1) {
                    controlBind = bindHotTopicGroup(data.getPreStreamBean(), nextHotTopicContainer);
                } else {
                    return;
                }
                // 如果无数据则不进行下面的绑定逻辑
                if (!controlBind) {
                    return;
                }

                // 绑定当前 数据
                bindHotTopicGroup(data, curHotTopicContainer);
                // 淡入淡出
                playCrossFade();
            }
        } else {
            hideHotTopic();
        }
    }

    /**
     * Plain hot info means hot info that is present on a stream that is not hot-related data.
     */
    private boolean hasPlainHotInfo(StreamBean data) {
        return data != null && !data.isHotRelatedData() && data.getHot_info() != null;
    }

    /**
     * Needs videoLayer to be set; the cast requires it to be a VideoInfoLayer.
     */
    private boolean shouldShowInImmersive(StreamBean data) {
        return data != null && data.isImmersivePagePlay() && videoLayer != null && !((VideoInfoLayer) videoLayer).isLayerEnabled();
    }

    // 绑定热点信息, 如果无法显示热点,则返回false
    private boolean bindHotTopicGroup(StreamBean data, ViewGroup container) {
        // Rejections run in order: missing data or hot info, play-control hot videos, author-hot
        // items from xg_tv_hot, hot-related tv_inner items in xg_tv_hot, and any category other
        // than the two hotnews ones. A stream with empty hot data hides the normal and top layouts
        // and still returns false. A true result always means the container was fully bound.
        if (data == null || data.getHot_info() == null) {
            return false;
        }
        if (data.businessModel != null && data.businessModel.is_playcontrol_video_hot) {
            return false;
        }
        if (data.businessModel != null && data.businessModel.is_author_hot && "xg_tv_hot".equals(data.businessModel.from_category_name)) {
            return false;
        }
        if ("xg_tv_hot".equals(data.businessModel.category_name) && "tv_inner".equals(data.businessModel.authorStream) && data.isHotRelatedData()) {
            return false;
        }
        // 仅热点榜频道显示
        if ("xg_tv_hotnews_inner".equals(data.businessModel.category_name) || "xg_tv_hotnews".equals(data.businessModel.category_name)) {

        } else {
            return false;
        }

        // These three layouts are mutually exclusive: secondary top info for secondary hot pages,
        // the top layout for pinned topics, and the normal layout otherwise.
        RelativeLayout normalHotLayout = container.findViewById(R.id.normal_hot_layout);
        RelativeLayout topHotLayout = container.findViewById(R.id.top_hot_layout);
        RelativeLayout secondaryTopHotLayout = container.findViewById(R.id.item_secondary_top_info);
        if (data.businessModel != null && data.businessModel.isEmptyHotData) {
            UIUtils.setViewVisibility(normalHotLayout, View.GONE);
            UIUtils.setViewVisibility(topHotLayout, View.GONE);
            return false;
        }

        if (data.businessModel.is_secondary_hotpage) {
            UIUtils.setViewVisibility(normalHotLayout, View.GONE);
            UIUtils.setViewVisibility(topHotLayout, View.GONE);
            UIUtils.setViewVisibility(secondaryTopHotLayout, View.VISIBLE);
            TextView hotTopRankTitle = container.findViewById(R.id.hot_top_rank_top);
            TextView rank = container.findViewById(R.id.hot_top_rank_num);
            ImageView hotLeftImg = container.findViewById(R.id.hot_top_rank_left_icon);
            ImageView hotRightImg = container.findViewById(R.id.hot_top_rank_right_icon);
            TextView hotTopicName = container.findViewById(R.id.secondary_hot_top_name);
            TextView hotLevelStr = container.findViewById(R.id.secondary_hot_top_heat);
            ImageView hotTopTopIcon = container.findViewById(R.id.hot_top_top_icon);

            hotTopicName.setText(data.getHot_info().getHot_name());
            StringBuilder hotLevelStrBuilder = new StringBuilder();
            // The side icons frame single-digit ranks only: rank 9 shows them and rank 10 hides
            // them.
            if (data.getHot_info().getRank() >= 10) {
                UIUtils.setViewVisibility(hotLeftImg, View.GONE);
                UIUtils.setViewVisibility(hotRightImg, View.GONE);
            } else {
                UIUtils.setViewVisibility(hotLeftImg, View.VISIBLE);
                UIUtils.setViewVisibility(hotRightImg, View.VISIBLE);
            }
            rank.setText(String.valueOf(data.getHot_info().getRank()));
            // A pinned topic shows the pinned icon and makes the rank and its title INVISIBLE, so
            // they keep their space. Its side icons get a 7.5dp bottom margin, against 3dp for
            // ranked topics.
            if (data.getHot_info().isTopTopic()) {
                UIUtils.setViewVisibility(hotTopTopIcon, View.VISIBLE);
                UIUtils.setViewVisibility(hotTopRankTitle, View.INVISIBLE);
                UIUtils.setViewVisibility(rank, View.INVISIBLE);

                hotLevelStrBuilder.append("置顶热点");
                ViewGroup.LayoutParams params = hotLeftImg.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)params).bottomMargin = (int)UIUtils.dip2Px(getContext(), 7.5f);
                    hotLeftImg.setLayoutParams(params);
                }
                params = hotRightImg.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)params).bottomMargin = (int)UIUtils.dip2Px(getContext(), 7.5f);
                    hotRightImg.setLayoutParams(params);
                }
            } else {
                UIUtils.setViewVisibility(hotTopTopIcon, View.INVISIBLE);
                UIUtils.setViewVisibility(hotTopRankTitle, View.VISIBLE);
                UIUtils.setViewVisibility(rank, View.VISIBLE);

                // Ranked topics read as a fixed hot-list prefix, a middle dot and the formatted
                // heat level.
                hotLevelStrBuilder.append("热榜").append(" · ").append(NumberFormatUtils.formatHeat(data.getHot_info().getHot_level()));
                ViewGroup.LayoutParams params = hotLeftImg.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)params).bottomMargin = (int)UIUtils.dip2Px(getContext(), 3);
                    hotLeftImg.setLayoutParams(params);
                }
                params = hotRightImg.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)params).bottomMargin = (int)UIUtils.dip2Px(getContext(), 3);
                    hotRightImg.setLayoutParams(params);
                }
            }
            hotLevelStr.setText(hotLevelStrBuilder.toString());
        } else {
            // Outside secondary pages, a pinned topic uses the top layout with a fixed pinned text
            // and the topic name.
            if (data.getHot_info().isTopTopic()) {
                UIUtils.setViewVisibility(normalHotLayout, View.GONE);
                UIUtils.setViewVisibility(secondaryTopHotLayout, View.GONE);
                UIUtils.setViewVisibility(topHotLayout, View.VISIBLE);

                TextView billboardName = container.findViewById(R.id.top_billboard_name);
                TextView hotTopicName = container.findViewById(R.id.top_hot_topic_name);
                billboardName.setText("置顶热点");
                hotTopicName.setText(data.getHot_info().getHot_name());
            } else {
                UIUtils.setViewVisibility(normalHotLayout, View.VISIBLE);
                UIUtils.setViewVisibility(topHotLayout, View.GONE);
                UIUtils.setViewVisibility(secondaryTopHotLayout, View.GONE);
                TextView hotTopicName = container.findViewById(R.id.hot_topic_name_top);
                ImageView hotTopicImage = container.findViewById(R.id.hot_topic_image_top);
                TextView hotTopicRank = container.findViewById(R.id.hot_topic_rank_top);
                TextView hotTopicTitle = container.findViewById(R.id.hot_topic_title_up);
                RelativeLayout hotTopicContainer = container.findViewById(R.id.hot_topic_rank_bg);
                LinearLayout hotMaxLinear = container.findViewById(R.id.hot_max_linear);
                // && binds tighter than ||, so this reads (hot_info type > 1) or (video_hot_info
                // type > 1); a type of 1 or less in both falls to the ranked layout below.
                boolean hotTopTopic = data.getHot_info() != null && data.getHot_info().getHot_type() > 1 || data.getVideo_hot_info() != null && data.getVideo_hot_info().getHot_type() > 1;
                // 显示上升或者新
                String hotTopicStr = "";
                // Typed topics hide the name row and show the type string, preferring
                // video_hot_info's string over hot_info's. The rising icon is used when either
                // source has type 3.
                if (hotTopTopic) {
                    UIUtils.setViewVisibility(hotTopicImage, View.VISIBLE);
                    UIUtils.setViewVisibility(hotTopicRank, View.VISIBLE);
                    // 带上热榜或者上升
                    if (data.getVideo_hot_info() != null && !TextUtils.isEmpty(data.getVideo_hot_info().getHotTypeStr())) {
                        hotTopicStr = data.getVideo_hot_info().getHotTypeStr();
                    } else if (data.getHot_info() != null && !TextUtils.isEmpty(data.getHot_info().getHotTypeStr())) {
                        hotTopicStr = data.getHot_info().getHotTypeStr();
                    }
                    hotTopicRank.setText(hotTopicStr);

                    if (data.getHot_info() != null && 3 == data.getHot_info().getHot_type() || data.getVideo_hot_info() != null && 3 == data.getVideo_hot_info().getHot_type()) {
                        hotTopicImage.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.icon_up_hot_topic_white));
                    } else {
                        hotTopicImage.setImageDrawable(DrawableLoader.getDrawable(getContext(),
                                R.drawable.icon_hot_topic_white));
                    }

                    UIUtils.setViewVisibility(hotTopicName, View.GONE);
                    UIUtils.setViewVisibility(hotMaxLinear, View.GONE);
                    UIUtils.setViewVisibility(hotTopicContainer, View.VISIBLE);
                    hotTopicContainer.setBackground(DrawableLoader.getDrawable(getContext(),
                            R.drawable.ui_bg_gradient_dy_hot_topic_r3));
                    UIUtils.setViewVisibility(hotTopicTitle, View.VISIBLE);
                    hotTopicTitle.setText(data.getHot_info().getHot_name());
                } else {
                    // Ranked topics show the name row capped at 270dp, the gradient background and
                    // the topic name as the title.
                    UIUtils.setViewVisibility(hotTopicTitle, View.VISIBLE);
                    UIUtils.setViewVisibility(hotTopicName, View.VISIBLE);
                    UIUtils.setViewVisibility(hotMaxLinear, View.VISIBLE);
                    UIUtils.setViewVisibility(hotTopicContainer, View.VISIBLE);

                    hotTopicName.setMaxWidth((int) UIUtils.dip2Px(getContext(), 270));
                    hotTopicName.setPadding((int) UIUtils.dip2Px(getContext(), 6), 0, (int) UIUtils.dip2Px(getContext(), 6), 0);
                    hotTopicContainer.setBackground(DrawableLoader.getDrawable(getContext(),
                            R.drawable.ui_bg_gradient_hot_topic_r3_right));
                    UIUtils.setViewVisibility(hotTopicRank, View.VISIBLE);
                    hotTopicTitle.setText(data.getHot_info().getHot_name());
                    hotTopicImage.setImageDrawable(DrawableLoader.getDrawable(getContext(),
                            R.drawable.icon_hot_topic_white));

                    // The billboard short name is preferred, then the full name, then an empty
                    // string; the name row reads billboard, a bar, and the heat level.
                    String billBoardNameStr = "";
                    if (!TextUtils.isEmpty(data.getHot_info().getBillboard_short_name())) {
                        billBoardNameStr = data.getHot_info().getBillboard_short_name();
                    } else if (!TextUtils.isEmpty(data.getHot_info().getBillboard_name())) {
                        billBoardNameStr = data.getHot_info().getBillboard_name();
                    }

                    StringBuilder hotTopicTextBuilder = new StringBuilder(billBoardNameStr)
                            .append("  |  ")
                            .append(NumberFormatUtils.formatHeat(data.getHot_info().getHot_level()));
                    // Ranks above 50 drop the icon and show a fixed past-topic text. Example: rank
                    // 50 shows TOP50, rank 51 shows the fixed text with no icon.
                    if (data.getHot_info().getRank() > 50) {
                        UIUtils.setViewVisibility(hotTopicImage, View.GONE);
                        hotTopicRank.setText("往期热点");
                    } else {
                        UIUtils.setViewVisibility(hotTopicImage, View.VISIBLE);
                        hotTopicRank.setText("TOP" + data.getHot_info().getRank());
                    }
                    hotTopicName.setText(hotTopicTextBuilder);
                }
                if (data.businessModel.isEmptyHotData) {
                    UIUtils.setViewVisibility(hotTopicName, View.GONE);
                    UIUtils.setViewVisibility(hotMaxLinear, View.GONE);
                    UIUtils.setViewVisibility(hotTopicRank, View.GONE);
                    UIUtils.setViewVisibility(hotTopicImage, View.GONE);
                }
            }
        }
        return true;
    }

    // 热点下面小的信息切换
    private void playCrossFade() {
        // The 510ms timeline runs like this. The current container slides 40dp away over 0–255ms
        // and fades out over 0–167ms. The next container fades in over 283–450ms and slides its
        // last 40dp into place over 255–510ms. Offsets and alphas are reset first, so an earlier
        // cancelled run leaves no drift.
        if (crossFadeAnimatorSet != null) {
            crossFadeAnimatorSet.cancel();
        }
        curHotTopicContainer.setTranslationY(0);
        nextHotTopicContainer.setTranslationY(0);
        curHotTopicContainer.setAlpha(1.0f);
        // The next container starts transparent, so it cannot flash at full opacity before
        // bgShow's 283ms delay ends.
        nextHotTopicContainer.setAlpha(0f);
        int pendingIndex = ((VideoInfoLayer) videoLayer).getPendingIndex();
        ValueAnimator topMove;
        ValueAnimator downMove;
        // Index 1 moves the current container down while the next enters from above; index 0 does
        // the reverse. Any other index returns before animating, leaving the alphas just reset.
        if (pendingIndex == 1) {
            topMove = ValueAnimator.ofInt(-VUIUtils.dp2px(40f), 0);
            downMove = ValueAnimator.ofInt(0, VUIUtils.dp2px(40f));
        } else if (pendingIndex == 0) {
            topMove = ValueAnimator.ofInt(VUIUtils.dp2px(40f), 0);
            downMove = ValueAnimator.ofInt(0, -VUIUtils.dp2px(40f));
        } else {
            return;
        }
        // topMove's start delay equals downMove's duration, so the incoming bar only moves once
        // the outgoing one has left.
        downMove.setDuration(255);
        topMove.setStartDelay(255);
        topMove.setDuration(255);
        downMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curHotTopicContainer.setTranslationY(((int) animation.getAnimatedValue()) * 1f);
            }
        });
        topMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nextHotTopicContainer.setTranslationY(((int) animation.getAnimatedValue()) * 1f);
            }
        });
        ValueAnimator bgDisappear = ValueAnimator.ofFloat(1.0f, 0.0f);

        bgDisappear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curHotTopicContainer.setAlpha((float) animation.getAnimatedValue());
            }
        });
        bgDisappear.setDuration(167);

        ValueAnimator bgShow = ValueAnimator.ofFloat(0.0f, 1.0f);
        bgShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nextHotTopicContainer.setAlpha((float) animation.getAnimatedValue());
            }
        });
        bgShow.setStartDelay(283);
        bgShow.setDuration(167);

        // The previous set was cancelled at the start of this method. resetHotTopic and
        // cancelRunningCrossFade only act on the set stored here.
        crossFadeAnimatorSet = new AnimatorSet();
        crossFadeAnimatorSet.playTogether(downMove, topMove, bgDisappear, bgShow);
        // Both containers are visible during the animation. At the end the current one is hidden
        // and restored to alpha 1 with no offset, so only the next container stays on screen.
        crossFadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                UIUtils.setViewVisibility(curHotTopicContainer, View.VISIBLE);
                UIUtils.setViewVisibility(nextHotTopicContainer, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.setViewVisibility(curHotTopicContainer, View.GONE);
                curHotTopicContainer.setAlpha(1.0f);
                curHotTopicContainer.setTranslationY(0);
                UIUtils.setViewVisibility(nextHotTopicContainer, View.VISIBLE);
            }
        });
        crossFadeAnimatorSet.start();
    }

    /**
     * Unlike resetHotTopic, this acts only while the set is running, so a cross-fade that already
     * finished keeps the next container on screen.
     */
    public void cancelRunningCrossFade() {
        if (crossFadeAnimatorSet != null && crossFadeAnimatorSet.isRunning()) {
            crossFadeAnimatorSet.cancel();
            UIUtils.setViewVisibility(curHotTopicContainer, View.GONE);
            UIUtils.setViewVisibility(nextHotTopicContainer, View.GONE);
        }
    }

    private void hideHotTopic() {
        UIUtils.setViewVisibility(curHotTopicContainer, View.GONE);
        UIUtils.setViewVisibility(nextHotTopicContainer, View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The flag is read later by showHotTopic. Margins are laid out again here only for a
     * search-autoplay stream entering full screen; every other case waits for the next
     * updateLayoutMargins call.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (currentStream != null) {
            if (currentStream.businessModel.isFromSearchAutoPlay && fullScreen) {
                updateLayoutMargins(true);
            }
        }
    }

    /**
     * While the topview ad is shown, only the title's 8dp line spacing is applied and nothing is
     * shown or hidden. Otherwise leftover slide offsets and alphas are cleared and the current
     * card alone is made visible, then one of three branches runs; a null currentStream does
     * nothing.
     */
    public void showVideoInfo(boolean animate) {
        if (topviewService.getShown()) {
            MultiLineEllipsizeTextView videoTitleView =
                    curVideoInfo.findViewById(R.id.tv_video_title);
            videoTitleView.setLineSpacing(VUIUtils.dp2px(8), 1);
            return;
        }
        if (currentStream != null) {
            // 清除 动画中残存的修改
            curVideoInfo.setTranslationY(0);
            preVideoInfo.setTranslationY(0);
            nextVideoInfo.setTranslationY(0);
            curVideoInfo.setAlpha(1);
            preVideoInfo.setAlpha(1);
            nextVideoInfo.setAlpha(1);
            // 恢复默认UI
            UIUtils.setViewVisibility(curVideoInfo, VISIBLE);
            UIUtils.setViewVisibility(nextVideoInfo, GONE);
            UIUtils.setViewVisibility(preVideoInfo, GONE);
            /** 首次显示 */
            if (getVisibility() != VISIBLE && animate) {
                // The first show with animation lays out margins for full screen or immersive
                // play, then fades in over 150ms. Alpha is set to 0 before the view becomes
                // VISIBLE, so no frame is drawn at full opacity.
                updateLayoutMargins(videoLayer.getVideoStateInquirer().isFullScreen() || currentStream.isImmersivePagePlay());
                setAlpha(0f);
                ValueAnimator bgDisappear = ValueAnimator.ofFloat(0f, 1f);
                bgDisappear.setDuration(150);
                bgDisappear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setAlpha((float) animation.getAnimatedValue());
                    }
                });
                setVisibility(VISIBLE);
                bgDisappear.start();
            } else if (getVisibility() == VISIBLE && animate) {
                // When the layer is already visible, a slide that is still running with a parked
                // stream is cut short unless that stream is exactly one step from currentStream in
                // the pending direction. For index 0 its previous must be current; for index 1 its
                // next must be current. Both comparisons are by reference.
                if (switchAnimatorSet != null && switchAnimatorSet.isRunning() && pendingStream != null) {
                    if ((((VideoInfoLayer) videoLayer).getPendingIndex() != 0
                            || pendingStream.getPreStreamBean() != currentStream)
                            && (((VideoInfoLayer) videoLayer).getPendingIndex() != 1
                            || pendingStream.getNextStreamBean() != currentStream)) {
                        //如果当前影响切换的动作还没结束，而且status变化已经不能把当前状态带入即时结束
                        switchAnimatorSet.end();
                        // Ending the set runs onAnimationEnd, which swaps in the parked stream;
                        // updateInfo then refills the cards from it.
                        updateInfo(false);
                    }
                }
                curVideoInfo.setTranslationY(0);
            } else if (getVisibility() != GONE && !animate) {
                // Without the animate flag, a layer that is not GONE fades out over 150ms. It then
                // becomes GONE with alpha back at 1, so the next show starts from a normal state.
                ValueAnimator bgAppear = ValueAnimator.ofFloat(1f, 0f);
                bgAppear.setDuration(150);
                bgAppear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setAlpha((float) animation.getAnimatedValue());
                    }
                });
                bgAppear.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                        setAlpha(1f);
                    }
                });
                setVisibility(VISIBLE);
                bgAppear.start();
            }
        }
    }

    /**
     * 播放滑动动画
     *
     * @param direction 0: 上滑  1: 下滑
     */
    public void playSlide(int direction) {
        // Nothing happens while the topview ad is shown. updateInfo(true) fills the neighbour
        // cards and takes the hot-topic cross-fade path before the slide starts.
        if (topviewService.getShown()) return;
        updateInfo(true);
        // 如果目前已经显示则动画仅播放滑动部分
        // 如果没有显示则播放淡入和滑动动画
        if (isShowing()) {
            animateSlide(direction, false);
        } else {
            animateSlide(direction, true);
        }
        // A hot-bar impression is reported for the neighbour the slide brings in: the next stream
        // for direction 0, the previous stream for 1, and only when it is hot-related with hot
        // info.
        if (direction == 0 && currentStream != null && isHotRelatedStream(currentStream.getNextStreamBean())) {
            HotTopicReporter.reportVideoHotBarShow(currentStream.getNextStreamBean());
        } else if (direction == 1 && currentStream != null && isHotRelatedStream(currentStream.getPreStreamBean())) {
            HotTopicReporter.reportVideoHotBarShow(currentStream.getPreStreamBean());
        }
    }

    /**
     * Returns a boxed Boolean that is never null.
     */
    public Boolean isHotRelatedStream(StreamBean streamBean) {
        if (streamBean != null && streamBean.isHotRelatedData() && streamBean.getHot_info() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The stream needs a neighbour in the slide direction, or the method returns without changes.
     * A slide still running is ended first, which swaps in any parked stream, and the cards are
     * refilled before the new slide is built.
     */
    public void animateSlide(int direction, boolean showNew) {
        if (currentStream == null) return;
        if ((direction == 0 && (currentStream.getNextStreamBean() == null)) || (direction == 1 && currentStream.getPreStreamBean() == null))
            return;
        if (switchAnimatorSet != null && switchAnimatorSet.isRunning()) {
            switchAnimatorSet.end();
            updateInfo(false);
        }
        //首先设置好layoutParams
        updateLayoutMargins(videoLayer.getVideoStateInquirer().isFullScreen() || currentStream.isImmersivePagePlay() ? true : false);
        // Only the current card is visible and untranslated before animating; the incoming card is
        // revealed below.
        UIUtils.setViewVisibility(curVideoInfo, VISIBLE);
        UIUtils.setViewVisibility(preVideoInfo, GONE);
        UIUtils.setViewVisibility(nextVideoInfo, GONE);

        curVideoInfo.setTranslationY(0);
        preVideoInfo.setTranslationY(0);
        nextVideoInfo.setTranslationY(0);
        // A hidden layer becomes visible at alpha 0; bgDisappear, added only when showNew is true,
        // fades it in over 150ms.
        if (getVisibility() != VISIBLE) {
            UIUtils.setViewVisibility(this, VISIBLE);
            setAlpha(0f);
        }

        ValueAnimator bgDisappear = ValueAnimator.ofFloat(0f, 1f);
        bgDisappear.setDuration(150);
        bgDisappear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator slideMove;
        if (direction == 0) {
            // Direction 0 moves the current and next cards by -118dp; direction 1 moves the
            // current and previous cards by +118dp. The distance matches the full-screen margins:
            // current 44dp, previous 162dp, next -74dp.
            slideMove = ValueAnimator.ofFloat(0f, VUIUtils.dp2px(-118f));
        } else {
            slideMove = ValueAnimator.ofFloat(0f, VUIUtils.dp2px(118f));
        }
        slideMove.setDuration(400);
        // All animators start together. The current card fades out in 50ms, the incoming card
        // fades in over 100ms, and the 400ms slide eases along the given cubic Bézier curve.
        slideMove.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
        slideMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (direction == 1) {
                    preVideoInfo.setTranslationY((float) animation.getAnimatedValue());
                } else {
                    nextVideoInfo.setTranslationY((float) animation.getAnimatedValue());
                }
                curVideoInfo.setTranslationY((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator curDisAppear = ValueAnimator.ofFloat(1f, 0f);
        curDisAppear.setDuration(50);
        curDisAppear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curVideoInfo.setAlpha((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator afterAppear = ValueAnimator.ofFloat(0f, 1f);
        afterAppear.setDuration(100);
        // The incoming card is made visible before the set starts, at whatever alpha it already
        // had; the update listener sets visibility again on every frame.
        View mainView = direction == 0 ? nextVideoInfo : preVideoInfo;
        mainView.setVisibility(VISIBLE);
        afterAppear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mainView.setVisibility(VISIBLE);
                mainView.setAlpha((float) animation.getAnimatedValue());
            }
        });

        List<Animator> animators = new ArrayList<>();
        if (showNew) {
            animators.add(bgDisappear);
        }
        animators.add(curDisAppear);
        animators.add(slideMove);
        animators.add(afterAppear);

        // A fresh set is built each call, so the listener's direction is the one captured for this
        // slide.
        switchAnimatorSet = new AnimatorSet();
        switchAnimatorSet.playTogether(animators);
        switchAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switching = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the current card is transparent and both cards stay shifted by 118dp,
                // leaving the incoming card in the current card's place. showVideoInfo and the
                // next animateSlide clear these offsets.
                switching = false;
                curVideoInfo.setAlpha(0);
                if (direction == 0) {
                    nextVideoInfo.setVisibility(VISIBLE);
                    nextVideoInfo.setAlpha(1);
                    nextVideoInfo.setTranslationY(VUIUtils.dp2px(-118f));
                    curVideoInfo.setTranslationY(VUIUtils.dp2px(-118f));
                } else {
                    preVideoInfo.setVisibility(VISIBLE);
                    preVideoInfo.setAlpha(1);
                    preVideoInfo.setTranslationY(VUIUtils.dp2px(118f));
                    curVideoInfo.setTranslationY(VUIUtils.dp2px(118f));
                }
                // When both the current and the parked stream carry hot info, a VISIBLE current
                // card has its offset cleared; its alpha stays 0.
                if (currentStream != null && currentStream.getHot_info() != null) {
                    if (pendingStream != null && pendingStream.getHot_info() != null) {
                        if (curVideoInfo.getVisibility() == View.VISIBLE) {
                            curVideoInfo.setTranslationY(0);
                        }
                    }
                }
                // Swap in the stream that setStreamBean parked during the slide.
                if (pendingStream != null) {
                    currentStream = pendingStream;
                    pendingStream = null;
                }
            }

            // Nothing is done on cancel, because Animator.cancel also runs onAnimationEnd, which
            // clears switching.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (switchAnimatorSet.isStarted()) {
            switchAnimatorSet.cancel();
        }
        switchAnimatorSet.start();
    }

    /**
     * Joins up to four parts with a middle-dot separator: author name, view count, like count and
     * time. It then appends the album description with no separator when videoType is 2. Null data
     * yields an empty builder, which updateInfo treats as a reason to hide the row.
     */
    public SpannableStringBuilder buildSubtitle(StreamBean data) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (data != null) {
            if (data.getUser_info() != null && (isAuthorVisible(data) || data.isTopview || data.isFeedAd
                    || data.isEcommerceAd
                    || data.isNormalFeedAd)) {
                String userName = data.getUser_info().getName();
                if (!TextUtils.isEmpty(userName)) {
                    // E-commerce ad names longer than 23 characters are cut: a 30-character name
                    // becomes its first 23 characters plus three dots.
                    if (data.isEcommerceAd && userName.length() > 23) {
                        sb.append(userName, 0, 23).append("...");
                    } else {
                        sb.append(userName);
                    }
                }
            }
            if (!WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
                // Hot categories read the play count from the action for cell type 321 and from
                // video_detail_info otherwise. The count is dropped below 1000 or for group source
                // 308 or 19. Example: 999 views shows nothing, 1000 shows the formatted count.
                if (isHotCategory(data)) {
                    long videoWatchCount = 0;
                    if (321 == data.getCell_type()) {
                        if (data.getAction() != null) {
                            videoWatchCount = data.getAction().getPlay_count();
                        }
                    } else {
                        if (data.getVideo_detail_info() != null) {
                            videoWatchCount = data.getVideo_detail_info().getVideo_watch_count();
                        }
                    }
                    boolean isKdouyinVideo = data.getGroup_source() == 308 || data.getGroup_source() == 19 ? true : false;
                    if (isKdouyinVideo || videoWatchCount < 1000) {
                        // 不显示播放量
                    } else {
                        if (!TextUtils.isEmpty(sb)) {
                            sb.append(" · ");
                        }
                        sb.append(NumberFormatUtils.formatCountChinese(videoWatchCount)).append("次观看");
                    }
                } else if (data.businessModel.videoType != 3
                        && data.getVideo_detail_info() != null
                        && (data.getHot_info() == null || data.isHotRelatedData())
                        && !"xg_tv_hot".equals(data.businessModel.category_name)) {
                    // Other streams need a videoType other than 3, detail info, no plain hot info
                    // and a category other than xg_tv_hot. A zero count is still shown, except for
                    // e-commerce and normal feed ads.
                    long videoWatchCount = data.getVideo_detail_info().getVideo_watch_count();
                    if ((!data.isEcommerceAd && !data.isNormalFeedAd) || videoWatchCount > 0) {
                        if (!TextUtils.isEmpty(sb)) {
                            sb.append(" · ");
                        }
                        sb.append(NumberFormatUtils.formatCountChinese(videoWatchCount)).append("次观看");
                    }
                }
            }
            // The like count is added only when it is positive; shouldShowDiggCount sets the
            // thresholds.
            if (shouldShowDiggCount(data)) {
                long diggCount = eventService.getDiggCount(data);
                if (diggCount > 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" · ");
                    }
                    sb.append(NumberFormatUtils.formatCountChinese(diggCount) + "人点赞");
                }
            }

            // Times are in seconds and are multiplied by 1000 for the formatter; 0 means no time.
            // Hot categories use create_time for cell type 321 and publish_time otherwise. Other
            // streams show publish_time only when they carry plain hot info.
            if (isHotCategory(data)) {
                int time = 321 == data.getCell_type() ? data.getCreate_time() : data.getPublish_time();
                if (time != 0) {
                    String timeStr =
                            DateTimeFormat.getInstance(getContext()).format(((long) time) * 1000);
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append(timeStr);
                }
            } else if (data.getHot_info() != null && !data.isHotRelatedData() && data.getPublish_time() != 0) {
                String timeStr =
                        DateTimeFormat.getInstance(getContext()).format(((long) data.getPublish_time()) * 1000);
                if (sb.length() > 0) {
                    sb.append(" · ");
                }
                sb.append(timeStr);
            }
            if (data.businessModel.videoType == 2) {
                if (data.businessModel.albumDesc != null) {
                    sb.append(data.businessModel.albumDesc);
                }
            }
        }
        return sb;
    }

    /**
     * Requires hot info or video hot info. It is then true for the listed categories, the
     * immersive tab constant, or any secondary hot page.
     */
    private boolean isHotCategory(StreamBean streamBean) {
        if (streamBean == null) return false;

        if (streamBean.getHot_info() == null && streamBean.getVideo_hot_info() == null) {
            return false;
        }

        String category = streamBean.businessModel.category_name;

        return "xg_tv_smallvideo_immersive".equals(category)
                || "xg_tv_hot".equals(category)
                || TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)
                || "xg_tv_familiar".equals(category)
                || streamBean.businessModel.is_secondary_hotpage;
    }

    public boolean shouldShowDiggCount(StreamBean streamBean) {
        // banDigg is true when the stream's banDigg field is not 1, and the result needs it true.
        boolean banDigg = streamBean.banDigg != 1;
        // Hot categories need 100 likes. Other streams need 10000 when the author is visible and
        // none when it is not. Example: a non-hot stream with the author shown and 9999 likes
        // returns false.
        boolean digg =
                (isHotCategory(streamBean)
                        && eventService.getDiggCount(streamBean) >= 100)
                        || (!isHotCategory(streamBean)
                        && (!isAuthorVisible(streamBean)
                        || isAuthorVisible(streamBean)
                        && eventService.getDiggCount(streamBean) >= 10000));
        // Long videos, and any stream while watch counts are hidden, always return false whatever
        // the counts.
        return !StreamTypeUtils.isLongVideo(streamBean)
                && !WatchLimitChecker.INSTANCE.shouldHideWatchCount()
                && (digg && banDigg);
    }

    /**
     * Rebuilds the labels from scratch, so repeated calls do not duplicate them. The order is
     * album RT tag, stream quality label, then album type sub-label, each skipped when the helper
     * returns null. data and its businessModel must be non-null.
     */
    public void fillLabels(StreamBean data, ViewGroup container) {
        if (container.getChildCount() > 0) { //先移除所有标签，再重新填充
            container.removeAllViews();
        }
        if (data.businessModel.albumRtLabel != null) {
            TextView rtTagLabel = TvLabelHelper.createTagLabel(getContext(),
                    data.businessModel.albumRtLabel.text);
            if (rtTagLabel != null) {
                container.addView(rtTagLabel);
            }
        }
        TextView qualityLabel = TvLabelHelper.createStreamLabel(getContext(), data,
                PluginServiceLocator.obtainService(StreamChecker.class).isReady());
        if (qualityLabel != null) {
            container.addView(qualityLabel);
        }
        TextView highLabel = TvLabelHelper.createSubLabel(getContext(), data.businessModel.albumTypeStr);
        if (highLabel != null) {
            container.addView(highLabel);
        }
        // A container with no labels becomes GONE, so it takes no space in the card.
        UIUtils.setViewVisibility(container, container.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public String getTitleText(StreamBean data) {
        return data.getTitle();
    }

    /**
     * Sets each card's bottom margin and left padding plus the mask height for one of four modes,
     * then layoutCard sizes text and icons on all three cards. A null stream, immersive play or
     * full screen takes the first branch.
     */
    public void updateLayoutMargins(boolean isFullScreen) {
        // Full screen: current 44dp, previous 162dp and next -74dp, so each neighbour is 118dp
        // from the current card, the distance animateSlide translates. Left padding is 45dp and
        // the mask is 280dp tall.
        if (currentStream == null || currentStream.isImmersivePagePlay() || isFullScreen) {
            ((LayoutParams) ((RelativeLayout) curVideoInfo).getLayoutParams()).bottomMargin = VUIUtils.dp2px(44);
            curVideoInfo.setPadding(VUIUtils.dp2px(45), curVideoInfo.getPaddingTop(),
                    curVideoInfo.getPaddingRight(),
                    curVideoInfo.getPaddingBottom());
            LayoutParams preParam = (LayoutParams) ((RelativeLayout) preVideoInfo).getLayoutParams();
            preParam.bottomMargin = VUIUtils.dp2px(162);
            preVideoInfo.setPadding(VUIUtils.dp2px(45), preVideoInfo.getPaddingTop(),
                    preVideoInfo.getPaddingRight(),
                    preVideoInfo.getPaddingBottom());
            LayoutParams nextParam = (LayoutParams) ((RelativeLayout) nextVideoInfo).getLayoutParams();
            nextParam.bottomMargin = -VUIUtils.dp2px(74);
            nextVideoInfo.setPadding(VUIUtils.dp2px(45), nextVideoInfo.getPaddingTop(),
                    nextVideoInfo.getPaddingRight(),
                    nextVideoInfo.getPaddingBottom());
            ((LayoutParams) infoMask.getLayoutParams()).height =
                    VUIUtils.dp2px(280);
            // Refilling the labels also restores the label container's visibility from its child
            // count, undoing the INVISIBLE set by the search-autoplay branch below.
            if (currentStream != null && currentStream.businessModel.isFromSearchAutoPlay) {
                ViewGroup videoViewGroup = curVideoInfo.findViewById(R.id.video_label_container);
                fillLabels(currentStream, videoViewGroup);
            }
        } else if (StreamTypeUtils.isTvCategoryBean(currentStream)) {
            // TV-category streams with hidden watch counts use 20dp padding, margins of 20, 142
            // and -94dp, and a 130dp mask.
            if (WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
                LayoutParams infoParam = (LayoutParams) ((RelativeLayout) curVideoInfo).getLayoutParams();
                infoParam.bottomMargin = VUIUtils.dp2px(20);
                curVideoInfo.setPadding(VUIUtils.dp2px(20), curVideoInfo.getPaddingTop(),
                        curVideoInfo.getPaddingRight(),
                        curVideoInfo.getPaddingBottom());
                LayoutParams preParam = (LayoutParams) ((RelativeLayout) preVideoInfo).getLayoutParams();
                preParam.bottomMargin = VUIUtils.dp2px(142);
                preVideoInfo.setPadding(VUIUtils.dp2px(20), preVideoInfo.getPaddingTop(),
                        preVideoInfo.getPaddingRight(),
                        preVideoInfo.getPaddingBottom());
                LayoutParams nextParam = (LayoutParams) ((RelativeLayout) nextVideoInfo).getLayoutParams();
                nextParam.bottomMargin = -VUIUtils.dp2px(94);
                nextVideoInfo.setPadding(VUIUtils.dp2px(20), nextVideoInfo.getPaddingTop(),
                        nextVideoInfo.getPaddingRight(),
                        nextVideoInfo.getPaddingBottom());
                ((LayoutParams) infoMask.getLayoutParams()).height = VUIUtils.dp2px(130);
            } else {
                // Other TV-category streams use 18dp padding, margins of 18, 140 and -92dp, and a
                // 120dp mask.
                LayoutParams infoParam = (LayoutParams) ((RelativeLayout) curVideoInfo).getLayoutParams();
                infoParam.bottomMargin = VUIUtils.dp2px(18);
                curVideoInfo.setPadding(VUIUtils.dp2px(18), curVideoInfo.getPaddingTop(),
                        curVideoInfo.getPaddingRight(),
                        curVideoInfo.getPaddingBottom());
                LayoutParams preParam = (LayoutParams) ((RelativeLayout) preVideoInfo).getLayoutParams();
                preParam.bottomMargin = VUIUtils.dp2px(140);
                preVideoInfo.setPadding(VUIUtils.dp2px(18), preVideoInfo.getPaddingTop(),
                        preVideoInfo.getPaddingRight(),
                        preVideoInfo.getPaddingBottom());
                LayoutParams nextParam = (LayoutParams) ((RelativeLayout) nextVideoInfo).getLayoutParams();
                nextParam.bottomMargin = -VUIUtils.dp2px(92);
                nextVideoInfo.setPadding(VUIUtils.dp2px(18), nextVideoInfo.getPaddingTop(),
                        nextVideoInfo.getPaddingRight(),
                        nextVideoInfo.getPaddingBottom());
                ((LayoutParams) infoMask.getLayoutParams()).height = VUIUtils.dp2px(120);
            }
        } else if (currentStream != null
                && (currentStream.businessModel.isFromSearchAutoPlay
                || currentStream.getPage_id() != 0)) {
            // Search-autoplay streams or those with a non-zero page id use 12dp padding, margins
            // of 12, 134 and -86dp, and a 120dp mask.
            LayoutParams infoParam = (LayoutParams) ((RelativeLayout) curVideoInfo).getLayoutParams();
            infoParam.bottomMargin = VUIUtils.dp2px(12);
            curVideoInfo.setPadding(VUIUtils.dp2px(12), curVideoInfo.getPaddingTop(),
                    curVideoInfo.getPaddingRight(),
                    curVideoInfo.getPaddingBottom());
            LayoutParams preParam = (LayoutParams) ((RelativeLayout) preVideoInfo).getLayoutParams();
            preParam.bottomMargin = VUIUtils.dp2px(134);
            preVideoInfo.setPadding(VUIUtils.dp2px(12), preVideoInfo.getPaddingTop(),
                    preVideoInfo.getPaddingRight(),
                    preVideoInfo.getPaddingBottom());
            LayoutParams nextParam = (LayoutParams) ((RelativeLayout) nextVideoInfo).getLayoutParams();
            nextParam.bottomMargin = -VUIUtils.dp2px(86);
            nextVideoInfo.setPadding(VUIUtils.dp2px(12), nextVideoInfo.getPaddingTop(),
                    nextVideoInfo.getPaddingRight(),
                    nextVideoInfo.getPaddingBottom());
            ((LayoutParams) infoMask.getLayoutParams()).height =
                    VUIUtils.dp2px(120);
            View videoLabelContainer = curVideoInfo.findViewById(R.id.video_label_container);
            // INVISIBLE rather than GONE keeps the label row's space while hiding it.
            UIUtils.setViewVisibility(videoLabelContainer, INVISIBLE);
        } else {
            // The default layout uses 20dp padding, margins of 20, 142 and -94dp, and a 120dp
            // mask.
            LayoutParams infoParam = (LayoutParams) ((RelativeLayout) curVideoInfo).getLayoutParams();
            infoParam.bottomMargin = VUIUtils.dp2px(20);
            curVideoInfo.setPadding(VUIUtils.dp2px(20), curVideoInfo.getPaddingTop(),
                    curVideoInfo.getPaddingRight(),
                    curVideoInfo.getPaddingBottom());
            LayoutParams preParam = (LayoutParams) ((RelativeLayout) preVideoInfo).getLayoutParams();
            preParam.bottomMargin = VUIUtils.dp2px(142);
            preVideoInfo.setPadding(VUIUtils.dp2px(20), preVideoInfo.getPaddingTop(),
                    preVideoInfo.getPaddingRight(),
                    preVideoInfo.getPaddingBottom());
            LayoutParams nextParam = (LayoutParams) ((RelativeLayout) nextVideoInfo).getLayoutParams();
            nextParam.bottomMargin = -VUIUtils.dp2px(94);
            nextVideoInfo.setPadding(VUIUtils.dp2px(20), nextVideoInfo.getPaddingTop(),
                    nextVideoInfo.getPaddingRight(),
                    nextVideoInfo.getPaddingBottom());
            ((LayoutParams) infoMask.getLayoutParams()).height =
                    VUIUtils.dp2px(120);
        }
        layoutCard(curVideoInfo, isFullScreen);
        layoutCard(preVideoInfo, isFullScreen);
        layoutCard(nextVideoInfo, isFullScreen);
        curVideoInfo.invalidate();
    }

    private void layoutCard(View infoView, boolean isFullScreen) {
        MultiLineEllipsizeTextView videoTitleView =
                infoView.findViewById(R.id.tv_video_title);
        AsyncImageView authorHeader = infoView.findViewById(R.id.aiv_author_icon);
        TextView content = infoView.findViewById(R.id.tv_video_desc);
        // Besides styling, this fills currentStream from the play entity bundle's streamBean entry
        // when it is still null, and later calls see that stream.
        if (currentStream == null && videoLayer != null && videoLayer.getPlayEntity() != null
                && videoLayer.getPlayEntity().getBundle() != null) {
            currentStream = (StreamBean) videoLayer.getPlayEntity().getBundle().getSerializable("streamBean");
        }

        // Full screen gives a 430dp, 24sp title with 8dp spacing, a 14sp description and a 24dp
        // author icon. Streams with a non-zero page id are the exception: the description is only
        // shown again when watch counts are not hidden, and the icon is hidden.
        if (isFullScreen) {
            if (videoTitleView != null) {
                ((LayoutParams) videoTitleView.getLayoutParams()).width =
                        VUIUtils.dp2px(430);
                videoTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                videoTitleView.setLineSpacing(VUIUtils.dp2px(8), 1);
            }

            if (content != null) {
                if (currentStream != null && currentStream.getPage_id() != 0) {
                    if (!WatchLimitChecker.INSTANCE.shouldHideWatchCount()) {
                        UIUtils.setViewVisibility(content, View.VISIBLE);
                    }
                } else {
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    ((LayoutParams) content.getLayoutParams()).height = VUIUtils.dp2px(24);
                    ((LayoutParams) content.getLayoutParams()).topMargin = VUIUtils.dp2px(12);
                }
            }
            if (authorHeader != null) {
                if (currentStream != null && currentStream.getPage_id() != 0) {
                    UIUtils.setViewVisibility(authorHeader, View.GONE);
                } else {
                    ((LayoutParams) authorHeader.getLayoutParams()).width =
                            VUIUtils.dp2px(24);
                    ((LayoutParams) authorHeader.getLayoutParams()).height =
                            VUIUtils.dp2px(24);
                    ((LayoutParams) authorHeader.getLayoutParams()).topMargin =
                            VUIUtils.dp2px(12);
                }
            }
        } else {
            if (videoTitleView != null) {
                // Outside full screen, page streams get a single-line, ellipsized 16sp title 396dp
                // wide; others get a 396dp, 18sp title.
                if (currentStream != null && currentStream.getPage_id() != 0) {
                    videoTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    videoTitleView.setMaxLines(1);
                    videoTitleView.setEllipsize(TextUtils.TruncateAt.END);
                    ((LayoutParams) videoTitleView.getLayoutParams()).width =
                            VUIUtils.dp2px(396);
                    ((LayoutParams) videoTitleView.getLayoutParams()).topMargin =
                            VUIUtils.dp2px(10);
                    videoTitleView.setLineSpacing(VUIUtils.dp2px(4), 1);
                } else {
                    ((LayoutParams) videoTitleView.getLayoutParams()).width =
                            VUIUtils.dp2px(396);
                    videoTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    videoTitleView.setLineSpacing(VUIUtils.dp2px(4), 1);
                }
            }
            if (content != null) {
                // Page streams drop the description. Long search-autoplay videos drop it too,
                // while other search-autoplay streams use 12sp in the white_70 colour with a 4dp
                // top margin. TV-category cards use a 17dp height and 6dp margin, and the rest an
                // 8dp margin.
                if (currentStream != null && currentStream.getPage_id() != 0) {
                    UIUtils.setViewVisibility(content, View.GONE);
                }else if (currentStream != null && currentStream.businessModel.isFromSearchAutoPlay) {
                    //搜索自动播放的长视频不显示描述
                    if(StreamTypeUtils.isLongVideo(currentStream)){
                        UIUtils.setViewVisibility(content, View.GONE);
                    } else {
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        content.setTextColor(ResourcesKt.getResColor(R.color.white_70));
                        ((LayoutParams) content.getLayoutParams()).topMargin = VUIUtils.dp2px(4);
                    }
                } else {
                    if (currentStream != null && StreamTypeUtils.isTvCategoryBean(currentStream)) {
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        ((LayoutParams) content.getLayoutParams()).height = VUIUtils.dp2px(17);
                        ((LayoutParams) content.getLayoutParams()).topMargin = VUIUtils.dp2px(6);
                    } else {
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        ((LayoutParams) content.getLayoutParams()).topMargin = VUIUtils.dp2px(8);
                    }
                }
            }
            if (authorHeader != null) {
                // The author icon is hidden for page streams and for long search-autoplay videos.
                // TV cards use a 17dp icon with 6dp margins; others use 18dp with an 11dp top
                // margin.
                if (currentStream != null && (currentStream.getPage_id() != 0 || (currentStream.businessModel.isFromSearchAutoPlay && StreamTypeUtils.isLongVideo(currentStream)))) {
                    UIUtils.setViewVisibility(authorHeader, View.GONE);
                } else {
                    if (currentStream != null && StreamTypeUtils.isTvCategoryBean(currentStream)) {
                        ((LayoutParams) authorHeader.getLayoutParams()).width = VUIUtils.dp2px(17);
                        ((LayoutParams) authorHeader.getLayoutParams()).height = VUIUtils.dp2px(17);
                        ((LayoutParams) authorHeader.getLayoutParams()).topMargin = VUIUtils.dp2px(6);
                        ((LayoutParams) authorHeader.getLayoutParams()).rightMargin = VUIUtils.dp2px(6);
                    } else {
                        ((LayoutParams) authorHeader.getLayoutParams()).width = VUIUtils.dp2px(18);
                        ((LayoutParams) authorHeader.getLayoutParams()).height = VUIUtils.dp2px(18);
                        ((LayoutParams) authorHeader.getLayoutParams()).topMargin = VUIUtils.dp2px(11);
                    }

                }
            }
        }
    }

    private boolean isAuthorVisible(StreamBean data) {
        // The global setting wins; otherwise the stream's user info must carry tv_extra with
        // show-author set, and a null stream or missing user info yields false.
        if (authorDisplayEnabled) {
            return true;
        }
        return data != null && data.getUser_info() != null
                && data.getUser_info().tv_extra != null
                && data.getUser_info().tv_extra.getShowAuthorInfo();
    }

    public void setBgVisibility(boolean visible) {
        // Toggles only the mask behind the cards, using GONE rather than INVISIBLE.
        UIUtils.setViewVisibility(infoMask, visible ? VISIBLE : GONE);
    }
}
