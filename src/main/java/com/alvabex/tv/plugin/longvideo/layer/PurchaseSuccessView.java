/*
 * Shows a purchase-success prompt with a confirm button that restarts playback from the beginning.
 * show makes it visible, moves focus to the button, puts the video context in focus mode and
 * starts a 5000 ms auto-hide through a WeakHandler; hide reverses this and calls the dismiss
 * listener. Back and Escape are consumed on key down and close the prompt on key up. Other key
 * releases, except Enter and D-pad center, are forwarded to the video context. The stream bean for
 * the show and confirm reports comes from the PurchaseSuccessLayer set with setLayer.
 */
package com.alvabex.tv.plugin.longvideo.layer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.videoshop.context.VideoContext;

public class PurchaseSuccessView extends RelativeLayout implements WeakHandler.IHandler {

    private LinearGradientTextView contentText;
    private View confirmButton;
    /**
     * The only message this view sends itself; handleMsg ignores any other what value.
     */
    private final int hideMessageWhat = 1;
    private PurchaseSuccessLayer layer;
    private WeakHandler handler = new WeakHandler(this);
    private PopViewItem.PopViewDoneCallback dismissListener = null;
    /**
     * Looked up from the context on the first show and kept after that, so later shows reuse the
     * same context.
     */
    VideoContext videoContext;

    public PurchaseSuccessView(Context context) {
        super(context);
        initViews();
    }

    public void setLayer(PurchaseSuccessLayer layer) {
        this.layer = layer;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_fullscreen_purchase_success, this);
        contentText = findViewById(R.id.purchase_success_content);
        confirmButton = findViewById(R.id.purchase_success_btn);
        confirmButton.setBackground(DrawableUtils.makeGradientRectShape(
                CornerStyle.ALL.INSTANCE.getStyle(),
                ResourcesKt.getResColor(R.color.ui_vip_bg_end_normal),
                ResourcesKt.getResColor(R.color.ui_vip_bg_start_normal),
                (int) ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal),
                GradientDrawable.Orientation.BR_TL));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoContext != null) {
                    // Confirming seeks to 0, reports with 1, then hides; show reports with 0.
                    videoContext.seekTo(0);
                }
                PurchaseGuideLayer2.reportResetPlayGuide(1,getStreamBean());
                hide();
            }
        });
    }

    public void hide() {
        // The pending auto-hide is removed before the visibility check, so a manual hide also
        // stops the timer.
        handler.removeMessages(hideMessageWhat);
        // Returning while not visible keeps focus mode and the dismiss callback from running a
        // second time, for example when the timer fires after Back already closed the prompt.
        if (this.getVisibility() != VISIBLE) {
            return;
        }
        UIUtils.setViewVisibility(this, GONE);
        if(videoContext!=null) {
            videoContext.setFocusModeState(false);
        }
        if (dismissListener != null) dismissListener.onCompleted();
    }

    public void show() {
        UIUtils.setViewVisibility(this, VISIBLE);
        // The focus request is posted so it runs after the visibility change rather than during
        // this call.
        confirmButton.post(() -> requestButtonFocus());
        if (videoContext == null) {
            videoContext = VideoContext.findVideoContext(getContext());
        }
        if (videoContext != null) {
            videoContext.setFocusModeState(true);
        }
        // Five seconds after showing, handleMsg receives this message and hides the view unless
        // hide has already removed it.
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);

        PurchaseGuideLayer2.reportResetPlayGuide(0,getStreamBean());
    }

    private void requestButtonFocus() {
        confirmButton.requestFocus();
    }

    public void setText(String s) {
        contentText.setText(s);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null && msg.what == hideMessageWhat) {
            hide();
        }
    }

    public void setOnDismissListener(PopViewItem.PopViewDoneCallback onDismissListener) {
        dismissListener = onDismissListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return super.dispatchKeyEvent(event);
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            // Key down for Back or Escape returns true without calling super; on key up the prompt
            // closes, the key code goes to the video context, and the event still passes to super.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide();
                if (videoContext != null) {
                    videoContext.dispatchKeyCodeClick(event.getKeyCode());
                }
                return super.dispatchKeyEvent(event);
            } else {
                return true;
            }
        }

        // Enter and D-pad center are not forwarded, so they reach the focused confirm button
        // through super alone.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
            if (videoContext != null) {
                videoContext.dispatchKeyCodeClick(event.getKeyCode());
            }
        }

        return super.dispatchKeyEvent(event);
    }

    StreamBean getStreamBean() {
        // Returns null until setLayer has been called.
        return layer != null ? layer.getStreamBean() : null;
    }
}
