/*
 * Shows a timed notice popup over the activity and closes it on a key press or when its countdown
 * ends. A caller binds a notice and its provider, attaches the activity, then calls show, which
 * fades the view in, takes focus and forwards fullscreen key events here; after the fade, a
 * handler tick every second counts the duration down. Confirm opens the notice url, and back or a
 * timeout fades the view out; both paths end in release.
 */
package com.alvabex.tv.plugin.task.event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider;
import com.alvabex.tv.plugin.task.event.applog.ActivityGuideLogger;
import com.alvabex.tv.plugin.task.event.bean.TaskEventBean;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.ss.android.videoshop.context.FullScreenWindowCallbackWrapper;
import com.ss.android.videoshop.context.VideoContext;

class TaskEventNoticeView extends RelativeLayout implements WeakHandler.IHandler {
    private AsyncImageView iconImage;
    private AsyncImageView titleImage;
    private TextView subtitleText;
    private TextView countDownText;
    private TextView titleText;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Resolved once at construction through the service locator; confirm uses it to open the
     * notice url.
     */
    private final UrlOpener adService = PluginServiceLocator.obtainService(UrlOpener.class);
    /**
     * Set by bindNotice; show, confirm and dismiss read its title for logging, so bindNotice must
     * come first.
     */
    private FullscreenContainerProvider noticeService;
    TaskEventBean.NoticeBean notice;
    Activity activity;
    /**
     * View that gets focus back on close, kept current by the global focus listener or by
     * setLastFocusedView.
     */
    View focusedView;

    View bottomView;
    private PopViewItem.PopViewDoneCallback popListener;
    /**
     * Lets confirm and dismiss act once per showing; show resets it, and the fade-in end checks it
     * before starting the countdown.
     */
    private boolean closed;

