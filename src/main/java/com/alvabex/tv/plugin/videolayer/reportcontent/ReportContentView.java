/*
 * Side panel that lists report reasons and runs its own entrance, exit, focus and auto-hide. It is
 * a horizontal row of a 204 dp unfocusable spacer, then a column holding a title and a vertical
 * reason list whose clicks go to the ReportItemClickListener. show and hide toggle the player's
 * focus mode and run cached 300 ms fade-and-slide animations. The show animation arms a 6 second
 * message through the WeakHandler, and up and down keys rearm it. When the message fires, as with
 * the back key, the panel hides and paused playback resumes.
 */
package com.alvabex.tv.plugin.videolayer.reportcontent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager;
import com.ss.android.videoshop.context.VideoContext;

import java.util.Arrays;

public class ReportContentView extends LinearLayout implements WeakHandler.IHandler {
    private CommonRecyclerView reasonList;
    ReportContentAdapter reasonAdapter;
    ReportItemClickListener itemClickListener;
    /**
     * Message 0 on this handler is the auto-hide timer, and handleMsg is where it is received.
     */
    final WeakHandler handler = new WeakHandler(this);

    /**
     * Each set is built on first use and restarted on later calls, so a panel creates at most one
     * of each.
     */
    private AnimatorSet showAnimator, hideAnimator;

    LinearLayout contentLayout;

