/*
 * Polls a server for task notices while a page is in the foreground and the account is logged in,
 * queues them, and shows them one at a time in a view it builds inside the page's container.
 * onPageResume and onPagePause set the current container provider and start or stop a repeating
 * main-looper handler loop. Each tick either shows a queued notice or fetches more, and display
 * goes either straight to showNextNotice or through the PopViewManager, depending on a settings
 * flag. All state lives in one lazily created singleton, which an account event tears down so the
 * next getInstance starts empty.
 */
package com.alvabex.tv.plugin.task.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.BDAccountEventListener;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.ProxyRetrofitUtils;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.RxThreadTransformers;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenCallback;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.task.event.bean.TaskEventBean;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Polls task event notices and shows them in the current page's container.
 */
class TaskEventManager implements PopViewItem {
    // Lower bound for the first poll delay.
    private static final long MIN_POLL_INTERVAL = 20 * 1000;

    /**
     * Created by getInstance on first use and set back to null by onAccountChanged.
     */
    private static TaskEventManager sInstance;

    private FullscreenContainerProvider mPage;
    /**
     * Held weakly so registering a callback does not keep it alive; entries whose referent is gone
     * are skipped when notifying, not removed.
     */
    private List<WeakReference<FullscreenCallback>> mPageListeners;
    /**
     * Pending notices, trimmed to 20 after each fetch.
     */
    LinkedList<TaskEventBean.NoticeBean> mNoticeQueue;

    /**
     * Bound to the main looper, so the poll runnable runs on the main thread, as do fetch results
     * via asyncToMainTransformer.
     */
    Handler mHandler;
    /**
     * Poll period in milliseconds; a negative value turns polling off in updatePolling.
     */
    int mPollInterval;
    /**
     * True while a poll runnable is posted, which keeps a second loop from being started.
     */
    boolean mPollScheduled;
    /**
     * True between a successful start in updatePolling and the next stop; the poll runnable checks
     * it before each fetch and before reposting.
     */
    boolean mActive;
    private BDAccountEventListener mAccountListener;

    // Whether notices are shown through the pop view manager
    private PopViewManager mPopViewManager;
    /**
     * Read once when the singleton is built, so a settings change applies only to a fresh
     * instance.
     */
    private boolean mUsePopViewManager = PluginSettings.inst().mUsePopViewManager.enable();

