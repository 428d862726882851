/*
 * Advances a RecyclerView one item at a time on a repeating timer, run by a WeakHandler on the
 * main looper with message code 2000. startAutoScroll posts the first delayed message. Each
 * handleMsg posts the next one before deciding whether to move, so the cycle continues until
 * stopAutoScroll or a touch-down removes it. Both scroll methods are overridden, so any scroll,
 * timed or external, updates currentPage and tells the page listener.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.commonui.view.recyclerview.BaseRecyclerView;

public class AutoScrollRecyclerView extends BaseRecyclerView implements WeakHandler.IHandler {


    /**
     * Delay in milliseconds between steps; a new value takes effect from the next posted message.
     */
    private long autoScrollInterval = 3000;
    private WeakHandler handler;
    private AutoScrollPageListener pageChangeListener;

    /**
     * Index the timer advances from; it is set by both scroll overrides and by setCurrentPosition.
     */
    private int currentPage;



    public AutoScrollRecyclerView(Context context) {
        super(context);
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handler != null) {
            // ACTION_DOWN stops the timer. ACTION_UP and ACTION_CANCEL restart it, so auto-scroll
            // resumes one full interval after the finger lifts.
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
                handler.removeMessages(2000);
            else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                this.handler.sendEmptyMessageDelayed(2000, this.autoScrollInterval);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void handleMsg(Message msg) {
        if (msg == null)
            return;
        int count = 0;
        if(getAdapter()!= null){
            count = this.getAdapter().getItemCount();
        }
        // Only a LinearLayoutManager is handled; with any other layout manager the message is not
        // reposted and the timer stops.
        if ((getLayoutManager() instanceof LinearLayoutManager) && (msg.what == 2000)) {
            // Reposting before the pause check keeps the timer alive while the listener asks to
            // pause; a paused tick just skips the move.
            if (this.handler != null) {
                this.handler.sendEmptyMessageDelayed(2000, this.autoScrollInterval);
            }
            if (pageChangeListener != null)
                if (pageChangeListener.shouldPauseScroll()) {
                    return;
                }
            // Wraps at the end. With 3 items and currentPage 2, 3 < 3 fails, so it jumps to 0
            // without animation. An empty adapter (count 0) also lands on 0.
            if (this.currentPage + 1 < count) {
                currentPage++;
                smoothScrollToPosition(this.currentPage);
            } else {
                scrollToPosition(0);
            }
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        currentPage = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        super.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToPosition(int position) {
        currentPage = position;
        if (this.pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        super.scrollToPosition(position);

    }

    public void startAutoScroll() {
        // No adapter or a single item means the timer is never started.
        if (this.getAdapter() == null || this.getAdapter().getItemCount() <= 1) {
            return;
        }
        if (this.handler == null) {
            return;
        } else {
            // A pending message means the timer is already running, so repeated calls do not push
            // the next step back.
            if (this.handler.hasMessages(2000))
                return;
        }
        this.handler.removeMessages(2000);
        this.handler.sendEmptyMessageDelayed(2000, this.autoScrollInterval);
    }

    public void stopAutoScroll() {
        if (this.handler == null)
            return;
        this.handler.removeMessages(2000);
    }


    public void setAutoScrollInterval(long interval) {
        this.autoScrollInterval = interval;
    }

    public int getCurrentPosition() {
        return this.currentPage;
    }

    /**
     * Changes only the start index; no scroll happens and the listener is not called.
     */
    public void setCurrentPosition(int i) {
        this.currentPage = i;
    }

    public void setOnPageChangeListener(AutoScrollPageListener listener) {
        this.pageChangeListener = listener;
    }


    /**
     * shouldPauseScroll is checked on every tick, and onPageSelected fires on every scroll,
     * including the wrap to 0.
     */
    public interface AutoScrollPageListener {
        void onPageSelected(int position);

        boolean shouldPauseScroll();
    }

}
