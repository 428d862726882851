/*
 * Confirmation overlay shown after a VIP purchase, with the expiry date and an OK button counting
 * down from three seconds. When the countdown reaches zero or the button is clicked, the view
 * fades from full to zero alpha over 150 ms and then calls dismiss. Back/Escape while the overlay
 * is visible calls dismiss at once, with no fade. dismiss hides the view, stops the ticks, returns
 * focus, posts a PurchaseSuccessEvent and detaches the container from the top activity's decor
 * view.
 */
package com.alvabex.tv.plugin.vip.purchase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.vip.checkout.GlobalViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipPurchaseSuccessView extends RelativeLayout implements WeakHandler.IHandler {

    private LinearGradientTextView expireTimeText;
    private Button okButton;
    private Handler handler;
    /**
     * The what code that marks countdown ticks, both in handleMsg and when removing messages.
     */
    private final int countdownMessage = 1001;
    private View previousFocus = null;

    /**
     * The handler is created before initView because the countdown started there posts through it.
     */
    public VipPurchaseSuccessView(Context context, long expireTime, View previousFocus) {
        super(context);
        handler = new WeakHandler(this);
        this.previousFocus = previousFocus;
        initView(expireTime);
    }

    public void initView(long expireTime) {
        inflate(getContext(), R.layout.layout_purchase_vip_success, this);
        // Uses the same container id as the video success overlay, so dismiss detaches whichever
        // view with that id findViewById reaches first in the decor view.
        setId(R.id.global_purchase_success_container);
        expireTimeText = findViewById(R.id.tv_expire_time);
        expireTimeText.setText(formatExpireTime(expireTime));
        expireTimeText.applyGradient(getResources().getColor(R.color.ui_vip_bg_start_normal), getResources().getColor(R.color.ui_vip_bg_end_normal), true);
        okButton = findViewById(R.id.btn_ok);
        okButton.requestFocus();
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startExitAnimation();
            }
        });
        // Shows 3s, then 2s and 1s, one second apart; the tick carrying 0 starts the fade-out.
        updateCountdown(3);
    }

    /**
     * Zero starts the fade instead of scheduling another tick; otherwise the label is updated and
     * the next value is posted one second later.
     */
    private void updateCountdown(int seconds) {
        if (seconds == 0) {
            startExitAnimation();

            return;
        }
        okButton.setText("我知道了（" + seconds + "s）");
        Message m = handler.obtainMessage(countdownMessage);
        m.obj = seconds - 1;
        handler.sendMessageDelayed(m, 1000);
    }

    /**
     * Back and Escape are consumed on both key-down and key-up while the overlay is visible, with
     * dismiss only on key-up; this path skips the fade animation.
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
     * Each call builds and starts a new animator; nothing is removed until the fade finishes.
     */
    void startExitAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Applies each interpolated value from 1.0 down to 0.0 as the view's alpha.
                VipPurchaseSuccessView.this.setAlpha((float) animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Detaching waits for the end of the fade so the fade is visible before removal.
                dismiss();
            }
        });
        animator.start();
    }

    public void dismiss() {
        UIUtils.setViewVisibility(this, GONE);
        // Stops further countdown ticks before focus is handed back.
        handler.removeMessages(countdownMessage);
        if(previousFocus!=null) {
            previousFocus.requestFocus();
            previousFocus = null;
        }
        com.ss.android.messagebus.MessageBus.post(new PurchaseSuccessEvent());
        handler.removeCallbacksAndMessages(null);
        // If there is no top activity, the view stays attached, only hidden.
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

    private String formatExpireTime(long expireTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // Date treats expireTime as milliseconds since the epoch; the output keeps only the date,
        // with no time, framed by dashes.
        return "- 有效期至" + simpleDateFormat.format(new Date(Long.parseLong(String.valueOf(expireTime)))) + "-";
    }

    /**
     * Only countdown ticks are acted on, and each one passes the remaining seconds from obj.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == countdownMessage) {
            updateCountdown((int) msg.obj);
        }
    }
}
