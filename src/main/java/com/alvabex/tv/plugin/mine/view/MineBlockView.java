/*
 * A focusable tile for the mine page that holds an icon, a label and an optional large image, and
 * switches between three looks. The constructor applies the default look: a border and a gradient
 * background. readAttributes then inflates the children and fills the icon and label from XML.
 * setMoreImage turns the tile into a wide image card, and bindAd turns it into an ad card that
 * opens a link on click. Each mode installs its own focus listener in place of the previous one.
 * desc and goUrl, set through setDesc and setGoUrl, feed the show and click events; the show event
 * is sent at most once per instance.
 */
package com.alvabex.tv.plugin.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.StateDrawableKt;
import com.alvabex.tv.plugin.library.common.ui.CardStyleKt;
import com.alvabex.tv.plugin.library.common.widget.BorderAsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.subad.SubAdController;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import org.json.JSONObject;

public class MineBlockView extends ButtonFrameLayout {
    protected View rootView;

    protected BorderAsyncImageView iconView;
    protected TextView textView;
    protected CharSequence strDesc;

    protected View moreIcon;
    protected View moreIconContainer;
    protected BorderAsyncImageView moreImageView;

    protected Context context;
    private LinearLayout textLayout;
    /**
     * Shared by every instance. getScreenHeight fills it with the portrait screen width on its
     * first call, and later calls reuse it.
     */
    private static int cachedScreenWidth;

    /**
     * Set after the first show event is logged, so trackEntranceShown sends that event only once
     * for this view.
     */
    private boolean entranceShown;
    private String desc;
    private String goUrl;

    /**
     * Looked up once per view; the ad click handler in bindAd uses it to open the ad link.
     */
    final UrlOpener adService = PluginServiceLocator.obtainService(UrlOpener.class);

    public MineBlockView(Context context) {
        this(context, null);
    }

