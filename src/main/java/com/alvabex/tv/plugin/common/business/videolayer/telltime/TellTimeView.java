/*
 * Shows the current time over the video for a fixed period at each full and half hour. A
 * TimeReminder child ticks every minute and reports the formatted time to a listener installed
 * here. When the layer is full screen and the minute is :00 or :30, the listener refreshes the
 * text, fades the view in and queues message 0, which fades it out after 30 or 15 seconds.
 * Detaching drops queued messages and the listener, and reattaching puts the listener back.
 */
package com.alvabex.tv.plugin.common.business.videolayer.telltime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

public class TellTimeView extends RelativeLayout implements WeakHandler.IHandler {

    TimeReminder timeReminder;
    BaseVideoLayer videoLayer;
    WeakHandler handler = new WeakHandler(this);

    private ObjectAnimator showAnimator;
    private ObjectAnimator dismissAnimator;
    /**
     * Kept so onAttachedToWindow can reinstall the same listener after onDetachedFromWindow clears
     * it.
     */
    private TimeReminder.TimeReportListener timeReportListener;

    public TellTimeView(Context context) {
        super(context);
        initView();
    }

    public void setVideoLayer(BaseVideoLayer videoLayer) {
        this.videoLayer = videoLayer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timeReminder.setTimeReportListener(timeReportListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending fade-out so it does not fire on a detached view.
        handler.removeCallbacksAndMessages(null);
        timeReminder.setTimeReportListener(null);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_layer_tell_time, this);
        timeReminder = (TimeReminder) findViewById(R.id.lv_tell_time);
        timeReminder.setTimeReportListener(timeReportListener = new TimeReminder.TimeReportListener() {
            @Override
            public void onTimeReport(String description) {
                // Reports are ignored without a linked layer, without its state inquirer, or
                // outside full screen, so the clock only appears in full screen.
                if (videoLayer == null || videoLayer.getVideoStateInquirer() == null
                        || !videoLayer.getVideoStateInquirer().isFullScreen()) {
                    return;
                }
                // The text is formatted as k:mm. For example, 14:00 matches here and stays up 30
                // s, 14:30 matches the next branch and stays up 15 s, and a minute such as 14:07
                // does nothing.
                if (description.contains(":00")) {
                    // refresh copies lastTime, which TimeReminder stored just before calling this
                    // listener.
                    timeReminder.refresh();
                    show();
                    handler.sendEmptyMessageDelayed(0,30 * 1000);
                } else if (description.contains(":30")) {
                    timeReminder.refresh();
                    show();
                    handler.sendEmptyMessageDelayed(0,15 * 1000);
                }
            }
        });
        UIUtils.setViewVisibility(this,View.GONE);
    }

    public void show() {
        getShowAnimator().start();
    }

    public void dismiss() {
        getDismissAnimator().start();
    }

    public void reset() {
        // Cancels a queued fade-out and hides at once without animation; the layer calls this when
        // leaving full screen.
        handler.removeCallbacksAndMessages(null);
        UIUtils.setViewVisibility(this,View.GONE);
    }

    public Animator getShowAnimator() {
        if (this.showAnimator == null) {
            this.showAnimator = ObjectAnimator.ofFloat(this,"alpha",0f,1f).setDuration(300);
            this.showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is forced to 0 and the view made visible as the fade starts, because
                    // the view stays GONE between appearances.
                    setAlpha(0f);
                    UIUtils.setViewVisibility(TellTimeView.this,View.VISIBLE);
                }
            });
        }
        return this.showAnimator;
    }

    public Animator getDismissAnimator() {
        if (this.dismissAnimator == null) {
            this.dismissAnimator = ObjectAnimator.ofFloat(this,"alpha",getAlpha(),0f).setDuration(300);
            this.dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(TellTimeView.this,View.GONE);

                }
            });
        }
        return  this.dismissAnimator;
    }

    @Override
    public void handleMsg(Message message) {
        // Message 0 is queued only by the time listener, after each show.
        if (message.what == 0) {
            dismiss();
        }
    }
}