    public static TaskEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaskEventManager();
        }
        return sInstance;
    }

    private TaskEventManager() {
        initialize();
    }

    private void initialize() {
        mHandler = new Handler(Looper.getMainLooper());
        mNoticeQueue = new LinkedList<>();
        mPollInterval = (Integer) PluginSettings.inst().mTaskEventBeatTim.get();
        mAccountListener = new BDAccountEventListener() {
            @Override
            public void onReceiveAccountEvent(BDAccountEvent event) {
                // Only this event type resets the manager; all other account events are ignored.
                if (event.type == 1) {
                    onAccountChanged();
                }
            }
        };
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).addListener(mAccountListener);
    }

    private void updatePolling(boolean active) {
        // Starting is refused when logged out or already active, so repeated onPageResume calls do
        // not post a second loop.
        if (active && (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin() || this.mActive)) {
            return;
        }
        mActive = active;
        // Stopping removes every pending message on the handler, which also drops the
        // self-reposting poll runnable.
        if (!active && mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mPollScheduled = false;
            return;
        }
        if (mPollInterval < 0) {
            return;
        }
        if (mPollScheduled) { // already scheduled
            return;
        }
        mPollScheduled = true;
        // The first delay is at least MIN_POLL_INTERVAL, later ones use mPollInterval as is: a
        // setting of 5000 gives a first poll after 20000 ms, then one every 5000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mActive) {
                    mPollScheduled = false;
                    return;
                }
                requestTaskEvents();
                if (mActive) {
                    mHandler.postDelayed(this, mPollInterval);
                }
            }
        }, Math.max(mPollInterval, MIN_POLL_INTERVAL));
    }

    void requestTaskEvents() {
        if (mPage == null)
            return;
        // A backlog is shown before fetching again, so a tick with queued notices makes no
        // request.
        if (mNoticeQueue.size() > 0) {
            refreshDisplay();
            return;
        }
        // Logging out stops the loop; it only restarts on a later onPageResume while logged in.
        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin()) {
            updatePolling(false);
            return;
        }
        ITaskEventApi api = ProxyRetrofitUtils.createSsNewService(TvConstants.getApi(), ITaskEventApi.class);
        api.getTaskEventList("100")
                .compose(RxThreadTransformers.asyncToMainTransformer())
                .subscribe(new Subscriber<TaskEventBean>() {
                    @Override
                    public void onNext(TaskEventBean taskEventBean) {
                        if (taskEventBean.NoticeList == null) {
                            return;
                        }
                        for (TaskEventBean.NoticeBean notice : taskEventBean.NoticeList) {
                            mNoticeQueue.offer(notice);
                        }
                        // Trimming polls from the head, so the oldest notices go: 18 queued plus 5
                        // fetched makes 23, and the three oldest are dropped.
                        while (mNoticeQueue.size() > 20) {
                            // this is a protect code
                            TaskEventBean.NoticeBean notice = mNoticeQueue.poll();
                        }
                        refreshDisplay();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Failures are dropped silently; the poll loop keeps running and the next tick
                    // tries again.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void showPopView() {
        showNextNotice();
    }

    @Override
    public void dismissPopView() {
        hideNotice();
    }

    public void hideNotice() {
        if (mPage == null) {
            return;
        }
        // Looks the notice view up by id in the container, and does nothing when no page,
        // container or view exists yet.
        ViewGroup containerView = mPage.getContainer(true);
        if (containerView == null) {
            return;
        }

        TaskEventNoticeView layout = containerView.findViewById(R.id.task_event_layout);
        if (layout != null) {
            layout.release();
        }
    }

    /**
     * Refresh task event notice UI directly or through the pop view manager
     */
    void refreshDisplay() {
        if (mUsePopViewManager) {
            getPopManager().remove(this);
        } else {
            showNextNotice();
        }
    }

    private void cancelPop() {
        if (mUsePopViewManager) {
            getPopManager().show(this);
        }
    }

    /**
     * Show next task notice
     */
    private void showNextNotice() {
        if (mNoticeQueue.isEmpty() || mPage == null) {
            cancelPop();
            return;
        }

        // Every check below runs before the queue is polled, so a notice blocked here stays queued
        // for a later tick.
        TeenagerService teenagerService = PluginServiceLocator.obtainService(TeenagerService.class);
        if (teenagerService.getDialogController().isShowing()) {
            cancelPop();
            return;
        }
        SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
        if (sceneKeyHandler != null && sceneKeyHandler.isVisible()) { // 说明有重要弹窗
            return;
        }
        AdService adService = PluginServiceLocator.obtainService(AdService.class);
        //如果广告在准备状态，不显示挑战弹窗
        if (adService.isAdReady()) {
            return;
        }

        ViewGroup containerView = mPage.getContainer(false);
        if (containerView == null) {
            cancelPop();
            return;
        }
        Context context = containerView.getContext();

        Activity activity;
        // The activity comes from the page itself when it is one, which also enables the
        // trailer-layer check, else from the container's context; with neither, nothing is shown.
        if (mPage instanceof Activity) {
            activity = (Activity) mPage;
            // skip while the EC trailer layer is showing
            VideoContext videoContext = VideoContext.getVideoContext(activity);
            if (videoContext != null) {
                // The layer is looked up by the enum constant's ordinal.
                BaseVideoLayer ecLayer = videoContext.getLayer(IVideoLayerType.LAYER_TYPE_EC_TRAILER.ordinal());
                if (ecLayer != null && ecLayer.isShowing()) {
                    cancelPop();
                    return;
                }
            }
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            cancelPop();
            return;
        }

        TaskEventBean.NoticeBean bean = mNoticeQueue.poll();

        TaskEventNoticeView layout = containerView.findViewById(R.id.task_event_layout);
        // The view tree is built once per container and found by id afterwards: a full-width 235dp
        // mask image at the bottom, a 151dp bottom-right wrapper with padding, and the 110dp
        // notice view inside it. The mask starts hidden and is handed to the notice view as its
        // bottom view.
        if (layout == null) {

            final AsyncImageView imageView = new AsyncImageView(context);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(235));
            layoutParams2.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(layoutParams2);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setActualImageResource(R.drawable.bg_float_nad_mask);
            imageView.setVisibility(View.GONE);
            containerView.addView(imageView);

            FrameLayout layoutBg = new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(151));
            layoutParams1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutBg.setPadding(VUIUtils.dp2px(5), VUIUtils.dp2px(5), VUIUtils.dp2px(34), 0);
            layoutBg.setClipChildren(false);
            layoutBg.setClipToPadding(false);
            layoutBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            layoutBg.setLayoutParams(layoutParams1);

            layout = new TaskEventNoticeView(context);
            // With the pop manager in use, the notice view reports when it is done so the manager
            // can move on.
            if (mUsePopViewManager) {
                layout.setPopListener(new PopViewItem.PopViewDoneCallback() {
                    @Override
                    public void onCompleted() {
                        getPopManager().show(TaskEventManager.this);
                    }
                });
            }

            layout.setId(R.id.task_event_layout);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(110));
            layout.setClipChildren(false);
            layout.setClipToPadding(false);
            layout.setLayoutParams(layoutParams);
            UIUtils.setViewVisibility(layout, View.GONE);
            layoutBg.addView(layout);
            containerView.addView(layoutBg);
            layout.setBottomView(imageView);
        }
        // The polled entry is null only if the fetched list held a null element; then the view is
        // released instead of shown.
        if (bean != null) {
            layout.attachActivity(activity);
            layout.bindNotice(bean, mPage);
            layout.show();
            // Each shown notice calls onFinished on every live registered listener.
            if (!CollectionUtils2.isEmpty(mPageListeners)) {
                for (WeakReference<FullscreenCallback> listenerRef : mPageListeners) {
                    FullscreenCallback listener = listenerRef.get();
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }
        } else {
            layout.release();
        }
    }

    /**
     * Sets the current container and starts polling.
     *
     * @param provider container
     */
    public void onPageResume(FullscreenContainerProvider provider) {
        // Replaces any earlier provider; polling only starts if logged in and not already running.
        mPage = provider;
        updatePolling(true);
    }

    /**
     * Clears the current container and stops polling.
     *
     * @param provider container
     */
    public void onPagePause(FullscreenContainerProvider provider) {
        // The argument is not checked, so any pause clears the page and stops polling, even one
        // arriving after a different page has resumed.
        mPage = null;
        updatePolling(false);
    }

    /**
     * Remove notices with the specified activityName
     */
    public void removeNoticesForActivity(String activityName) {
        // Walks from the end so removing index i does not shift entries not yet visited.
        for (int i = mNoticeQueue.size() - 1; i >= 0; i--) {
            TaskEventBean.NoticeBean notice = mNoticeQueue.get(i);
            if (TextUtils.equals(notice.getData().activity_name, activityName)) {
                mNoticeQueue.remove(i);
            }
        }
    }

    /**
     * Searches the activity's window, not the page container, and only records the view as the
     * notice's last focused view while the notice is visible.
     */
    public void dismissView(Activity activity, View view) {
        if (view == null) {
            return;
        }

        TaskEventNoticeView layout = activity.findViewById(R.id.task_event_layout);

        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            layout.setLastFocusedView(view);
        }

    }

    /**
     * False when there is no page or container, or when the notice view has not been built yet.
     */
    public boolean isLayoutVisible() {
        if (mPage == null) {
            return false;
        }
        ViewGroup containerView = mPage.getContainer(false);
        if (containerView == null) {
            return false;
        }

        TaskEventNoticeView layout = containerView.findViewById(R.id.task_event_layout);
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    public void addPageListener(FullscreenCallback listener) {
        if (mPageListeners == null) {
            mPageListeners = new ArrayList<>();
        }
        mPageListeners.add(new WeakReference<>(listener));
    }


    /**
     * Resolved from the service locator on first use and cached.
     */
    PopViewManager getPopManager() {
        if (mPopViewManager == null) {
            mPopViewManager = PluginServiceLocator.obtainService(PopViewManager.class);
        }
        return mPopViewManager;
    }

    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.TASK_EVENT;
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh manager with an empty queue; this
     * instance's polling is stopped and its handler callbacks are removed here.
     */
    void onAccountChanged() {
        // The view is hidden and the handler cleared before the singleton reference is dropped,
        // since nothing else keeps a reference to reach them afterwards; once cleared, further
        // events on this instance do nothing.
        if (sInstance != null) {
            hideNotice();
            updatePolling(false);
            unregisterAccountListener();
            sInstance = null;
        }
    }

    private void unregisterAccountListener() {
        if (mAccountListener != null) {
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).removeListener(mAccountListener);
            mAccountListener = null;
        }
    }

    /**
     * No condition gates showing here; the readiness checks live in showNextNotice.
     */
    @Override
    public boolean canShow() {
        return true;
    }
}
