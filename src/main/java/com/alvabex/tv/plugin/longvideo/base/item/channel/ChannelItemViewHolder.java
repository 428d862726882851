/*
 * Holder for the channel card, a FrameLayout showing a title image or title text, a subtitle,
 * type, actors, online time and two buttons: full screen and purchase. The constructor finds the
 * views, styles both buttons and installs key handling. That handling keeps focus from leaving
 * past the outer button edges and shakes a button when a move has nowhere to go. bind builds a
 * DeepinItemInfo from the block's first cell, fills the texts, sets up the purchase button from
 * its tips, applies the listener's UI config and wires the full button click. A title image not
 * yet on disk is shown as text while a download and an ImagePrefetchRetrier run, and onImagesReady
 * swaps in the image.
 */
package com.alvabex.tv.plugin.longvideo.base.item.channel;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.utility.ImagePrefetchRetrier;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.base.item.deepin.DeepinItemInfo;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChannelItemViewHolder extends BaseItemViewHolder
        implements ImagePrefetchRetrier.RetryListener {

    /**
     * Boxed flag, true until bindPurchaseButton decides; it keeps its last value when that method
     * returns early.
     */
    private Boolean vipVisible = true;
    /**
     * Read once per holder, at construction.
     */
    private boolean lowDevice = PlayerLocalDefaultSettings.isLowerDevice();

    private BlockCells model;
    private FrameLayout rootView;

    private TextView titleText;
    private ImageView titleImage;
    private TextView subTitleText;
    private TextView typeText;
    private TextView actorsText;
    private ImageView onlineIcon;
    private TextView onlineText;
    private CommonButton fullButton;
    private CommonButton purchaseButton;

    private DeepinItemInfo itemData;
    /**
     * Set by the full button click; nothing in this class resets it.
     */
    public boolean clicked = false;

    /**
     * Created on the first title image that is not yet downloaded, and dropped in onImagesReady.
     */
    private ImagePrefetchRetrier imageLoader;

    public ChannelItemViewHolder(View view) {
        super(view);
        // The item view must be a FrameLayout, or this cast throws.
        rootView = (FrameLayout) view;
        titleText = (TextView) view.findViewById(R.id.tv_title_text);
        titleImage = (ImageView) view.findViewById(R.id.tv_title_image);
        subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        actorsText = (TextView) view.findViewById(R.id.tv_actors);
        onlineIcon = (ImageView) view.findViewById(R.id.tv_online_icon);
        onlineText = (TextView) view.findViewById(R.id.tv_online_text);
        fullButton = (CommonButton) view.findViewById(R.id.custom_btn_full);
        purchaseButton = (CommonButton) view.findViewById(R.id.custom_btn_purchase);

        // Default backgrounds; bindPurchaseButton and applyUiConf may replace them on each bind.
        ViewBackgrounds.setTvBackground(purchaseButton, ResourcesKt.getDrawable(R.drawable.vip_button_bg_selector));
        int cornerRadius = (int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
        fullButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(cornerRadius, CornerStyle.ALL.INSTANCE,
                ResourcesKt.getResColor(R.color.ui_white_12), 0));

        // Icon alpha is 178 of 255, roughly 70% opacity.
        purchaseButton.getIconView().setImageAlpha(178);
        // On low-end devices both buttons turn off their animations, including the press scale.
        if (lowDevice) {
            fullButton.setIgnoreAni(true);
            fullButton.setShowPressScaleAni(false);
            purchaseButton.setIgnoreAni(true);
            purchaseButton.setShowPressScaleAni(false);
        }

        // Returning true consumes DPAD_LEFT, so focus cannot move left out of the full button; the
        // purchase button does the same for DPAD_RIGHT.
        fullButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                return false;
            }
        });
        purchaseButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });

        fullButton.setShowShadow(false);
        purchaseButton.setShowShadow(false);

        // Shake feedback is wired only when the root is a TvKeyEventFrameLayout.
        if (rootView instanceof TvKeyEventFrameLayout) {
            ChannelItemViewHolder self = this;
            ((TvKeyEventFrameLayout) rootView).setOnDispatchKeyEvent((event) ->
                    self.handleKey(event)
            );
        }
    }

    private boolean handleKey(KeyEvent event) {
        // Stays false, so this method never consumes a key; it only adds shake feedback and leaves
        // the key to normal handling.
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (fullButton.hasFocus()) {
                // Since && binds tighter than ||, this reads (RIGHT and purchase button not
                // visible) or LEFT, so right shakes only when there is no purchase button to move
                // to.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && purchaseButton.getVisibility() != View.VISIBLE
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ViewShakeHelper.shakeHorizontal(fullButton);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ViewShakeHelper.shakeVertical(fullButton);
                }
            } else if (purchaseButton.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ViewShakeHelper.shakeHorizontal(purchaseButton);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ViewShakeHelper.shakeVertical(purchaseButton);
                }
            }
        }
        return handled;
    }

    public void bind(BlockCells model, final ItemActionListener listener) {
        this.model = model;
        // The cells list, when non-null, must be non-empty and start with an LVideoCell; when it
        // is null, itemData keeps what an earlier bind left.
        if (this.model.getCells() != null) {
            LVideoCell first = (LVideoCell) this.model.getCells().get(0);
            itemData = new DeepinItemInfo(context, first);
        }

        bindInfo(itemData);
        bindPurchaseButton(itemData);
        // applyUiConf reads the listener field, not the parameter, so setListener must run before
        // bind; it also runs after bindPurchaseButton, so its styling lands on top.
        applyUiConf();
        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // With playback started, only the detail page opens.
                if (listener.getMediaView().isStarted()) {
                    listener.onEnterDetail();
                } else {
                    final WeakHandler handler = listener.getHandler();
                    // Pending messages with these two codes are dropped before the retry and
                    // next-play calls, so earlier-queued ones cannot fire after them.
                    handler.removeMessages(2001);
                    handler.removeMessages(2000);
                    listener.onEnterDetail();
                    listener.onRetry();
                    listener.onPlayNext();
                }
            }
        });
    }

    private void applyUiConf() {
        ChannelUiConf uiConf = listener.getUiConf();
        // Without a config, the constructor styling stays.
        if (uiConf == null) {
            return;
        }

        ChannelStyleUtils.applyImageGray(uiConf, titleImage);

        //底按钮样式改变
        ChannelStyleUtils.applyButtonBg(uiConf,
                fullButton,
                (int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal),
                CornerStyle.ALL.INSTANCE,
                GradientDrawable.Orientation.TL_BR,
                ResourcesKt.getResColor(R.color.ui_white_16),
                ResourcesKt.getResColor(R.color.ui_white_12));

        // Only in grey mode is the purchase button restyled: it gets the same background call as
        // the full button, its icon passed to applyImageGray and a new text colour.
        if (uiConf.needGrey) {
            ChannelStyleUtils.applyButtonBg(uiConf,
                    purchaseButton,
                    (int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal),
                    CornerStyle.ALL.INSTANCE,
                    GradientDrawable.Orientation.TL_BR,
                    ResourcesKt.getResColor(R.color.ui_white_16),
                    ResourcesKt.getResColor(R.color.ui_white_12));

            ChannelStyleUtils.applyImageGray(uiConf, purchaseButton.getIconView());
            purchaseButton.setTextColor(ResourcesKt.getResColorStateList(R.color.selector_text_focused_70));

        }

        ChannelStyleUtils.applyButtonText(uiConf, fullButton);
        ChannelStyleUtils.loadButtonIcons(fullButton, uiConf.fullScreenIconImg,
                R.drawable.ic_full_screen, 0, true,
                uiConf.needGrey);

    }

    private void bindInfo(DeepinItemInfo item) {
        // item must be non-null here: bindImage tolerates null, but the field reads below do not.
        bindImage(item);
        subTitleText.setText(item.subTitle);
        // An empty type or actors value hides its row with GONE, so the layout closes the gap;
        // each shown row gets a fixed label before the value.
        if (!StringUtils.isEmpty(item.typeName)) {
            UIUtils.setViewVisibility(typeText, View.VISIBLE);
            UIUtils.setText(typeText, "类型: " + item.typeName);
        } else {
            UIUtils.setViewVisibility(typeText, View.GONE);
        }
        if (!StringUtils.isEmpty(item.actors)) {
            UIUtils.setViewVisibility(actorsText, View.VISIBLE);
            UIUtils.setText(actorsText, "主演: " + item.actors);
        } else {
            UIUtils.setViewVisibility(actorsText, View.GONE);
        }
        // The online icon and text are shown or hidden together.
        if (item.hasOnlineTime) {
            onlineText.setText(item.onlineTime);
            UIUtils.setViewVisibility(onlineText, View.VISIBLE);
            UIUtils.setViewVisibility(onlineIcon, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(onlineText, View.GONE);
            UIUtils.setViewVisibility(onlineIcon, View.GONE);
        }
    }

    private void bindImage(DeepinItemInfo item) {
        if (item == null) {
            return;
        }
        String imageUrl = item.titleImageUrl;
        String title = item.title;
        // With no URL, the title shows as text and any earlier image is cleared.
        if(TextUtils.isEmpty(imageUrl)) {
            titleText.setText(title);
            titleImage.setImageDrawable(null);
        } else {
            if(item.titleImageDownloaded) {
                Drawable drawable = loadDrawable(imageUrl);
                // If no drawable comes back, neither view is changed, so the previous binding's
                // title or image stays.
                if(drawable != null) {
                    titleText.setText("");
                    titleImage.setImageDrawable(drawable);
                }
            } else {
                // Until the download finishes the title shows as text, and onImagesReady later
                // replaces it.
                titleText.setText(title);
                titleImage.setImageDrawable(null);
                FrescoUtils.download(context, imageUrl);
                // An existing retrier is reused and restarted rather than rebuilt.
                if(imageLoader == null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrl);
                    imageLoader = new ImagePrefetchRetrier(images, this);
                }
                imageLoader.start();
            }
        }
    }

    private Drawable loadDrawable(String url) {
        // Returns null when getCachedImageOnDisk finds no file.
        File file = FrescoUtils.getCachedImageOnDisk(Uri.parse(url));
        Drawable drawable = null;
        if(file != null) {
            drawable = DrawableUtils.makeTabIconDrawable(file.getAbsolutePath());
        }
        return drawable;
    }

    @Override
    public void onImagesReady() {
        // Uses the URL of the item bound now, and clears the retrier even if no drawable loads, so
        // a later bind builds a fresh one.
        if(itemData != null && !TextUtils.isEmpty(itemData.titleImageUrl)) {
            Drawable drawable = loadDrawable(itemData.titleImageUrl);
            if(drawable != null) {
                titleText.setText("");
                titleImage.setImageDrawable(drawable);
            }
            imageLoader = null;
        }
    }

    /**
     * When retries run out the title stays as text, as bindImage left it.
     */
    @Override
    public void onRetryExhausted() {

    }

    public void bindPurchaseButton(DeepinItemInfo itemData) {
        // With no tips, or with VIP disabled, the purchase button and vipVisible keep their
        // current state.
        if (itemData.tipList == null || itemData.tipList.isEmpty()) {
            return;
        }
        if (!isVipEnabled()) {
            return;
        }
        HashMap<String, TipListBean> map = new HashMap<>();
        // Tips are keyed by tipId; with duplicate ids the last one wins.
        for (TipListBean bean : itemData.tipList) {
            map.put(bean.tipId, bean);
        }
        TipListBean bottomTip = map.get("5002");
        TipListBean bottomCoinTip = map.get("5007");
        // The button shows if either tip has content; for example, an empty 5007 with a filled
        // 5002 shows the button with the 5002 text.
        if (hasTipContent(bottomTip) || hasTipContent(bottomCoinTip)) {
            vipVisible = true;
            UIUtils.setViewVisibility(purchaseButton, View.VISIBLE);
        } else {
            vipVisible = false;
            UIUtils.setViewVisibility(purchaseButton, View.GONE);
            return;
        }
        // tip "5007" takes precedence over "5002" when it has content
        if (hasTipContent(bottomCoinTip)) {
            bottomTip = bottomCoinTip;
        }
        // The chosen tip passed hasTipContent, so its first button and contentInfo are non-null
        // here.
        final TipListBean.ContentInfo contentInfo = bottomTip.buttonList.get(0).contentInfo;
        purchaseButton.setDescString(contentInfo.content);
        // Style 14 uses the golden icon and hides the button while the overlay host reports full
        // screen; any other style takes its icon from the host's getOrientation and always shows.
        if (bottomTip.style == 14L) {
            if (!PluginServiceLocator.obtainService(PlayerOverlayHost.class).isFullScreen()){
                purchaseButton.setIconRes(R.drawable.selector_vip_golden);
                UIUtils.setViewVisibility(purchaseButton, View.VISIBLE);
            }else{
                UIUtils.setViewVisibility(purchaseButton, View.GONE);
            }
        } else {
            purchaseButton.setIconRes(PluginServiceLocator.obtainService(PlayerOverlayHost.class).getOrientation());
            UIUtils.setViewVisibility(purchaseButton, View.VISIBLE);
        }
        // Any tip with content reaches here, even when style 14 hid the button, and restyles the
        // full button.
        fullButton.setIconRes(R.drawable.icon_fullscreen);
        fullButton.setBackground(ResourcesKt.getDrawable(R.drawable.vip_button_bg_selector));
        fullButton.setTextColor(ResourcesKt.getResColorStateList(R.color.color_btn_full_vip_selector));
    }

    private boolean hasTipContent(TipListBean tip) {
        // True only when the tip has a first button whose content text is non-empty.
        return tip != null && !CollectionUtils.isEmpty(tip.buttonList) && tip.buttonList.get(0) != null
                && tip.buttonList.get(0).contentInfo != null &&
                !TextUtils.isEmpty(tip.buttonList.get(0).contentInfo.content);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public CommonButton getFullButton() {
        return fullButton;
    }

    public CommonButton getPurchaseButton() {
        return purchaseButton;
    }

    public Boolean getVipVisible() {
        return vipVisible;
    }

    public boolean isVipEnabled() {
        // Settings are read fresh on each call; all four conditions must hold, plus either the VIP
        // or the pay flag.
        return !ChannelUtils.isIptv()
                && HostBuildUtils.isEnableLogin()
                && ServerSettingManager.getInstance().getServerSetting() != null
                && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null
                && (ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip
                || ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoPay);
    }

}
