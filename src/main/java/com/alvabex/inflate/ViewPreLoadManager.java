/*
 * Keeps a per-layout pool of views inflated ahead of time by an AsyncLayoutInflater and hands them
 * out on the main thread. preload registers each PreloadViewInfo and queues its inflations; the
 * callback appends finished views to preloadedViews. getPreLoadView2 takes the oldest pooled view,
 * repoints the views' context to the caller's context by reflection and dispatches
 * onActivityCreated, or inflates directly when the pool is empty, the feature is off, reflection
 * failed, the manager is released or the caller is off the main thread. release ends pooling for
 * good and reports the counters.
 */
package com.alvabex.inflate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.LayoutInflaterCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.alvabex.inflate.x2c.X2cLoader;
import com.alvabex.utility.ContextUtils;
import com.alvabex.utility.GlobalContext;
import com.alvabex.utility.MapUtils;
import com.ss.android.common.lib.AppLogNewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPreLoadManager {

    /**
     * Created eagerly when the class loads; the constructor checks the depend only then, so
     * without a depend set by that moment, contextWrapper and inflater stay null and every request
     * inflates directly.
     */
    private static ViewPreLoadManager INSTANCE = new ViewPreLoadManager();

    /**
     * Registered infos by layout id; getPreLoadView2 uses the pool only for ids present here, and
     * a later info for the same id replaces the earlier one.
     */
    private Map<Integer, PreloadViewInfo> preloadInfos = new HashMap<>();

    /**
     * Counters are zeroed only by the first non-empty preload call.
     */
    private boolean firstLoad = true;

    /**
     * Volatile so the inflation callback sees it; once set it is never cleared.
     */
    volatile boolean released;

    /**
     * Layout id to pooled views; each list is synchronized because the callback adds to it while
     * takeCachedView removes from it.
     */
    final Map<Integer, List<View>> preloadedViews = new ConcurrentHashMap<>();

    /**
     * View.mContext, or null when the lookup failed.
     */
    private Field contextField;

    /**
     * One themed context shared by all async inflations; its theme changes per info, and its base
     * is swapped to the caller's context on each pool hit.
     */
    private ContextThemeWrapper contextWrapper;

    private AsyncLayoutInflater inflater;

    /**
     * Once set by any failed reflective step, main-thread calls stop using the pool.
     */
    private boolean reflectionFailed;

    // 统计打点数据
    private int preloadViewCount;
    private int cacheHitCount;
    private int asyncInflateCount;
    private int asyncInflateCallbackCount;

    /**
     * Updated only in debug builds, on the direct-inflate path.
     */
    private int totalInflateCostTime;
    private int inflateSuccessCount;
    /**
     * Views that arrive null or after release are dropped, so late results cannot refill a
     * released pool.
     */
    private AsyncLayoutInflater.OnViewInflatedListener callback = new AsyncLayoutInflater.OnViewInflatedListener() {
        @Override
        public void onViewInflated(View view, int layoutId, ViewGroup parent) {
            if (view == null) {
                return;
            }
            if (released) {
                return;
            }

            // Normally present, because preloadView creates the list before queuing.
            if (!preloadedViews.containsKey(layoutId)) {
                List<View> viewList = Collections.synchronizedList(new ArrayList<View>());
                preloadedViews.put(layoutId, viewList);
            }
            preloadedViews.get(layoutId).add(view);

            asyncInflateCallbackCount++;
        }
    };

    /**
     * Runs once, at class load; all preparation is skipped unless preloading is available at that
     * moment.
     */
    private ViewPreLoadManager() {
        if (isPreloadAvailable()) {
            contextField = findContextField();
            // Application context wrapped by ConfigContextHelper, with theme 0 until setTheme;
            // getSystemService serves one lazily cloned LayoutInflater bound to this wrapper.
            contextWrapper = new ContextThemeWrapper(
                    ConfigContextHelper.wrap(GlobalContext.getApplication()), 0) {

                private LayoutInflater cachedInflater;

                @Override
                public Object getSystemService(String name) {
                    if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                        if (cachedInflater == null) {
                            cachedInflater = ((LayoutInflater) super.getSystemService(
                                    LAYOUT_INFLATER_SERVICE)).cloneInContext(this);
                            // The factory choice is made once, at the first inflater request: the
                            // depend's factory only when useFactoryDirectly is true, otherwise
                            // AsyncInflateViewLayoutFactory.
                            LayoutInflater.Factory2 factory2 = getFactory2();
                            if (factory2 != null && isFactoryDirect()) {
                                LayoutInflaterCompat.setFactory2(cachedInflater, factory2);
                            } else {
                                LayoutInflaterCompat.setFactory2(cachedInflater,
                                        new AsyncInflateViewLayoutFactory());
                            }
                        }
                        return cachedInflater;
                    }

                    return super.getSystemService(name);
                }
            };
            inflater = new AsyncLayoutInflater(contextWrapper);
        }
    }

    /**
     * Failure here disables pool use through reflectionFailed rather than throwing.
     */
    private Field findContextField() {
        try {
            Field contextField = View.class.getDeclaredField("mContext");
            contextField.setAccessible(true);
            return contextField;
        } catch (Throwable e) {
            reflectionFailed = true;
            ExceptionMonitor.ensureNotReachHere(e, "AsyncInflateView");
            return null;
        }
    }

    public static ViewPreLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent calls register and queue one at a time; does nothing when
     * preloading is off, the manager is released, or the list is empty.
     */
    synchronized void preload(List<PreloadViewInfo> list) {
        //异步加载不可用或者已经释放
        if (!isPreloadAvailable() || released) {
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // 首次加载时清零重新统计
        if (firstLoad) {
            firstLoad = false;
            preloadViewCount = 0;
            cacheHitCount = 0;

            asyncInflateCount = 0;
            asyncInflateCallbackCount = 0;
        }

        for (PreloadViewInfo info : list) {
            // A null entry, or a non-positive id or count, ends the call; entries before it keep
            // their registration and queued work.
            if (info == null || info.layoutId <= 0 || info.preloadCount <= 0) {
                if (Logger.debug() && info != null) {
                    Logger.d("ViewPreLoadManager",
                            Thread.currentThread().getName() + " PreloadViewInfo非法 info= " + info + " layoutId = " + info.layoutId + " preloadcount = "
                                    + info.preloadCount);
                }
                return;
            }
            // Registration happens even when the id is already pooled, and preloadView then queues
            // nothing. Example: preload id A with count 2, take both views, then preload A again:
            // the list still exists though empty, so no new views are made.
            preloadInfos.put(info.layoutId, info);
            preloadView(info);
        }
    }

    private void preloadView(PreloadViewInfo info) {
        if (!isPreloadAvailable() || released || info == null || info.layoutId <= 0) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ViewPreLoadManager",
                    Thread.currentThread().getName() + " realPreLoadView = " + info.desc);
        }
        if (MapUtils.containsKey(preloadedViews, info.layoutId)) {
            Logger.d("ViewPreLoadManager", Thread.currentThread().getName() + " 重复加载 = " + info.desc);
            return;
        }
        // The list is stored before queuing so that callbacks have a place to land and a second
        // request for the same id is seen as a duplicate.
        List<View> viewList = Collections.synchronizedList(new ArrayList<View>());
        preloadedViews.put(info.layoutId, viewList);

        if (inflater != null) {
            for (int i = 0; i < info.preloadCount; i++) {
                try {
                    // Counted per request, before it is known whether the request succeeds.
                    asyncInflateCount++;
                    contextWrapper.setTheme(info.theme);
                    // A fresh FrameLayout on the shared context serves as the parent for each
                    // request; a failure in one request is reported, and the loop goes on with the
                    // next.
                    inflater.inflate(info, new FrameLayout(contextWrapper), info.flattenChildren,
                            callback);
                } catch (Throwable e) {
                    ExceptionMonitor.ensureNotReachHere(e, "AsyncInflateView desc = " + info.desc);
                }
            }
        }
    }

    /**
     * Order of fallbacks: bad arguments give null; off the main thread the pool is never touched;
     * on the main thread the pool is used only when the layout was registered and nothing is
     * disabled.
     */
    View getPreLoadView2(int layoutId, ViewGroup parent, Context context, boolean attachToRoot) {
        // layoutId <= 0 或者 找不到Context直接返回null
        if (layoutId <= 0 || context == null) {
            return null;
        }

        if (!isMainThread()) {
            if (Logger.debug()) {
                Logger.e("ViewPreLoadManager",
                        Thread.currentThread().getName() + " 子线程直接加载View " + Log.getStackTraceString(new Exception()));
            }
            // Uses X2cLoader when the depend allows sub-thread inflation, otherwise a fresh
            // inflater from the caller's context.
            if (isSubThreadInflateEnabled()) {
                return X2cLoader.loadView(context, layoutId, parent, attachToRoot);
            } else {
                return createInflater(context).inflate(layoutId, parent, attachToRoot);
            }
        }
        // 主线程逻辑
        PreloadViewInfo legalInfo = preloadInfos.get(layoutId);
        // 异步加载不可用、未预加载、已经释放或已经出现反射错误时直接本地加载
        if (!isPreloadAvailable() || legalInfo == null || released || reflectionFailed
                || this.inflater == null || this.inflater.isDisabled()) {
            // Direct path; timing is taken only in debug builds, so curTime stays 0 otherwise and
            // is not read.
            long curTime = 0;
            if (Logger.debug()) {
                curTime = SystemClock.elapsedRealtime();
            }
            if (Logger.debug()) {
                Logger.i("ViewPreLoadManager", Thread.currentThread().getName() + "主线程loadView");
            }
            View view;
            if (isSubThreadInflateEnabled()) {
                view = X2cLoader.loadView(context, layoutId, parent, attachToRoot);
            } else {
                view = createInflater(context).inflate(layoutId, parent, attachToRoot);
            }
            if (Logger.debug()) {
                long costTime = SystemClock.elapsedRealtime() - curTime;
                totalInflateCostTime += costTime;
                inflateSuccessCount += 1;
                if (Logger.debug()) {
                    Logger.e("ViewPreLoadManager", Thread.currentThread().getName() + " mTotalInflateCostTime = " + totalInflateCostTime);
                    Logger.e("ViewPreLoadManager", Thread.currentThread().getName() + " desc = " + (legalInfo == null ? null : legalInfo.desc) + " inflate success 耗时：" + costTime);
                    Logger.e("ViewPreLoadManager", Thread.currentThread().getName() + " desc = " + (legalInfo == null ? null : legalInfo.desc) + " mInflateSuccessCount：" + inflateSuccessCount);
                }
            }
            return view;
        }

        // 固定逻辑：获取预加载次数+1
        preloadViewCount++;
        // 存在有效且可用的缓存则直接返回缓存，无则直接返回新的View
        View cachedView = takeCachedView(parent, legalInfo, context);
        // On a hit, the context and the callback go to every view under the returned root, which
        // in the flatten case is the caller's parent with its moved children; attachToRoot is
        // applied only on the direct path.
        if (cachedView != null) {
            if (Logger.debug()) {
                Logger.d("ViewPreLoadManager", Thread.currentThread().getName() + "缓存命中：" + legalInfo.desc);
            }
            propagateViewTree(cachedView, context, legalInfo.needsActivityCallback);
        } else {
            if (Logger.debug()) {
                Logger.e("ViewPreLoadManager", Thread.currentThread().getName() + "主线程直接Inflate desc = " + legalInfo.desc);
            }
            // On a miss, the remaining async work for this id is cancelled and the view is
            // inflated here; the empty list stays, so a later preload of this id queues nothing.
            cachedView = inflateOnMainThread(legalInfo, layoutId, parent, context, attachToRoot);
        }
        if (Logger.debug()) {
            Logger.e("ViewPreLoadManager",
                    Thread.currentThread().getName() + " getPreLoadView() mGetPreloadViewCount = " + preloadViewCount
                            + " mCacheHitCount = " + cacheHitCount + " desc = " + legalInfo.desc);
            Logger.e("ViewPreLoadManager",
                    Thread.currentThread().getName() + " getPreLoadView() mAsyncInflateViewCount = " + asyncInflateCount
                            + " mAsyncInflateViewCallBackCount = " + asyncInflateCallbackCount + " desc = " + legalInfo.desc);
        }
        return cachedView;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * 取消该layoutId的异步加载并在主线程加载
     */
    private View inflateOnMainThread(PreloadViewInfo legalInfo, int layoutId, ViewGroup parent,
                                     Context context, boolean attachToRoot) {
        if (this.inflater != null) {
            this.inflater.cancelInflate(layoutId);
        }
        if (isSubThreadInflateEnabled()) {
            return X2cLoader.loadView(context, layoutId, parent, attachToRoot);
        } else {
            return createInflater(context).inflate(layoutId, parent, attachToRoot);
        }
    }

    /**
     * Overwrites ContextWrapper.mBase of the shared wrapper with the caller's context, only when
     * the two differ; a failure sets reflectionFailed, which turns off the pool for later calls.
     */
    private void updateContextBase(Context context) {
        if (contextWrapper == null) {
            return;
        }
        if (context != null && contextWrapper.getBaseContext() != context) {
            try {
                Field field = ContextWrapper.class.getDeclaredField("mBase");
                field.setAccessible(true);
                field.set(contextWrapper, context);
            } catch (Throwable e) {
                reflectionFailed = true;
                ExceptionMonitor.ensureNotReachHere(e, "AsyncInflateView");
            }
        }
    }

    /**
     * Clones the caller's inflater so that installing a factory does not touch the context's own
     * inflater; if the clone is null, the original is returned as is.
     */
    private LayoutInflater createInflater(Context context) {
        LayoutInflater baseInflater = LayoutInflater.from(context);
        LayoutInflater inflater = baseInflater.cloneInContext(baseInflater.getContext());
        if (inflater == null) {
            return baseInflater;
        }
        // The depend's factory is installed here only when useFactoryDirectly is false.
        if (getFactory2() != null && ViewPreLoadFacade.depend != null && !isFactoryDirect()) {
            LayoutInflaterCompat.setFactory2(inflater, getFactory2());
        }
        return inflater;
    }

    /**
     * Null whenever the depend is unset or supplies no factory.
     */
    LayoutInflater.Factory2 getFactory2() {
        if (ResourcePreloadUtil.isDependReady()) {
            return ViewPreLoadFacade.depend.getFactory();
        }
        return null;
    }

    private void setViewContext(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        if (contextField != null) {
            try {
                // A failed write sets reflectionFailed, so later main-thread calls skip the pool.
                contextField.set(view, context);
            } catch (Throwable e) {
                reflectionFailed = true;
                ExceptionMonitor.ensureNotReachHere(e, "AsyncInflateView");
            }
        }
    }

    /**
     * Breadth-first over the whole tree with a queue: each view gets the context and, if asked,
     * the Activity callback before its children are queued.
     */
    private void propagateViewTree(View root, Context context, boolean needsActivityCallback) {
        if (root == null || context == null) {
            return;
        }

        Queue<View> queue = new LinkedList<>();
        queue.offer(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view == null) {
                continue;
            }

            setViewContext(view, context);
            dispatchActivityCreated(view, context, needsActivityCallback);

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    queue.offer(viewGroup.getChildAt(i));
                }
            }
        }
    }

    private void dispatchActivityCreated(View view, Context context, boolean needsActivityCallback) {
        if (view == null || context == null) {
            return;
        }

        if (!needsActivityCallback) {
            return;
        }

        // The callback fires only when the view implements ActivityCreatedListener and
        // ContextUtils finds an Activity for the context.
        Activity activity = ContextUtils.getActivity(context);
        if (view instanceof ActivityCreatedListener && activity != null) {
            ActivityCreatedListener listener = (ActivityCreatedListener) view;
            listener.onActivityCreated(activity);
        }
    }

    /**
     * 获得合法的并且有效可用的View
     */
    private View takeCachedView(ViewGroup parent, PreloadViewInfo legalInfo, Context context) {
        // Returns null on any disabling condition or on an empty pool; a null result sends
        // getPreLoadView2 to direct inflation.
        if (!isPreloadAvailable() || released || legalInfo == null) {
            return null;
        }

        if (!MapUtils.containsKey(preloadedViews, legalInfo.layoutId)) {
            return null;
        }

        List<View> views = preloadedViews.get(legalInfo.layoutId);
        if (CollectionUtils.isEmpty(views)) {
            return null;
        }
        // 命中的缓存+1
        cacheHitCount++;

        // Each hit first swaps the shared wrapper's base to the caller's context.
        updateContextBase(context);

        // Takes the oldest delivered view.
        View view = views.remove(0);
        if (legalInfo.flattenChildren && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // 将子View逐个移到parent中
            List<View> childs = new ArrayList<>();
            // Children are copied out before removeAllViews because removing them changes the
            // indices; for example, three children a, b, c are detached and then appended to
            // parent in that order, after its existing children. parent must be non-null here, and
            // the emptied root is discarded.
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                childs.add(vg.getChildAt(i));
            }
            vg.removeAllViews();
            for (int i = 0; i < childCount; i++) {
                parent.addView(childs.get(i));
            }
            return parent;
        }
        return view;
    }

    /**
     * Idempotent and permanent: nothing resets released, and dropping inflater and contextWrapper
     * leaves the manager unable to pool again.
     */
    public void release() {
        if (released) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ViewPreLoadManager", Log.getStackTraceString(new Exception()));
        }
        released = true;
        preloadInfos.clear();
        preloadedViews.clear();
        inflater = null;
        contextWrapper = null;
        // Reports only when preloading is available and at least one call went through the pool
        // path.
        if (!isPreloadAvailable() || preloadViewCount == 0) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            //异步加载View总数
            params.put("async_inflate_view_count", asyncInflateCount);
            //异步加载View回调数量
            params.put("async_inflate_view_call_back_count", asyncInflateCallbackCount);
            //异步加载直接命中Cache的占比
            float cachHitRation = 0f;
            // The hit ratio is hits over queued requests, kept at 0 when either is zero: 3 hits
            // out of 4 requests give 0.75.
            if (asyncInflateCount != 0 && cacheHitCount != 0) {
                cachHitRation = (1.0f * cacheHitCount / asyncInflateCount) * 1.0f;
            }
            params.put("async_inflate_view_direct_cache_hit_ratio", cachHitRation);
        } catch (JSONException e) {
        }
        // 异步加载方案统计打点
        MonitorUtils.monitorDuration("async_inflate_view", params, null);
        // Both reporters receive the same params object.
        AppLogNewUtils.onEventV3("async_inflate_view", params);
    }

    /**
     * Needs the depend plus either the async switch or the cache switch; this is checked afresh on
     * every call.
     */
    private boolean isPreloadAvailable() {
        return ResourcePreloadUtil.isDependReady() && (ViewPreLoadFacade.depend.isAsyncPreloadEnabled()
                || ViewPreLoadFacade.depend.isCachePreloadEnabled());
    }

    boolean isFactoryDirect() {
        return ResourcePreloadUtil.isDependReady() && ViewPreLoadFacade.depend.useFactoryDirectly();
    }

    private boolean isSubThreadInflateEnabled() {
        return ResourcePreloadUtil.isDependReady() && ViewPreLoadFacade.depend.isSubThreadInflateEnabled();
    }
}
