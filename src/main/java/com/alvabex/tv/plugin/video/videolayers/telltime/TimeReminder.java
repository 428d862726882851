/*
 * Text view that acts as a clock: while attached to a window it recomputes the time once per
 * minute through handler message 0 and reports it to an optional listener, but the text is only
 * shown when refreshText is called.
 */
package com.alvabex.tv.plugin.video.videolayers.telltime;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.bytedance.common.utility.collection.WeakHandler;

/**
 * 显示时间的TextView
 */

public class TimeReminder extends AppCompatTextView implements WeakHandler.IHandler {
    private WeakHandler handler = new WeakHandler(this);
    private Paint paint;
    private CharSequence currentText;
    private TimeReportListener timeReportListener;

    public TimeReminder(Context context) {
        super(context);
        initPaint(context);
    }

    public TimeReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
    }


    /**
     * Shows the last computed time, which stays null until the first tick has run.
     */
    public void refreshText() {
        setText(currentText);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sending the tick on attach makes the first update immediate instead of waiting a minute.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks stops the minute loop once the view leaves the window.
        handler.removeMessages(0);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 0) {
            long currentTime = System.currentTimeMillis();
            // Hour of day in 24-hour form, with minutes zero-padded to two digits.
            currentText = DateFormat.format("k:mm", currentTime);
            if (timeReportListener != null) {
                timeReportListener.onTimeReport(currentText.toString());
            }
            // Waits until the next whole minute: at 45,300 ms past a minute, 60000 - 45300 = 14700
            // ms.
            handler.sendEmptyMessageDelayed(0, 60000 - currentTime % 60000);
        }
    }

    public void setTimeReportListener(TimeReportListener listener) {
        this.timeReportListener = listener;
    }

    public interface TimeReportListener {
        void onTimeReport(String str);
    }
}