    public MineBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineBlockView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setMwBgStyle(1);
        setRoundRadius((int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal_border));
        setBorderWidth((int) ResourcesKt.getResDimension(R.dimen.default_border_width));
        setGapWidth(ResourcesKt.getResDimension(R.dimen.default_border_gap));
        // Unfocused background: a rounded gradient selector built from the white 20, 0 and 6
        // shades. setMoreImage and bindAd remove it later.
        setBackground(FocusDrawableUtilsKt.makeGradientNormalButtonSelector(ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal)
                , ResourcesKt.getResColor(R.color.white_20)
                , ResourcesKt.getResColor(R.color.white_0)
                , ResourcesKt.getResColor(R.color.white_6)
                , ResourcesKt.getResColor(R.color.white_6)));
        setFocusableInTouchMode(true);
        setShowFocusLight(true);
        // Inflates the children and installs the default focus listener. The alpha call below
        // reads textView, which only exists after this call, so the two lines cannot swap.
        readAttributes(context, attrs);
        CardStyleKt.applyViewAlpha(iconView, textView.getTextColors(), false);
    }

    /**
     * Reshapes the tile into a 204x145 dp card with a 204x114 dp image, which leaves 31 dp of
     * height for the label. It writes into this view's layout params, so those params must already
     * exist, as they do once the view has a parent. The tile's own border, background, nine-patch
     * and focus light are removed, and the image view draws the 2 dp focus border instead.
     */
    public void setMoreImage(String moreImageUrl) {
        ViewGroup.LayoutParams layoutParams = moreImageView.getLayoutParams();
        layoutParams.width = VUIUtils.dp2px(204);
        layoutParams.height = VUIUtils.dp2px(114);
        ViewGroup.LayoutParams currentLP = this.getLayoutParams();
        currentLP.width = VUIUtils.dp2px(204);
        currentLP.height = VUIUtils.dp2px(145);
        setBorderWidth(0);
        setMaximumScale(1.05f);
        ViewBackgrounds.setTvBackground(this, null);
        setNinePatch(null);

        moreImageView.setBorderWidth(VUIUtils.dp2px(2));
        moreImageView.setGap(VUIUtils.dp2px(2));
        moreImageView.setBorderCornerRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border));
        UIUtils.setViewVisibility(moreIcon, View.VISIBLE);

        setShowFocusLight(false);
        // Replaces the listener set in readAttributes, since a view keeps only one focus listener.
        // If isBelowApi18 later hides the image, a focused tile gets its 2 dp border and gradient
        // back. In every other case the border and background stay off.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                moreImageView.setSelected(hasFocus);
                CardStyleKt.applyViewAlpha(moreIconContainer, null, hasFocus);
                if (moreImageView.getVisibility() == View.GONE && hasFocus) {
                    setBorderWidth(VUIUtils.dp2px(2));
                    setBackground(FocusDrawableUtilsKt.makeGradientNormalButtonSelector(ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal)
                            , ResourcesKt.getResColor(R.color.white_20)
                            , ResourcesKt.getResColor(R.color.white_0)
                            , ResourcesKt.getResColor(R.color.white_6)
                            , ResourcesKt.getResColor(R.color.white_6)));
                } else {
                    setBorderWidth(VUIUtils.dp2px(0));
                    MineBlockView.this.setBackground(null);
                }
                textView.getPaint().setFakeBoldText(hasFocus);
                textView.invalidate();
            }
        });

        // Dimmed to 0.78, like an unfocused icon; bindAd raises it back to 1.
        moreImageView.setAlpha(0.78f);
        moreImageView.setVisibility(View.VISIBLE);
        // With no URL, the image slot shows the same gradient selector as the default background
        // instead of a picture.
        if (TextUtils.isEmpty(moreImageUrl)) {
            moreImageView.setImageDrawable(FocusDrawableUtilsKt.makeGradientNormalButtonSelector(ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal)
                    , ResourcesKt.getResColor(R.color.white_20)
                    , ResourcesKt.getResColor(R.color.white_0)
                    , ResourcesKt.getResColor(R.color.white_6)
                    , ResourcesKt.getResColor(R.color.white_6)));
        } else {
            // Passes the image view's current width and height, which come from the last layout,
            // not from the dp values just written to its layout params.
            moreImageView.loadSizedRounded(moreImageUrl, moreImageView.getWidth(), moreImageView.getHeight());
        }
        UIUtils.setViewVisibility(moreIconContainer, View.VISIBLE);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only the top padding changes, to 45 dp. The label is centered horizontally and the icon
        // is hidden below.
        textLayout.setPadding(textLayout.getPaddingLeft(), VUIUtils.dp2px(45),
                textLayout.getPaddingRight(), textLayout.getPaddingBottom());
        iconView.setVisibility(View.GONE);
    }

    /**
     * 绑定非标广告
     */
    public void bindAd(String adMoreImageUrl, BaseControllerListener<ImageInfo> listener) {
        // An empty URL returns at once and leaves the tile as it was, including any earlier click
        // handler.
        if (TextUtils.isEmpty(adMoreImageUrl)) {
            return;
        }

        // Keeps focus on the tile itself rather than its children, so the click listener below
        // receives the presses.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        MineBlockView.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad data is fetched at click time from the controller tagged _fake_mine. If
                // the controller, sub ad or ad detail is null, the click does nothing.
                SubAdController controller = PluginServiceLocator.obtainService(AdService.class)
                        .getControllerByTag("_fake_mine");
                if (controller != null) {
                    NonStandardAdBean.SubAd subAd = controller.getSubAd();
                    if (subAd != null) {
                        NonStandardAdBean.AdDetail adDetail = subAd.getAdDetail();
                        if (adDetail != null) {
                            String adUrl = adDetail.getLinkUrl();
                            // A null link is passed on as an empty string.
                            adService.tryOpenUrlWithExtras(getContext(), adUrl == null ? "" : adUrl, null);
                            // Logging runs after the link has been opened. Any exception, such as
                            // one from the extra JSON, is dropped, so the click still finishes.
                            try {
                                JSONObject extra = controller.getExtraJson();
                                extra.put("category_name", "mine");
                                AppLogCompat.onEventV3("ad_click", extra);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adMoreImageUrl)).build();
        // The caller's listener receives Fresco's load callbacks for this request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setImageRequest(imageRequest)
                .build();
        moreImageView.setController(controller);

        // Full opacity, unlike the 0.78 that setMoreImage uses.
        moreImageView.setAlpha(1f);
        moreImageView.setVisibility(View.VISIBLE);
        ((GenericDraweeHierarchy) moreImageView.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        moreImageView.setFocusable(true);


        // The 2 dp border and gap go on the image, while the tile's own border is set to 0 below,
        // so only the image outline shows focus.
        moreImageView.setGap(VUIUtils.dp2px(2));
        moreImageView.setBorderWidth(VUIUtils.dp2px(2));
        moreImageView.setBorderCornerRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border));
        setBorderWidth(0);
        // Hiding the label and icon leaves the ad image as the only content. On focus the tile
        // zooms to 1.02 in both directions.
        textView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        setZoomInScale(1.02f, 1.02f);
        ViewBackgrounds.setTvBackground(this, null);
    }

    /**
     * Hides the more image and restores the icon and description text.
     */
    public void isBelowApi18() {
        moreImageView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        // Restores strDesc, the text from XML or setStrDesc, not the value from setDesc. The tag
        // is cleared as well.
        textView.setText(strDesc);
        setTag(null);
    }

    /**
     * Only stores the text; it reaches the label when isBelowApi18 runs.
     */
    public void setStrDesc(CharSequence strDesc) {
        this.strDesc = strDesc;
    }

    /**
     * Inflates mine_layout_block into this view and looks up the children; if no inflater is
     * available, those fields stay null. The more icon container starts hidden. The text comes
     * from styleable index 1 and the icon from index 0, and each is applied only when present.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.mine_layout_block, this);
            textLayout = rootView.findViewById(R.id.tv_layout);
            iconView = rootView.findViewById(R.id.iv_mine_icon);
            textView = rootView.findViewById(R.id.tv_mine_text);
            moreIconContainer = rootView.findViewById(R.id.icon_tv_more);
            moreImageView = rootView.findViewById(R.id.aiv_more);
            moreIcon = rootView.findViewById(R.id.more_icon);
        }
        UIUtils.setViewVisibility(moreIconContainer, View.GONE);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineBlockView);
        strDesc = a.getText(1);
        if (!TextUtils.isEmpty(strDesc)) {
            textView.setText(strDesc);
        }
        final Drawable icon = a.getDrawable(0);
        if (null != icon) {
            iconView.setImageDrawable(icon);
            CardStyleKt.applyViewAlpha(iconView, textView.getTextColors(), isFocused());
        }
        a.recycle();

        // Default focus look: bold label, with icon alpha 1 when focused and 0.78 otherwise, which
        // overrides the alpha applied just before. setMoreImage replaces this listener.
        MineBlockView.this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                textView.getPaint().setFakeBoldText(hasFocus);
                textView.invalidate();
                CardStyleKt.applyViewAlpha(iconView, textView.getTextColors(), hasFocus);
                if (isFocused()) {
                    iconView.setAlpha(1f);
                } else {
                    iconView.setAlpha(0.78f);
                }
                // The image follows focus through its selected state only when it is set to
                // duplicate its parent's state.
                if (moreImageView.isDuplicateParentStateEnabled()) {
                    moreImageView.setSelected(hasFocus);
                }
            }
        });
    }

    /**
     * The same string is also sent as config_name in both tracking events.
     */
    public void setDesc(String desc) {
        this.desc = desc;
        textView.setText(desc);
    }


    /**
     * Returns quietly when inflation produced no icon view. FIT_CENTER keeps the loaded picture's
     * aspect ratio inside the icon bounds.
     */
    public void setIconUrl(String url) {
        if (iconView == null) {
            return;
        }
        iconView.setUrl(url);
        ((GenericDraweeHierarchy) iconView.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }


    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Parses the color string, tints the white shadow border with it using SRC_ATOP, and shows
     * that frame only in the focused state.
     */
    public void setBorderColor(String farmeColor) {
        Drawable frameDrawable = getResources().getDrawable(R.drawable.shadow_white_border);
        int color = ChannelStyleUtils.parseColorString(farmeColor);
        frameDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setNinePatch(StateDrawableKt.withFocused(StateDrawableKt.createStateList(), frameDrawable));
    }


    public void setPlaceHolderIcon(int placeholderResId) {
        iconView.setPlaceHolderImage(placeholderResId);
    }


    /**
     * Returns the portrait screen width. The value is computed into the static field the first
     * time, and a cached value of zero or less triggers a fresh lookup.
     */
    private int getScreenHeight() {
        if (cachedScreenWidth <= 0) {
            cachedScreenWidth = VUIUtils.getScreenPortraitWidth(getContext());
        }
        return cachedScreenWidth;
    }

    /**
     * Returns true once the show event has been sent, now or earlier. It returns false while no
     * part of the tile is visible on screen, so callers can retry, for example on each scroll,
     * until it succeeds. desc and goUrl are read here, so they should be set first.
     */
    public boolean trackEntranceShown() {
        if (entranceShown) {
            return true;
        }
        final Rect rect = new Rect();
        if (!getGlobalVisibleRect(rect)) {
            return false;
        }
        AppLogCompat.onEventV3("minepage_config_entrance_show",
                new String[]{"config_name", desc, "go_url", goUrl, "cast_type", "__ott_cast__"});
        entranceShown = true;
        return true;
    }

    /**
     * Unlike the show event, this one is logged on every call.
     */
    public void trackEntranceClick() {
        AppLogCompat.onEventV3("homepage_config_entrance_click",
                new String[]{"config_name", desc, "go_url", goUrl, "cast_type", "__ott_cast__"});
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }
}
