/*
 * Full-screen confirmation shown after a purchase, which fills in the cover, title and expiry time
 * from a StreamBean and the CommodityResponse. It shows either the VIP panel or the single-video
 * panel, depending on whether the response or the current user is VIP. A WeakHandler drives a
 * three-second countdown on the play button by posting one delayed message per second back to
 * handleMsg. The play button, the countdown reaching zero, or Back/Escape while the overlay is
 * visible all end in dismiss. dismiss hides the view, posts a PurchaseSuccessEvent, returns focus
 * and cancels pending ticks. It then detaches the view with the container id from the top
 * activity's decor view.
 */
package com.alvabex.tv.plugin.vip.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.vip.checkout.GlobalViewUtils;
import com.alvabex.tv.plugin.vip.checkout.VipStatusManager;
import com.alvabex.tv.plugin.vip.response.CommodityResponse;

import java.text.SimpleDateFormat;

public class PurchaseSuccessView extends RelativeLayout implements WeakHandler.IHandler{

    private ViewGroup vipPurchaseLayout;
    private ViewGroup videoPurchaseLayout;
    private ImageView vipIcon;
    private AsyncImageView coverImage;
    private TextView titleText;
    private TextView expireTimeText;
    private Button playButton;
    private LinearGradientTextView vipPurchaseText;

    /**
     * Carries the delayed countdown messages back to handleMsg on this view.
     */
    private WeakHandler handler;

    /**
     * The what code that marks a countdown tick, so handleMsg ignores any other message.
     */
    private final int countdownMessage = 1001;
    /**
     * Source of the VIP flag and the expiry time; updateVipState and getExpireTime dereference it
     * without a null check, so it must not be null.
     */
    private CommodityResponse commodityResponse;
    /**
     * The view that held focus before this overlay; dismiss gives focus back to it once and then
     * clears it, so later dismiss calls do not move focus again.
     */
    private View previousFocus;

    /**
     * The handler and commodityResponse are assigned before initView because initView reads both,
     * through updateVipState, getExpireTime and updateCountdown.
     */
    public PurchaseSuccessView(Context context, Commodity commodity, StreamBean streamBean, View previousFocus, CommodityResponse commodityResponse) {
        super(context);
        handler = new WeakHandler(this);
        this.commodityResponse = commodityResponse;
        this.previousFocus = previousFocus;
        initView(commodity, streamBean);
    }


    public void initView(Commodity commodity, StreamBean streamBean) {
        inflate(getContext(), R.layout.layout_purchase_video_success, this);
        // dismiss later looks up this id in the top activity's decor view to find and detach the
        // overlay.
        setId(R.id.global_purchase_success_container);
        vipPurchaseLayout = findViewById(R.id.vip_purchase_layout);
        videoPurchaseLayout = findViewById(R.id.video_purchase_layout);
        vipIcon = findViewById(R.id.iv_vip);
        coverImage = findViewById(R.id.iv_video_cover);
        titleText = findViewById(R.id.tv_video_title);
        expireTimeText = findViewById(R.id.tv_expire_time);
        playButton = findViewById(R.id.play_btn);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        updateVipState();
        bindData(streamBean,commodity);
        // Trace: the button shows 3s, then 2s and 1s, one second apart, and the tick carrying 0
        // calls dismiss, so the overlay closes after about three seconds.
        updateCountdown(3);
        // Focusing the play button lets the remote's confirm key trigger the click listener
        // straight away.
        playButton.requestFocus();
    }

