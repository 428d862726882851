/*
 * A text view that works as a minute clock. Once attached, it handles message 0 at once: it
 * formats the current time as k:mm, stores it, passes it to the listener, then queues itself again
 * for the next minute boundary. The tick does not set the text itself; refresh copies the last
 * formatted time into the view when the owner asks.
 */
package com.alvabex.tv.plugin.common.business.videolayer.telltime;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.bytedance.common.utility.collection.WeakHandler;

public class TimeReminder extends AppCompatTextView implements WeakHandler.IHandler {
    private WeakHandler handler = new WeakHandler(this);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence lastTime;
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
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
    }

    public void refresh() {
        setText(lastTime);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain while detached; attaching starts it again with an immediate tick.
        handler.removeMessages(0);
    }

    @Override
    public void handleMsg(Message message) {
        if (message.what == 0) {
            // One timestamp drives both the text and the next delay. For example, with now % 60000
            // = 42500 ms, the next tick is queued 17500 ms later, on the next whole minute.
            long now = System.currentTimeMillis();
            lastTime = DateFormat.format("k:mm", now);
            if (timeReportListener != null) {
                timeReportListener.onTimeReport(lastTime.toString());
            }
            // schedule the next tick at the start of the next minute
            handler.sendEmptyMessageDelayed(0, 60000 - now % 60000);
        }
    }

    public void setTimeReportListener(TimeReportListener timeReportListener) {
        this.timeReportListener = timeReportListener;
    }

    public interface TimeReportListener {
        void onTimeReport(String description);
    }
}
