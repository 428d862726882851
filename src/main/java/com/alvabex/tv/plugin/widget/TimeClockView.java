/*
 * Shows the current time as hour and minutes and refreshes it once a minute while the view is
 * attached to a window. Attaching sends message 0 to the handler. Each time that message is
 * handled, the text is set and the next message is scheduled for the start of the following
 * minute. Detaching removes the pending message, which ends the loop.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.bytedance.common.utility.collection.WeakHandler;

public class TimeClockView extends AppCompatTextView implements WeakHandler.IHandler {

    private CharSequence clockText;

    private WeakHandler timeHandler = new WeakHandler(this);
    public TimeClockView(Context context) {
        this(context, null);
    }
    public TimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public void setTimeText(CharSequence text) {
        if (paint.getColor() != getCurrentTextColor()) {
            paint.setColor(getCurrentTextColor());
        }
        if (paint.getTextSize() != getTextSize()) {
            paint.setTextSize(getTextSize());
        }
        clockText = text;
        setText(clockText);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop at once, so the text is right as soon as the view is shown.
        timeHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, each handled message would keep scheduling another one while the view is
        // detached.
        timeHandler.removeMessages(0);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 0) {
            long time = System.currentTimeMillis();
            // The pattern gives the hour of day without padding, a colon and two-digit minutes.
            setTimeText(DateFormat.format("k:mm", time));
            // The delay runs to the next minute boundary. For example, 12,345 ms into a minute
            // gives 60,000 - 12,345 = 47,655 ms.
            timeHandler.sendEmptyMessageDelayed(0, 60 * 1000 - (time % (60 * 1000)));
        }
    }
}