    public TaskEventNoticeView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        View view = inflate(getContext(), R.layout.task_event_layout, this);
        ShadowRelativeLayout rootLayout = (ShadowRelativeLayout) findViewById(R.id.nad_content_layout);
        // While the content layout has focus, the activity's decor view blocks its descendants
        // from taking focus; losing focus lifts the block, and nothing happens before
        // attachActivity.
        rootLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(activity == null) {
                    return;
                }
                if(hasFocus) {
                    ((ViewGroup)(activity.getWindow().getDecorView())).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                } else {
                    ((ViewGroup)(activity.getWindow().getDecorView())).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
        });
        iconImage = (AsyncImageView) view.findViewById(R.id.iv_nad);
        titleImage = (AsyncImageView) view.findViewById(R.id.iv_nad_title);
        titleText = (TextView) view.findViewById(R.id.tv_nad_title);
        subtitleText = (TextView) view.findViewById(R.id.tv_nad_des);
        countDownText = (TextView) view.findViewById(R.id.tv_count_down);
    }

    public void setBottomView(View bottomLayout) {
        bottomView = bottomLayout;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        // From here on, focusedView follows the window's focus changes until release unregisters
        // the listener.
        this.activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    public void bindNotice(final TaskEventBean.NoticeBean noticeBean, FullscreenContainerProvider service) {
        this.notice = noticeBean;
        this.noticeService = service;
        TaskEventBean.NoticeData data = noticeBean.getData();
        if (!TextUtils.isEmpty(data.icon_url)) {
            iconImage.setUrl(data.icon_url);
        }
        if (!TextUtils.isEmpty(data.title_icon_url)) {
            titleImage.setUrl(data.title_icon_url);
            UIUtils.setViewVisibility(titleImage, VISIBLE);
            UIUtils.setViewVisibility(titleText, GONE);
        } else {
            titleText.setText(data.title);
            UIUtils.setViewVisibility(titleImage, GONE);
            UIUtils.setViewVisibility(titleText, VISIBLE);
        }
        subtitleText.setText(data.subtitle);
        int duration = data.show_duration;
        // The label is the countdown's only state: handleMsg and getElapsedSeconds parse it back
        // by dropping the last character, so it must stay an integer followed by s.
        countDownText.setText(duration + "s");
    }


    public void show() {

        if(null != activity) {
            // Forwards every key the fullscreen video window dispatches to this view's
            // dispatchKeyEvent; release clears the listener again.
            final VideoContext videoContext = VideoContext.getVideoContext(activity);
            if(null != videoContext) {
                videoContext.setFullScreenCustomDispatchListener(new FullScreenWindowCallbackWrapper.IKeyEventListener() {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        return TaskEventNoticeView.this.dispatchKeyEvent(event);
                    }
                });
            }
        }


        VideoContext videoContext = VideoContext.getVideoContext(getContext());

        if (videoContext != null && videoContext.isFullScreen()) {
            UIUtils.setViewVisibility(bottomView, View.GONE);
        } else {
            UIUtils.setViewVisibility(bottomView, View.VISIBLE);

        }

        // Reset on each show so the view can be shown again after a close; alpha starts at 0 for
        // the 500 ms fade-in.
        closed = false;
        setAlpha(0f);
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        requestFocus();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown starts only after the 500 ms fade-in finishes, unless already closed.
                if (!closed) {
                    updateCountDown(notice.getData().show_duration);
                }
            }
        });
        animator.start();
        // Logged as the fade starts, not when it ends.
        ActivityGuideLogger.logPopupShow(String.valueOf(noticeService.getTitle()), notice);
    }

    /**
     * Shows the seconds left and posts the next tick one second later; at zero it closes with
     * autoClose true. With a duration of 3 the label reads 3s, 2s, 1s, 0s and then a timeout is
     * logged; a duration of 0 closes right after the fade-in, and a negative one closes without
     * touching the label.
     */
    void updateCountDown(int countDown) {
        if (countDown >= 0) {
            countDownText.setText(countDown + "s");
        }
        if (countDown > 0) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            dismiss(true);
        }
    }

    /**
     * Each handled key swallows its ACTION_DOWN and acts on the next event, so one press does one
     * thing: arrows shake the popup, enter or center confirms, back or escape dismisses; other
     * keys dispatch as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                ViewShakeHelper.shakeVertical(this);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                ViewShakeHelper.shakeHorizontal(this);
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                confirm();
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                dismiss(false);
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void confirm() {
        if (closed) {
            return;
        }
        closed = true;
        restoreFocus();
        setVisibility(GONE);
        // Runs before release, which clears activity.
        adService.tryOpenUrl(activity, notice.getData().url);
        release();
        // Elapsed time comes from the label, which release leaves as it was, e.g. a duration of 10
        // with 7s left logs 3.
        ActivityGuideLogger.logPopupClick(String.valueOf(noticeService.getTitle()), notice, getElapsedSeconds(false), "ok");
        TaskEventManager.getInstance().removeNoticesForActivity(notice.getData().activity_name);
    }

    /**
     * autoClose is true when the countdown ran out and false for back or escape; it only picks
     * which event is logged.
     */
    private void dismiss(boolean autoClose) {
        if (closed) {
            return;
        }
        closed = true;
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Focus, visibility and release wait for the 200 ms fade-out, while the log below
                // is written at once.
                restoreFocus();
                setVisibility(GONE);
                release();
            }
        });
        animator.start();
        if(!autoClose) {
            ActivityGuideLogger.logPopupClick(String.valueOf(noticeService.getTitle()), notice, getElapsedSeconds(false), "return");
        }else{
            ActivityGuideLogger.logPopupTimeout(String.valueOf(noticeService.getTitle()), notice);
        }

    }

    /**
     * Lifts the descendant focus block set by the layout's focus listener, then refocuses the
     * remembered view if there is one.
     */
    void restoreFocus() {
        if(activity != null) {
            ((ViewGroup)(activity.getWindow().getDecorView())).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        if (focusedView != null) {
            //恢复原来焦点
            focusedView.requestFocus();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 0) {
            // Reads the seconds left back from the label, e.g. 5s gives 5, and continues the count
            // from 4.
            String text = countDownText.getText().toString();
            updateCountDown(Integer.parseInt(text.substring(0, text.length() - 1)) - 1);
        }
    }

    /**
     * Undoes what attachActivity and show set up: the fullscreen key listener, both visibilities,
     * the global focus listener, pending ticks and the remembered focus, then reports completion
     * to the pop listener on each call.
     */
    public void release() {
        if(null != activity) {
            VideoContext videoContext = VideoContext.getVideoContext(activity);
            if(null != videoContext) {
                videoContext.setFullScreenCustomDispatchListener(null);
            }
        }

        UIUtils.setViewVisibility(bottomView, GONE);
        setVisibility(GONE);
        if(activity != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
            activity = null;
        }
        // Drops queued ticks so the countdown stops after close.
        handler.removeCallbacksAndMessages(null);
        focusedView = null;

        if(null != popListener) {
            popListener.onCompleted();
        }

    }

    /**
     * Keeps the view that held focus before each change, or the new one when nothing had focus, so
     * restoreFocus can return focus to where it was before the popup.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (oldFocus == null) {
                focusedView = newFocus;
            } else {
                focusedView = oldFocus;
            }
        }
    };

    /**
     * Seconds shown so far: the full duration when full is true, otherwise the duration minus the
     * seconds on the label, e.g. 10 with 6s gives 4.
     */
    private int getElapsedSeconds(boolean full) {
        int fullSecond = notice.getData().show_duration;
        if (full) {
            return fullSecond;
        }
        String text = countDownText.getText().toString();
        int leftSecond = Integer.parseInt(text.substring(0, text.length() - 1));
        return fullSecond - leftSecond;
    }

    /**
     * Seeds the view to refocus on close; the global focus listener overwrites it on the next
     * focus change.
     */
    public void setLastFocusedView(View view) {
        focusedView = view;
    }

    public void setPopListener(PopViewItem.PopViewDoneCallback popViewDoneCallback) {
        popListener = popViewDoneCallback;
    }
}