    /**
     * Back and Escape are consumed on both key-down and key-up while the overlay is visible, but
     * dismiss runs only on key-up, so one press closes the overlay once. Every other key, or any
     * key when the overlay is not visible, goes to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (GlobalViewUtils.isOverlayVisible()) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    dismiss();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新VIP购买和视频购买展示状态
     */
    private void updateVipState() {
        // The VIP panel wins if either the purchased commodity is VIP or the user already holds
        // VIP; otherwise the single-video panel is shown and vipIcon keeps its inflated
        // visibility.
        if(commodityResponse.isVip()||isUserVip()) {
            // vipPurchaseText is looked up only in this branch, so it stays null when the video
            // panel is shown.
            vipPurchaseText = findViewById(R.id.tv_vip_purchase);
            vipPurchaseText.applyGradient(getResources().getColor(R.color.vip_tv_vip_center_start_color),
                    getResources().getColor(R.color.vip_tv_vip_center_end_color), true);
            UIUtils.setViewVisibility(vipPurchaseLayout ,VISIBLE);
            UIUtils.setViewVisibility(vipIcon,VISIBLE);
            UIUtils.setViewVisibility(videoPurchaseLayout, GONE);
        }else{
            UIUtils.setViewVisibility(videoPurchaseLayout, VISIBLE);
            UIUtils.setViewVisibility(vipPurchaseLayout, GONE);
        }
    }

    /**
     * 判断用户是否为VIP
     * @return 用户是否为VIP
     */
    private boolean isUserVip(){
        // A missing VipInfo or UserVipInfo counts as not VIP.
        VipInfo vipInfo = VipStatusManager.getVipInfo();
        if(vipInfo != null){
            UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
            if(userVipInfo != null){
                return userVipInfo.isVip();
            }
        }
        return false;
    }

    /**
     * 用streamBean信息渲染
     */

