/*
 * Backs a RecyclerView list of hot-topic video cards held in `streams`. Every general item uses
 * one view type and a span of 1. Data arrives either through `addStreams`, which appends or
 * prepends with range-insert notifications, or through `setStreams`, which replaces the whole list
 * and waits 100 ms if the owning RecyclerView is busy. Binding shows either an empty-data text or
 * a full card: cover, blurred background, title, info line and an optional author icon. Focus
 * changes on any card go to one shared `focusListener`, and the grey channel style is applied
 * once, when each holder is created.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.NewProxy;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.util.AuthorImageBindUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget;
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.DateTimeFormat;
import com.alvabex.tv.plugin.widget.RoundDrawable;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamBeanAdapter extends AbsHeaderFooterAdapter {
    List<StreamBean> streams;
    HotTopicLoadMoreListener focusListener;
    /**
     * Read once when the adapter is built; when true, `showAuthorInfo` returns true for every item
     * and per-item settings are ignored.
     */
    private boolean enableAuthorDisplay = PluginSettings.inst().mEnableAuthorDisplay.enable();
    /**
     * Supplies digg counts for `buildInfoText`; it is looked up once per adapter instance.
     */
    private final StreamActionService streamActionService = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();

    private ChannelUiConf channelConf;

    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int generalType) {
        return createItemViewHolder(parent, generalType);
    }

    @Override
    protected int getGeneralItemType(int position) {
        // All general items share view type 0, so `createItemViewHolder` ignores the type it is
        // given.
        return 0;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        return 1;
    }


    public StreamBeanAdapter(Context context, ChannelUiConf channelUiConf) {
        super(context);
        this.channelConf = channelUiConf;
    }

    public void setFocusListener(HotTopicLoadMoreListener l) {
        this.focusListener = l;
    }

    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, so the RecyclerView can add the view itself.
        // The root of this layout must be a `ShadowRelativeLayout`, because the holder casts to
        // it.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic_player, parent, false), channelConf);
    }

    protected void bindItem(ItemViewHolder holder, int position) {
        // Returns early for negative positions, so nothing is bound for them.
        if (position < 0 || position > streams.size()) {
            return;
        }
        StreamBean item = streams.get(position);
        if (item == null) {
            return;
        }

        // A new listener is set on every bind and replaces the one from the previous bind of this
        // recycled view. Every card reports to the same `focusListener`, which may be null.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (focusListener != null) {
                    focusListener.onFocusChanged(hasFocus);
                }
            }
        });

        // An item flagged as empty hot data shows only the empty text; the normal layout is
        // hidden, and its images and texts are left as the last bind set them.
        if (item.businessModel.isEmptyHotData) {
            UIUtils.setViewVisibility(holder.normalLayout, View.GONE);
            UIUtils.setViewVisibility(holder.emptyText, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(holder.normalLayout, View.VISIBLE);
            UIUtils.setViewVisibility(holder.emptyText, View.GONE);
            ((GenericDraweeHierarchy) holder.coverView.getHierarchy()).
                    setPlaceholderImage(ResourcesKt.getDrawable(R.drawable.gauss_image_background), ScalingUtils.ScaleType.FIT_CENTER);
            // The cover loads the first-frame image URL. If there is none, the URL is empty and
            // the placeholder stays visible.
            holder.coverView.loadSized(this.getCoverUrl(item), VUIUtils.dp2px(191F), VUIUtils.dp2px(340F));

            // Rounded corners for cell type 0 and for landscape videos only
            if (item.getCell_type() == 0) {
                holder.coverView.setRoundRadius(VUIUtils.dp2px(6f));
            } else {
                // Width is parsed from play info and is 0 when it is missing or cannot be parsed.
                // For example, 1280x720 gets 6 dp corners, while 720x1280, or a width of 0, gets
                // square corners.
                if (getVideoWidth(item) != 0 && getVideoWidth(item) > getVideoHeight(item)) {
                    holder.coverView.setRoundRadius(VUIUtils.dp2px(6f));
                } else {
                    holder.coverView.setRoundRadius(VUIUtils.dp2px(0f));
                }
            }

            // A failure while setting up the blurred background is only logged, so the rest of the
            // card still binds.
            try {
                loadGaussBackground(item, holder.gaussCoverView);
            } catch (Throwable t) {
                Logger.d("onBindGeneralViewHolder", "set gauss cover error " + t.getStackTrace());
            }
            holder.descView.setText(buildInfoText(item));
            holder.titleView.setNoRichText(item.getTitle());
            // The author icon is shown at a 24 dp load size only when `showAuthorInfo` allows it.
            // Otherwise it is hidden, so a recycled view does not keep an earlier author.
            if (showAuthorInfo(item)) {
                UIUtils.setViewVisibility(holder.authorIconView, View.VISIBLE);
                AuthorImageBindUtils.bindImage(item.getUser_info(), holder.authorIconView, VUIUtils.dp2px(getContext(), 24f), VUIUtils.dp2px(getContext(), 24f));
            } else {
                UIUtils.setViewVisibility(holder.authorIconView, View.GONE);
            }
        }
        // Makes sure the card is visible on every bind, in both the empty and the normal branch.
        UIUtils.setViewVisibility(holder.itemView, View.VISIBLE);
    }


    @Override
    protected int getGeneralItemCount() {
        // A list that was never set counts as 0 items, so header and footer handling still works
        // before any data arrives.
        return this.streams == null ? 0 : this.streams.size();
    }


    public void addStreams(List<StreamBean> items, boolean front) {
        // A null or empty batch is ignored and no notification is sent.
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.streams == null) {
            this.streams = new ArrayList();
        }
        int position;
        // Prepending inserts at 0. Appending records the old size first; for example, with 5
        // items, appending 3 notifies an insert at position 5 with count 3.
        if (front) {
            this.streams.addAll(0, items);
            this.notifyItemRangeInserted(0, items.size());
        } else {
            position = this.streams.size();
            this.streams.addAll(items);
            this.notifyItemRangeInserted(position, items.size());
        }
    }

    public void setStreams(final List<StreamBean> items) {
        if (this.streams == null) {
            this.streams = new ArrayList();
        }

        // The list is replaced right away only when the owning RecyclerView is idle and not in a
        // layout pass, because changing data during a layout pass is not allowed there. If there
        // is no owning RecyclerView, nothing happens.
        if (mOwnerRecyclerView != null && mOwnerRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mOwnerRecyclerView.isComputingLayout()) {
            // A new list whose first element equals the current first element is treated as
            // unchanged, and no refresh is done.
            if (items != null && items.size() != 0 && this.streams.indexOf(items.get(0)) == 0) {
                return;
            }
            this.streams.clear();
            this.streams.addAll(items);
            this.notifyDataSetChanged();
        } else if (mOwnerRecyclerView != null) {
            // When busy, the same replacement is tried once after 100 ms. The scroll and layout
            // state are not checked again at that point.
            mOwnerRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (items != null && items.size() != 0 && StreamBeanAdapter.this.streams.indexOf(items.get(0)) == 0) {
                        return;
                    }
                    StreamBeanAdapter.this.streams.clear();
                    StreamBeanAdapter.this.streams.addAll(items);
                    StreamBeanAdapter.this.notifyDataSetChanged();
                }
            }, 100L);
        }

    }

    public boolean isLastItem(StreamBean item) {
        if (this.streams != null && item != null) {
            // The item counts as last if its index is the final one, or if its video id equals the
            // video id of the final element. That second check also matches an equal video held in
            // another object.
            return this.streams.indexOf(item) == this.streams.size() - 1 ? true : this.streams.get(this.streams.size() - 1).getVideo_id().equals(item.getVideo_id());
        } else {
            return false;
        }
    }

    private String getCoverUrl(StreamBean streamBean) {
        if (streamBean == null) {
            return "";
        }
        // The cover uses the preloader's first-frame image; without one, an empty URL is returned.
        ImageListBean firstFrameImage = VideoPreloader.getFirstFrameImage(streamBean);
        if (firstFrameImage != null) {
            return firstFrameImage.getUrl();
        }
        return "";
    }

    /**
     * Finds the card's views once and sets fixed text sizes, widths, margins and padding, so
     * binding only has to fill in content.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout normalLayout;
        TextView emptyText;

        //as bkg
        AsyncImageView gaussCoverView;
        //player
        AsyncImageView coverView;
        //info
        private View videoInfoView;

        MultiLineEllipsizeTextView titleView;
        AsyncImageView authorIconView;
        TextView descView;
        private ViewGroup labelContainer;

        public ItemViewHolder(View itemView, ChannelUiConf uiConf) {
            super(itemView);
            ((ShadowRelativeLayout) itemView).mIgnoreSelectDrawBorder = true;
            normalLayout = itemView.findViewById(R.id.layout_normal_item);
            emptyText = itemView.findViewById(R.id.tv_hot_topic_empty);

            coverView = itemView.findViewById(R.id.img_player_cover);
            ((GenericDraweeHierarchy) coverView.getHierarchy()).
                    setPlaceholderImage(ResourcesKt.getDrawable(R.drawable.gauss_image_background), ScalingUtils.ScaleType.FIT_CENTER);


            gaussCoverView = itemView.findViewById(R.id.img_player_cover_gauss);
            videoInfoView = itemView.findViewById(R.id.cur_video_info);
            titleView = videoInfoView.findViewById(R.id.tv_video_title);
            authorIconView = videoInfoView.findViewById(R.id.aiv_author_icon);
            descView = videoInfoView.findViewById(R.id.tv_video_desc);
            labelContainer = videoInfoView.findViewById(R.id.video_label_container);
            // The label row is hidden for good; binding never shows it again.
            UIUtils.setViewVisibility(labelContainer, View.GONE);


            ((TextView) titleView).setLineSpacing(VUIUtils.dp2px(4f), 1f);
            // The title is fixed at 18 sp with at most 2 lines, a width of 396 dp and 4 dp of
            // extra line spacing. The description is fixed at 12 sp with a 9 dp top margin.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            titleView.setMaxLines(2);
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).width = VUIUtils.dp2px(396);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            ((RelativeLayout.LayoutParams) descView.getLayoutParams()).topMargin = VUIUtils.dp2px(9f);


            ((RelativeLayout.LayoutParams) authorIconView.getLayoutParams()).width = VUIUtils.dp2px(18);
            ((RelativeLayout.LayoutParams) authorIconView.getLayoutParams()).height = VUIUtils.dp2px(18);
            ((RelativeLayout.LayoutParams) authorIconView.getLayoutParams()).topMargin = VUIUtils.dp2px(8f);

            ((RelativeLayout.LayoutParams) ((RelativeLayout) videoInfoView).getLayoutParams()).bottomMargin = VUIUtils.dp2px(20f);
            videoInfoView.setPadding(VUIUtils.dp2px(20f), videoInfoView.getPaddingTop(), videoInfoView.getPaddingRight(), videoInfoView.getPaddingBottom());

            // Grey styling depends only on the channel config, so it is applied here once and not
            // on each bind.
            applyGreyStyle(uiConf);
        }

        private void applyGreyStyle(ChannelUiConf uiConf) {
            // Nothing changes unless a config is present and asks for grey. The border is styled
            // only when the root view is a `ChannelUiTarget`.
            if (uiConf != null && uiConf.needGrey) {
                ChannelStyleUtils.applyImageGray(uiConf, gaussCoverView);
                ChannelStyleUtils.applyImageGray(uiConf, coverView);

                if (itemView instanceof ChannelUiTarget) {
                    ChannelStyleUtils.applyBorderDefault(uiConf, ((ChannelUiTarget) itemView));
                }
            }
        }
    }

    private boolean showAuthorInfo(StreamBean item) {
        // The global setting wins; otherwise the item's user extra decides, and a missing user or
        // missing extra means the author is not shown.
        if (enableAuthorDisplay) {
            return true;
        }
        if (item != null && item.getUser_info() != null && item.getUser_info().tv_extra != null) {
            return item.getUser_info().tv_extra.getShowAuthorInfo();
        }
        return false;
    }

    @NewProxy(version = 338)
    private void loadGaussBackground(StreamBean stream, AsyncImageView imageView) {
        // Does nothing when there is no stream, no view, or the first blurred image is missing, so
        // the view keeps whatever background it had.
        if (stream == null || CollectionUtils2.isEmpty(stream.getGauss_image_list()) || stream.getGauss_image_list().get(0) == null || imageView == null) {
            return;
        }
        // Picks an image for orientation 0 from the blurred list; if none fits, the background
        // falls back to plain black.
        ImageListBean image = ImageBindUtils.findSuitImageByOrientation(stream.getGauss_image_list(), 0);
        if (image == null) {
            imageView.setBackground(ResourcesKt.getResources().getDrawable(R.color.black));
            return;
        }
        try {
            // The bitmap loads asynchronously, and the callback sets the background later on the
            // captured view.
            FrescoUtils.loadImageBitmap(image.getUrl(), null, new FrescoUtils.FrescoBitmapCallback<Bitmap>() {

                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    showBlurredBitmap(uri, bitmap);
                }

                public void showBlurredBitmap(Uri uri, Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }

                    Drawable[] layers = new Drawable[2];
                    // On Lollipop and above, the bitmap is drawn with 6 dp rounded corners under a
                    // rounded overlay drawable. On older versions it is a plain bitmap under the
                    // `black_50` color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        RoundDrawable bitmapDrawable = new RoundDrawable(bitmap);
                        bitmapDrawable.setCornerRadius(VUIUtils.dp2px(6f), CornerStyle.ALL.INSTANCE);
                        layers[0] = bitmapDrawable;
                        layers[1] = ResourcesKt.getResources().getDrawable(R.drawable.bg_gauss_video_cover_round);


                    } else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        layers[0] = bitmapDrawable;
                        layers[1] = ResourcesKt.getResources().getDrawable(R.color.black_50);
                    }
                    LayerDrawable layerDrawable = new LayerDrawable(layers);

                    imageView.setBackground(layerDrawable);

                    // The view itself is also rounded by 6 dp, but only on Lollipop and above,
                    // matching the layers built above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setRoundRadius(VUIUtils.dp2px(6f));
                    }
                }

                @Override
                public void onFailure(Uri uri, Throwable throwable) {
                    // On failure, the view gets the rounded overlay alone on newer versions, or
                    // plain black on older ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setBackground(ResourcesKt.getResources().getDrawable(R.drawable.bg_gauss_video_cover_round));
                        imageView.setRoundRadius(VUIUtils.dp2px(6f));
                    } else {
                        imageView.setBackground(ResourcesKt.getResources().getDrawable(R.color.black));
                    }
                }

                // A cancelled load leaves the background unchanged.
                @Override
                public void onCancel(Uri uri) {
                }
            });

        } catch (Throwable throwable) {

        }

    }


    public String buildInfoText(StreamBean streamBean) {
        // Builds a line of up to three parts joined by a separator: author name, digg count and
        // publish time. Each separator is added only when text is already present. A null stream
        // gives an empty string.
        StringBuilder title = new StringBuilder();
        if (streamBean != null) {
            // author name
            if (streamBean.getUser_info() != null) {

                // The name is shown when author info is allowed, or when the item is a top-view
                // item or a feed ad.
                if (showAuthorInfo(streamBean) || streamBean.isTopview || streamBean.isFeedAd) {
                    String authorName = streamBean.getUser_info().getName();
                    if (!TextUtils.isEmpty(authorName)) {
                        title.append(authorName);
                    }
                }


            }


            // Digg counts appear whenever author info is hidden, but when it is shown only from
            // 10000 upward. For example, with the author shown, 5000 diggs is omitted and 12000 is
            // kept.
            if (!showAuthorInfo(streamBean) || showAuthorInfo(streamBean) && streamActionService.getDiggCount(streamBean) >= 10000) {
                long diggCount = streamActionService.getDiggCount(streamBean);

                // digg count
                if (diggCount > 0) {
                    if (!TextUtils.isEmpty(title)) {
                        title.append(" \u00b7 ");
                    }
                    String diggCountStr;
                    diggCountStr = NumberFormatUtils.formatCountChinese(diggCount);

                    title.append(diggCountStr + "\u4eba\u70b9\u8d5e");
                }
            }

            // publish time
            if (streamBean.getHot_info() != null && !streamBean.isHotRelatedData() && streamBean.getPublish_time() != 0) {

                // Publish time is in seconds and is scaled to milliseconds for the formatter. It
                // is shown only for items with hot info that are not hot-related data and have a
                // nonzero time.
                String authorDateString = DateTimeFormat.getInstance(getContext()).format(streamBean.getPublish_time() * 1000L);

                if (title.length() > 0) {
                    title.append(" \u00b7 ");
                }
                title.append(authorDateString);
            }
        }
        return title.toString();
    }

    /**
     * @return width, 0 if failed
     */
    private int getVideoWidth(StreamBean stream) {
        if (stream == null || stream.getVideo() == null || stream.getVideo().getPlay_info() == null) {
            return 0;
        }
        try {
            // Takes the first `"vwidth":` followed by 2 to 5 digits; `"vwidth":1280` gives 1280.
            // If nothing matches, `group` throws and the method returns 0.
            Matcher matcher = Pattern.compile("(\"vwidth\")\\:(\\d{2,5})").matcher(stream.getVideo().getPlay_info());
            matcher.find();
            return Integer.parseInt(matcher.group(2));
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * @return height, 0 if failed
     */
    private int getVideoHeight(StreamBean stream) {
        if (stream == null || stream.getVideo() == null || stream.getVideo().getPlay_info() == null) {
            return 0;
        }
        try {
            // Same parsing as for width, using the `"vheight"` key; `"vheight":720` gives 720, and
            // a missing key gives 0.
            Matcher matcher = Pattern.compile("(\"vheight\")\\:(\\d{2,5})").matcher(stream.getVideo().getPlay_info());
            matcher.find();
            return Integer.parseInt(matcher.group(2));
        } catch (Throwable t) {
            return 0;
        }
    }
}
