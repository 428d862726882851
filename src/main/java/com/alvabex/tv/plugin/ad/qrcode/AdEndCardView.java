/*
 * Overlay showing an ad's avatar, title, description, complaint text and a QR code for its target
 * URL, over the black_80 background color. The constructor inflates the layout into this view,
 * caches the child views and leaves the overlay hidden. bind fills the children from a
 * UnifiedAdInfo, and show and hide toggle visibility together with the QR popup's slide-and-fade
 * animation. show fills no content, so bind must come first.
 */
package com.alvabex.tv.plugin.ad.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo;
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class AdEndCardView extends FrameLayout {
    private View adInfoRoot;

    private AsyncImageView avatarView;

    private TextView titleView;

    private TextView descView;

    private TextView complainView;

    private View qrCodeRoot;

    private ImageView qrCodeImage;

    private TextView qrCodeHintView;

    private SlideFadeAnimator coverPopup;

    public AdEndCardView(Context context) {
        super(context);
        setBackgroundColor(ResourcesKt.getResColor(R.color.black_80));
        LayoutInflater.from(context).inflate(R.layout.layout_ad_qr_code_dialog, this, true);

        adInfoRoot = findViewById(R.id.ad_info_root);
        avatarView = findViewById(R.id.aiv_ad_avatar);
        titleView = findViewById(R.id.tv_ad_title);
        descView = findViewById(R.id.tv_ad_desc);
        complainView = findViewById(R.id.tv_ad_complain_text);

        qrCodeRoot = findViewById(R.id.ad_qr_code_root);
        qrCodeImage = findViewById(R.id.iv_ad_qr_code);
        qrCodeHintView = findViewById(R.id.tv_ad_qr_code_hint);

        adInfoRoot.setBackground(DrawableUtils.makeShape(DrawableUtils.ALL, "#292D33",
                VUIUtils.dp2px(1.0F)));
        qrCodeRoot.setBackground(DrawableUtils.makeShape(DrawableUtils.ALL, "#FFFFFF",
                VUIUtils.dp2px(1.0F)));

        coverPopup = new SlideFadeAnimator(findViewById(R.id.cover_popup_qrcode));
        // The popup slides 175dp, converted to pixels by dp2px, so the distance scales with screen
        // density.
        coverPopup.setTranslationDistance(VUIUtils.dp2px(175.0F));
        // Starts GONE so nothing appears until show is called.
        setVisibility(GONE);
    }

    public void bind(UnifiedAdInfo adInfo) {
        avatarView.setUrl(adInfo.getAvatarUrl());
        // The QR image encodes the ad's target URL and is requested at 210dp square.
        AsyncQrCodeLoader.load(qrCodeImage,
                adInfo.getTargetUrl(),
                VUIUtils.dp2px(210.0F),
                VUIUtils.dp2px(210.0F));
        UIUtils.setTxtAndAdjustVisible(titleView, adInfo.getTitle());
        UIUtils.setTxtAndAdjustVisible(descView, adInfo.getDescription());
        UIUtils.setTxtAndAdjustVisible(complainView, adInfo.getComplainText());
        UIUtils.setTxtAndAdjustVisible(qrCodeHintView, adInfo.getAdvancedTitle());
    }

    public void show() {
        // The animation starts before the view turns visible; hide runs the reverse order and
        // cancels the animation before hiding.
        coverPopup.startAnimation();
        UIUtils.setViewVisibility(this, VISIBLE);
    }

    public void hide() {
        coverPopup.cancelAnimation();
        UIUtils.setViewVisibility(this, GONE);
    }

    /**
     * Checks only that a parent exists and that this view's own visibility is VISIBLE. A visible
     * view inside a hidden parent still returns true.
     */
    public boolean isAttachedAndVisible() {
        if (getParent() == null) {
            return false;
        }

        return getVisibility() == VISIBLE;
    }
}