    private void bindData(StreamBean streamBean, Commodity commodity) {
        // With no stream, the cover, title and expiry text keep whatever the inflated layout
        // holds.
        if(streamBean==null){
            return;
        }

        String coverUrl = pickCoverUrl(streamBean);
        coverImage.setUrl(coverUrl);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) titleText.getLayoutParams();
        // A title of 1 to 12 characters gets a 59dp top margin; an empty title or a longer one,
        // say 15 characters, gets 52dp. The decision uses getTitle() even when album_title is the
        // text that gets shown.
        if(!TextUtils.isEmpty(streamBean.getTitle()) && streamBean.getTitle().length()<=12) {
            layoutParams.topMargin = VUIUtils.dp2px(59);
        }else{
            layoutParams.topMargin = VUIUtils.dp2px(52);
        }
        // A non-empty album title takes precedence over the stream title.
        if(!TextUtils.isEmpty(streamBean.businessModel.album_title)) {
            titleText.setText(streamBean.businessModel.album_title);
        } else {
            titleText.setText(streamBean.getTitle());
        }
        expireTimeText.setText(getExpireTime());
    }

    /**
     * 获取长视频封面的图片，优先取image_style为2的封面，获取顺序：大图>中图
     * @return 截取到的封面URL
     */
    private String pickCoverUrl(StreamBean streamBean){
        String coverUrl ="";
        boolean findCover1 = false;
        boolean findCover2 = false;
        if (!CollectionUtils.isEmpty(streamBean.businessModel.albumCoverList)) {
            for (CoverListBean cover:streamBean.businessModel.albumCoverList) {
                if (cover.getImage_style() == 2) {
                    if (!CollectionUtils.isEmpty(cover.getLarge_url_list())) {
                        coverUrl = cover.getLarge_url_list().get(0);
                        findCover1 = true;
                        break;
                    }else{
                        if (!CollectionUtils.isEmpty(cover.getMedium_url_list())) {
                            coverUrl = cover.getMedium_url_list().get(0);
                            findCover2 = true;
                            break;
                        }
                    }
                }
            }
            // Either flag means the loop stopped on a usable style-2 cover, so coverUrl already
            // holds the answer.
            if(findCover1 ==true) {
                return coverUrl;
            }
            if(findCover2 ==true){
                return coverUrl;
            }
            // Always true once the two returns above are passed.
            if(!findCover1 && !findCover2) {
                // Only this first entry gets a null check; entries visited in the loop are
                // dereferenced directly.
                CoverListBean cover = streamBean.businessModel.albumCoverList.get(0);
                if (cover != null) {
                    if(!CollectionUtils.isEmpty(cover.getLarge_url_list())){
                        coverUrl = cover.getLarge_url_list().get(0);
                        return coverUrl;
                    }else if(!CollectionUtils.isEmpty(cover.getMedium_url_list())){
                        coverUrl = cover.getMedium_url_list().get(0);
                        return coverUrl;
                    }
                }
            }
        }
        // Reached only when the album list is empty or null, or none of its entries gave a URL; at
        // this point both flags are still false.
        if (!CollectionUtils.isEmpty(streamBean.businessModel.longVideoCoverList)) {
            for (CoverListBean cover:streamBean.businessModel.longVideoCoverList) {
                if (cover.getImage_style() == 2) {
                    if (!CollectionUtils.isEmpty(cover.getLarge_url_list())) {
                        coverUrl = cover.getLarge_url_list().get(0);
                        findCover1 = true;
                        break;
                    }else{
                        if (!CollectionUtils.isEmpty(cover.getMedium_url_list())) {
                            coverUrl = cover.getMedium_url_list().get(0);
                            findCover2 = true;
                            break;
                        }
                    }
                }
            }
            if(findCover1 ==true) {
                return coverUrl;
            }
            if(findCover2 ==true){
                return coverUrl;
            }
            if(!findCover1 && !findCover2) {
                CoverListBean cover = streamBean.businessModel.longVideoCoverList.get(0);
                if (cover != null) {
                    if(!CollectionUtils.isEmpty(cover.getLarge_url_list())){
                        coverUrl = cover.getLarge_url_list().get(0);
                        return coverUrl;
                    }else if(!CollectionUtils.isEmpty(cover.getMedium_url_list())){
                        coverUrl = cover.getMedium_url_list().get(0);
                        return coverUrl;
                    }
                }
            }
        }
        // Neither list yielded a URL, so the cover image is given an empty string.
        return "";
    }


    /**
     * 获取到长视频播放视频的到期时间 格式： yyyy年MM月dd日HH:mm
     * @return 格式化后的时间
     */

    private String getExpireTime(){
        // The pattern gives year, month, day, hours and minutes, with the Chinese date characters
        // embedded; a new formatter is built on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
        return "有效期至"+simpleDateFormat.format(commodityResponse.getExpireTime());
    }

    /**
     * 倒计时，将剩余时间展示在“播放”键上，并在时间结束后关闭本页面
     * @param seconds 剩余时间
     */
    private void updateCountdown(int seconds) {
        // Zero ends the countdown without scheduling another tick.
        if(seconds==0) {
            dismiss();
            return;
        }
        playButton.setText("立即播放("+seconds+"s)");
        Message m = handler.obtainMessage(countdownMessage);
        // The next value travels boxed in obj, and handleMsg casts it back to int.
        m.obj = seconds-1;
        handler.sendMessageDelayed(m,1000);
    }

    /**
     * Click, key-up and the end of the countdown can all reach this method.
     */
    public void dismiss() {
        UIUtils.setViewVisibility(this,GONE);
        com.ss.android.messagebus.MessageBus.post(new PurchaseSuccessEvent());
        if(previousFocus!=null) {
            previousFocus.requestFocus();
            previousFocus = null;
        }
        // Drops any countdown tick still queued, so a later tick cannot call updateCountdown or
        // dismiss again after removal.
        handler.removeCallbacksAndMessages(null);
        // Removal goes through the top activity's decor view rather than this view's parent; with
        // no top activity the view stays attached, only hidden.
        Activity topActivityFromStack = ActivityStack.getTopActivity();
        if (null != topActivityFromStack) {
            View view = topActivityFromStack.getWindow().getDecorView();
            if (null != view) {
                View purchaseSuccessView = view.findViewById(R.id.global_purchase_success_container);
                if (purchaseSuccessView != null) {
                    ((ViewGroup) view).removeView(purchaseSuccessView);
                }
            }
        }
    }

    /**
     * Only countdown ticks are handled, and each one forwards the remaining seconds.
     */
    @Override
    public void handleMsg(Message msg) {
        if(msg.what == countdownMessage){
            updateCountdown((int)msg.obj);
        }
    }

}
