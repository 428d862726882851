/*
 * Shows a membership status block: a panel with a title, a status line and two buttons. One button
 * opens a VIP center page and the other opens an order page, each through a schema read from
 * plugin settings. Construction inflates the layout, wires the buttons, registers a weakly held
 * listener with the player overlay service and draws the current state. Every VIP change reported
 * by that service runs refreshViews, which reads the state again from the service. Focus on either
 * button plays a one-shot Lottie background, and owners must call release to unregister the
 * listener and stop the animation.
 */
package com.alvabex.tv.plugin.mine.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.mine.backdrop.VipBackgroundsKt;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class MineVipCenterView extends ButtonFrameLayout {
    /**
     * Background animation behind the buttons; it is played on button focus and cancelled at its
     * end unless a button still holds focus.
     */
    AutoHideLottieView lottieView;
    CommonButton joinButton;
    CommonButton purchaseButton;
    /**
     * VIP按钮背板
     */
    private ViewGroup vipLayout;

    /**
     * 用户是会员时，VIP文字
     */
    private LinearGradientTextView vipCenterText;
    /**
     * VIP过期时间/非会员提示文字
     */
    private TextView expireTimeText;

    /**
     * The field initializer runs after the superclass constructor returns and before init, so
     * inflateViews can already register with this service; release sets it to null.
     */
    private PlayerOverlayHost vipService = (PlayerOverlayHost) PluginServiceLocator.
            obtainService(PlayerOverlayHost.class);
    /**
     * A strong reference is kept here because the service is handed only vipListenerRef, a
     * WeakReference, and the listener could be collected once nothing else holds it; release drops
     * this field.
     */
    private UserVipStatusListener vipListener;
    private WeakReference<UserVipStatusListener> vipListenerRef;

    /**
     * root view
     */
    private View rootView;
    /**
     * 用户非会员时，显示文字
     */
    private String notVipTip;

    /**
     * Each constructor builds the listener, its weak reference and the not-VIP tip before init,
     * because inflateViews registers the reference and refreshViews may show the tip.
     */
    public MineVipCenterView(@NonNull Context context) {
        super(context);
        vipListener = info -> onVipInfoChanged(info);
        vipListenerRef = new WeakReference(vipListener);
        this.notVipTip = (String) PluginSettings.inst().mMineNotVipTip.get();
        init(context);
    }

    public MineVipCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        vipListener = info -> onVipInfoChanged(info);
        vipListenerRef = new WeakReference(vipListener);
        this.notVipTip = (String) PluginSettings.inst().mMineNotVipTip.get();
        init(context);
    }

    public MineVipCenterView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vipListener = info -> onVipInfoChanged(info);
        vipListenerRef = new WeakReference(vipListener);
        this.notVipTip = (String) PluginSettings.inst().mMineNotVipTip.get();
        init(context);
    }

    /**
     * The passed info is ignored; refreshViews reads the state again from vipService.
     */
    private void onVipInfoChanged(UserVipInfo info) {
        refreshViews();
    }

    /**
     * The block itself is not focusable; focus listeners go on the two inner buttons that
     * inflateViews sets up.
     */
    public void init(Context context) {
        setFocusable(false);
        setShowFocusLight(true);
        setIgnoreAni(true);

        inflateViews(context);
    }

    private void inflateViews(@NonNull Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.mine_layout_vip_center_block, this);
        expireTimeText = rootView.findViewById(R.id.tv_user_vip_expire_time);
        lottieView = rootView.findViewById(R.id.lottie_bg);
        // A repeat count of 0 plays the animation once per playLottieAnimation call.
        lottieView.setRepeatCount(0);
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // While either button still has focus, the animation is left alone at its end;
                // otherwise cancelAnimation is called once focus has left both buttons.
                if ((joinButton != null && joinButton.hasFocus()) || (purchaseButton != null && purchaseButton.hasFocus())) {
                    return;
                }
                lottieView.cancelAnimation();
            }
        });
        vipCenterText = rootView.findViewById(R.id.tv_vip_center);
        joinButton = rootView.findViewById(R.id.btn_join_membership);
        purchaseButton = rootView.findViewById(R.id.mine_purchase_video);
        vipLayout = rootView.findViewById(R.id.layout_vip);
        // Both listeners read the schema setting at click time, so a changed setting applies to
        // the next click.
        joinButton.setOnClickListener(v -> PluginServiceLocator.obtainService(UrlOpener.class)
                .tryOpenUrl(getContext(), (String) PluginSettings.inst().mLynxSchemaPpeVipCenter.get()));
        purchaseButton.setOnClickListener(v -> PluginServiceLocator.obtainService(UrlOpener.class)
                .tryOpenUrl(getContext(), (String) PluginSettings.inst().mLynxSchemaPpeMineOrder.get()));
        // Registration happens before the first refreshViews so later VIP changes redraw the
        // block; release must pass this same reference object to removeVipStateListener.
        vipService.setVipStateListener(vipListenerRef);
        refreshViews();
    }

    /**
     * Starts from the not-VIP defaults (join label, not-VIP backdrop) and then overrides by state.
     * A current member gets the renew label, the VIP backdrop, the ui_vip_bg gradient title and
     * the expiry line. A lapsed buyer keeps the join label but gets the VIP backdrop and gradient
     * with the tip. Anyone else gets the not-VIP backdrop, a flat white_70 title and the tip.
     */
    private void refreshViews() {
        ViewBackgrounds.setTvVipBackground(joinButton, true);
        ViewBackgrounds.setTvVipBackground(purchaseButton, true);
        joinButton.setDescString("开通会员");
        vipLayout.setBackground(VipBackgroundsKt.getNotVipBackground());
        if (isVip()) {
            joinButton.setDescString("续费会员");
            vipLayout.setBackground(VipBackgroundsKt.getVipBackground());
            vipCenterText.applyGradient(getResources().getColor(R.color.ui_vip_bg_start_normal),
                    getResources().getColor(R.color.ui_vip_bg_end_normal), true);
            expireTimeText.setText(getExpireTime());
        } else if (isRenewable()) {
            vipLayout.setBackground(VipBackgroundsKt.getVipBackground());
            vipCenterText.applyGradient(getResources().getColor(R.color.ui_vip_bg_start_normal), getResources().getColor(R.color.ui_vip_bg_end_normal), true);
            expireTimeText.setText(notVipTip);
        } else {
            vipLayout.setBackground(VipBackgroundsKt.getNotVipBackground());
            vipCenterText.applyGradient(getResources().getColor(R.color.white_70), getResources().getColor(R.color.white_70), true);
            expireTimeText.setText(notVipTip);
        }
        joinButton.setDescFocusBold(true);
        // Set again on every refresh; each call replaces the button's previous focus listener, so
        // the listeners do not pile up.
        joinButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    playLottieAnimation();
                }
            }
        });
        purchaseButton.setDescFocusBold(true);
        purchaseButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    playLottieAnimation();
                }
            }
        });
    }

    public void playLottieAnimation() {
        // A settings switch gates the animation; when it is off, focus changes play nothing.
        if (PluginSettings.inst().mEnableMineVipViewLottieAnim.enable()) {
            //设置assets目录
            lottieView.setImageAssetsFolder("images/");
            lottieView.setAnimation(R.raw.lottie_mine_purchase_view_bg);
            lottieView.playAnimation();
        }
    }

    /**
     * Every step of the service, info and user info chain is null-checked, so missing data counts
     * as not VIP.
     */
    private boolean isVip() {
        if (vipService != null) {
            VipInfo vipInfo = vipService.getVipInfo();
            if (vipInfo != null) {
                UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
                if (userVipInfo != null && userVipInfo.isVip()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only for a user who is not VIP now but has a nonzero first purchase time, such
     * as a member whose term ran out; a user with first purchase time 0 falls to the plain not-VIP
     * state.
     */
    private boolean isRenewable() {
        if (vipService != null) {
            VipInfo vipInfo = vipService.getVipInfo();
            if (vipInfo != null) {
                UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
                if (userVipInfo != null && !userVipInfo.isVip()
                        && userVipInfo.getFirstPurchaseTime() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only reached when isVip is true; it formats the expiration time with the pattern yyyy.MM.dd
     * after a fixed prefix, and it falls back to the tip when the service or its info is absent.
     */
    private String getExpireTime() {
        if (vipService != null) {
            VipInfo vipInfo = vipService.getVipInfo();
            if (vipInfo != null) {
                UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
                return "会员有限期至 " + new SimpleDateFormat("yyyy.MM.dd").format(userVipInfo.getExpirationTime());
            }
        }
        return this.notVipTip;
    }

    /**
     * Obtains the service again if it was already cleared so that the listener can still be
     * removed, then stops the animation and drops the listener and the service; afterwards isVip
     * and isRenewable return false.
     */
    public void release() {
        if (vipService == null) {
            vipService = (PlayerOverlayHost) PluginServiceLocator.
                    obtainService(PlayerOverlayHost.class);
        }
        if (vipService != null) {
            vipService.removeVipStateListener(vipListenerRef);
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        vipListener = null;
        vipService = null;
    }
}