    public ReportContentView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        // Its 204 dp width equals the slide distance used by both animations.
        View focusBorderView = new View(context);
        LinearLayout.LayoutParams border_lp = new LinearLayout.LayoutParams(VUIUtils.dp2px(204f), ViewGroup.LayoutParams.MATCH_PARENT);
        focusBorderView.setLayoutParams(border_lp);
        focusBorderView.setFocusable(false);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_report_content));

        TextView title = new TextView(context);
        LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_lp.setMargins(VUIUtils.dp2px(30f), VUIUtils.dp2px(30f), 0, VUIUtils.dp2px(12f));
        title.setLayoutParams(title_lp);
        title.setText(R.string.select_report_reason);
        title.setTextColor(context.getResources().getColor(R.color.white_90));
        title.setTextSize(20);
        title.getPaint().setFakeBoldText(true);
        title.setFocusable(false);


        reasonList = new CommonRecyclerView(context);
        LinearLayout.LayoutParams recycle_lp = new LinearLayout.LayoutParams(VUIUtils.dp2px(300f), VUIUtils.dp2px(390.5f));
        reasonList.setLayoutParams(recycle_lp);
        reasonList.setPadding(VUIUtils.dp2px(12f), VUIUtils.dp2px(12f), VUIUtils.dp2px(12f), VUIUtils.dp2px(9f));
        reasonAdapter = new ReportContentAdapter();
        reasonList.setAdapter(reasonAdapter);
        reasonList.setClipChildren(false);
        reasonList.setClipToPadding(false);
        final TvLinearLayoutManager linearLayoutManager = new TvLinearLayoutManager(context, TvLinearLayoutManager.VERTICAL, false);
        // Keeps the focused row centered while the list scrolls.
        linearLayoutManager.setFocusCenter(true);
        reasonList.setLayoutManager(linearLayoutManager);
        // A click passes the item text at that position, and nothing happens if no listener is
        // set.
        reasonList.setOnItemListener(new CommonRecyclerView.IOnItemListener.Stub() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onReasonSelected((String) reasonAdapter.getItems().get(position));
                }
            }
        });

        contentLayout.addView(title);
        contentLayout.addView(reasonList);

        addView(focusBorderView);
        addView(contentLayout);
    }

    /**
     * A null stream leaves the current items. Reasons come from a semicolon-separated setting for
     * video type 1, 2 or 3, and any other type keeps the previous list. String.split drops
     * trailing empty parts, so "A;B;" yields the two items A and B.
     */
    public void setInfo(StreamBean stream) {
        if (stream == null) {
            return;
        }
        switch (stream.businessModel.videoType) {
            case 1:
                reasonAdapter.setItems(Arrays.asList(PluginSettings.inst().mShortVideoReportReason.get().split(";")));
                break;
            case 2:
                reasonAdapter.setItems(Arrays.asList(PluginSettings.inst().mLongVideoReportReason.get().split(";")));
                break;
            case 3:
                reasonAdapter.setItems(Arrays.asList(PluginSettings.inst().mSmallVideoReportReason.get().split(";")));
                break;
        }
    }

    void requestFocusOnFirstItem() {
        // Both checks are needed because the adapter may hold items before the list has laid out
        // any child; getChildAt(0) is the first attached row.
        if (reasonAdapter.getItemCount() > 0 && reasonList.getChildAt(0)!=null){
            reasonList.getChildAt(0).requestFocus();
        }
    }

    public void setItemClickListener(ReportItemClickListener listener) {
        itemClickListener = listener;
    }

    public void show() {
        // Focus mode is switched on as the panel shows and switched off again in hide.
        if (getContext() != null && VideoContext.getVideoContext(getContext()) != null) {
            VideoContext.getVideoContext(getContext()).setFocusModeState(true);
        }
        // Visibility is set before the animation so the fade and slide are drawn from their first
        // frame.
        setVisibility(VISIBLE);
        startShowAnimation();
    }

    public void hide() {
        // A second hide during the exit animation is ignored, so that animation does not restart.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        if (getContext() != null && VideoContext.getVideoContext(getContext()) != null) {
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            // Cancelling the show set runs its end callback, which sets full alpha and queues the
            // auto-hide message. The messages are therefore cleared only after this cancel.
            showAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        startHideAnimation();
    }

    private void startShowAnimation() {
        if (showAnimator != null) {
            showAnimator.start();
            return;
        }
        ValueAnimator fadeInAnimation = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setInterpolator(new EaseInterpolator(EaseInterpolator.OUT));
        fadeInAnimation.addUpdateListener(animation -> updateShowAlpha(animation));

        // Starts 204 dp to the right and ends at 0, so the panel slides in from the right as it
        // fades in.
        ValueAnimator slideInAnimation = ValueAnimator.ofFloat(1f * VUIUtils.dp2px(204f), 0f);
        slideInAnimation.setDuration(300);
        slideInAnimation.setInterpolator(new EaseInterpolator(EaseInterpolator.OUT));
        slideInAnimation.addUpdateListener((animation) -> updateShowTranslation(animation));

        showAnimator = new AnimatorSet();
        showAnimator.addListener(new AnimatorListenerAdapter() {

            private void focusFirstItem() {
                requestFocusOnFirstItem();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Focus is requested 100 ms after the start, giving the list time to lay out its
                // first row.
                ReportContentView.this.postDelayed(this::focusFirstItem, 100);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Full alpha is forced at the end, including when the set is cancelled midway.
                ReportContentView.this.contentLayout.setAlpha(1f);
                // auto-hide the panel after 6 seconds without input
                handler.sendEmptyMessageDelayed(0, 6000);
                super.onAnimationEnd(animation);
            }
        });
        showAnimator.playTogether(fadeInAnimation, slideInAnimation);
        showAnimator.start();
    }

    private void updateShowAlpha(ValueAnimator animation) {
        contentLayout.setAlpha((Float) animation.getAnimatedValue());
    }

    private void updateShowTranslation(ValueAnimator animation) {
        setTranslationX((Float) animation.getAnimatedValue());
    }

    private void startHideAnimation() {
        if (hideAnimator != null) {
            hideAnimator.start();
            return;
        }

        ValueAnimator fadeInAnimation = ValueAnimator.ofFloat(1f, 0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setInterpolator(new EaseInterpolator(EaseInterpolator.OUT));
        fadeInAnimation.addUpdateListener(this::updateHideAlpha);

        // Mirrors the show slide, moving from 0 to 204 dp to the right while alpha falls from 1 to
        // 0.
        ValueAnimator slideInAnimation = ValueAnimator.ofFloat(0f, 1f * VUIUtils.dp2px(204f));
        slideInAnimation.setDuration(300);
        slideInAnimation.setInterpolator(new EaseInterpolator(EaseInterpolator.OUT));
        slideInAnimation.addUpdateListener(this::updateHideTranslation);

        hideAnimator = new AnimatorSet();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE and alpha 0 at the end leave the panel hidden and transparent, so the next
                // show fades in from nothing.
                ReportContentView.this.setVisibility(GONE);
                ReportContentView.this.contentLayout.setAlpha(0f);
                super.onAnimationEnd(animation);
            }
        });
        hideAnimator.playTogether(fadeInAnimation, slideInAnimation);
        hideAnimator.start();
    }

    private void updateHideAlpha(ValueAnimator animation) {
        contentLayout.setAlpha((Float) animation.getAnimatedValue());
    }

    private void updateHideTranslation(ValueAnimator animation) {
        setTranslationX((Float) animation.getAnimatedValue());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on release: the panel hides, paused playback resumes and the event is
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.hide();
            if (getContext() != null && VideoContext.getVideoContext(getContext()) != null && VideoContext.getVideoContext(getContext()).isPaused()) {
                VideoContext.getVideoContext(getContext()).play();
            }
            return true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() != KeyEvent.ACTION_UP) {
            // Each up or down press, repeats included, restarts the 6 second auto-hide timer.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 6000);

            int childPosition = reasonList.getCurrentFocusPosition();
            // When there is no attached row next to the focused one in the key's direction, the
            // event is consumed to keep focus inside the list.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && reasonList.getChildAt(childPosition - 1) == null)
                    || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && reasonList.getChildAt(childPosition + 1) == null)
            ) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only message 0 is acted on. It hides the panel and resumes playback if paused, the same
        // as a back press.
        if (msg.what == 0) {
            this.hide();
            if (getContext() != null && VideoContext.getVideoContext(getContext()) != null && VideoContext.getVideoContext(getContext()).isPaused()) {
                VideoContext.getVideoContext(getContext()).play();
            }
        }
    }
}
