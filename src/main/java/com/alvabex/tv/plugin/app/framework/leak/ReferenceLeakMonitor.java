/*
 * Watches activities, support fragments and scenes for leaks in debug builds. install registers
 * lifecycle callbacks that pass each destroyed activity or fragment to watch, and
 * registerSceneWatcher does the same for child scenes. watch keeps a keyed weak reference in a
 * bounded static set and schedules an analysis ten seconds later on a dedicated HandlerThread.
 * Each new watch restarts that delay. The analysis forces GC, drops references whose object was
 * collected or matches the filter, and logs the rest. Until install succeeds, every entry point
 * returns early.
 */
package com.alvabex.tv.plugin.app.framework.leak;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.scene.Scene;
import com.bytedance.scene.SceneDelegate;
import com.bytedance.scene.b.x30_b;
import com.bytedance.scene.navigation.NavigationScene;
import com.alvabex.hostcommon.proxy.common.npth.NpthHelper;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.utility.ActivityLifecycleAdapter;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity,Fragment,Scene 泄漏检测工具类
 */
public final class ReferenceLeakMonitor {

    static final boolean DEBUG = Logger.debug();
    static final int MAX_TASK_SIZE = 30;
    static final int TIME_DELAY = 10 * 1000;
    static final int DUMP_MSG = 1;
    static ReferenceQueue<Object> referenceQueue;
    static FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;
    /**
     * Becomes true only at the end of install in a debug build; every entry point checks it before
     * doing work.
     */
    private final static AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Entries are told apart only by WatchedReference.key. The set is guarded by the
     * ReferenceLeakMonitor class lock and holds at most MAX_TASK_SIZE entries.
     */
    static Set<WatchedReference> watchedRefs;
    private volatile static HandlerThread handlerThread;
    private volatile static Handler handler;
    /**
     * Held softly, so under memory pressure the filter may be cleared, and analysis then keeps
     * every live object as a suspected leak.
     */
    private static SoftReference<LeakFilter> filterRef;
    /**
     * Created once and shared by every NavigationScene registered through registerSceneWatcher.
     */
    private static x30_b childSceneCallbacks;

    /**
     * A non-debug build leaves the monitor off. A repeated call after a successful install returns
     * without registering callbacks again.
     */
    public static void install(Application application) {
        if (!DebugUtils.isBuildDebug()) {
            enabled.set(false);
            return;
        }
        if (enabled.get()) {
            return;
        }
        referenceQueue = new ReferenceQueue<>();
        watchedRefs = new HashSet<>();
        // With a null application no lifecycle callbacks are registered, yet the monitor is still
        // enabled, so only explicit watch and scene calls feed it.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    if (activity instanceof FragmentActivity) {
                        // One callback instance is shared by all FragmentActivities and registered
                        // recursively, so child fragments in nested managers are watched too.
                        if (fragmentCallbacks == null) {
                            fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                                    super.onFragmentDestroyed(fm, f);
                                    watch(f);
                                }
                            };
                        }
                        ((FragmentActivity) activity).getSupportFragmentManager()
                                .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The fragment callback is detached before the activity is watched; the
                    // activity is watched whether or not it is a FragmentActivity.
                    if (activity instanceof FragmentActivity && fragmentCallbacks != null) {
                        ((FragmentActivity) activity).getSupportFragmentManager()
                                .unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
                    }
                    watch(activity);
                }
            });
        }
        enabled.set(true);
    }

    /**
     * 注册 scene 泄漏检测
     *
     * @param sceneDelegate SceneDelegate
     */
    public static void registerSceneWatcher(SceneDelegate sceneDelegate) {
        if (!DebugUtils.isBuildDebug() || sceneDelegate == null) {
            return;
        }
        if (!enabled.get()) {
            return;
        }
        NavigationScene navigationScene = sceneDelegate.getNavigationScene();
        if (navigationScene == null) {
            return;
        }
        // The callback object is built on first use. Its b override registers the child's simple
        // class name under the currentScene tag with NpthHelper, and its f override watches the
        // child and reports it to ObjectLeakHelper.
        if (childSceneCallbacks == null) {
            childSceneCallbacks = new x30_b() {

                @Override
                public void b(Scene child) {
                    super.b(child);
                    NpthHelper.registerTag("currentScene", child.getClass().getSimpleName());
                }

                @Override
                public void f(Scene child) {
                    watch(child);
                    ObjectLeakHelper.INSTANCE.reportDestroyed(child);
                }
            };
        }
        navigationScene.registerChildSceneLifecycleCallbacks(childSceneCallbacks, true);
    }

    public static void unregisterSceneWatcher(SceneDelegate sceneDelegate) {
        if (!DebugUtils.isBuildDebug() || sceneDelegate == null) {
            return;
        }
        if (!enabled.get()) {
            return;
        }
        NavigationScene navigationScene = sceneDelegate.getNavigationScene();
        if (navigationScene == null) {
            return;
        }
        navigationScene.unregisterChildSceneLifecycleCallbacks(childSceneCallbacks);
    }

    public static void watch(Object object) {
        if (object == null) {
            return;
        }
        watchWithKey(object, null);
    }

    public static void watchWithKey(Object object, String refKey) {
        if (object == null) {
            return;
        }
        if (!enabled.get()) {
            return;
        }
        if (!ensureStarted()) {
            return;
        }
        if (TextUtils.isEmpty(refKey)) {
            // Without a key, the default is the class name plus the hex hash code, such as
            // com.example.MainActivity@1b6d3586; objects that share a key count as one entry.
            refKey = object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());

        }

        // 取消待执行的分析并清理已回收的引用
        handler.removeMessages(DUMP_MSG);
        removeClearedRefs();

        // 限制 watchedRefs 大小,超出时丢弃一个旧引用
        WatchedReference weakRef = new WatchedReference(object, refKey, referenceQueue);
        synchronized (ReferenceLeakMonitor.class) {
            // At capacity, the first element the HashSet iterator yields is cleared and removed.
            // That order follows hashing, not age, so the evicted reference is not necessarily the
            // oldest.
            if (watchedRefs.size() >= MAX_TASK_SIZE) {
                Iterator<WatchedReference> refIterator = watchedRefs.iterator();
                if (refIterator.hasNext()) {
                    refIterator.next().clear();
                    refIterator.remove();
                }
            }
            // Because equality uses only the key, adding a reference whose key is already present
            // keeps the existing entry and discards the new one.
            watchedRefs.add(weakRef);
        }
        // Together with the removeMessages call above, each watch restarts the 10000 ms timer, so
        // a burst of destroys triggers one analysis ten seconds after the last.
        handler.sendEmptyMessageDelayed(DUMP_MSG, TIME_DELAY);
        if (DEBUG) {
            Logger.d("ReferenceMonitor", "add watch: " + weakRef);
        }
    }

    /**
     * 设置一些预期存在的内存泄漏
     *
     * @param filter LeakFilter
     */
    public static void setLeakFilter(LeakFilter filter) {
        if (!enabled.get()) {
            return;
        }
        // Ignored until install has enabled the monitor, so the filter must be set afterwards.
        filterRef = new SoftReference<>(filter);
    }

    /**
     * Creates the HandlerThread and its Handler on first use and returns false only when the
     * monitor is off. The handler is assigned before handlerThread, so a non-null handlerThread
     * means the handler is ready.
     */
    static synchronized boolean ensureStarted() {
        if (!enabled.get()) {
            return false;
        }
        if (handlerThread == null) {
            synchronized (ReferenceLeakMonitor.class) {
                if (handlerThread == null) {
                    HandlerThread thread = new HandlerThread("ReferenceMonitor-Thread");
                    thread.start();
                    handler = new Handler(thread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            final int what = msg.what;
                            if (what == DUMP_MSG) {
                                analyzeLeaks();
                            }
                        }
                    };
                    handlerThread = thread;
                }
            }
        }
        return true;
    }

    static void analyzeLeaks() {
        if (!enabled.get()) {
            return;
        }
        // Runtime.gc is only a request, so an object that could be collected may still show up as
        // a suspected leak. An interrupt just ends a sleep early, and analysis goes on.
        Runtime.getRuntime().gc();
        // 等待 gc 和 runFinalization 完成,避免误报
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        System.runFinalization();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        // 清理已被回收的引用
        removeClearedRefs();

        synchronized (ReferenceLeakMonitor.class) {
            if (!watchedRefs.isEmpty()) {

                LeakFilter filter = null;
                if (filterRef != null) {
                    filter = filterRef.get();
                }

                Iterator<WatchedReference> refIterator = watchedRefs.iterator();
                while (refIterator.hasNext()) {
                    WatchedReference keyedRef = refIterator.next();
                    // Every visited entry is flagged, so each entry still in the set afterwards
                    // has retained set to true.
                    keyedRef.retained = true;

                    Object object = keyedRef.get();
                    // An entry stays only if its object is still reachable and any filter does not
                    // call it expected; for example, a live object the filter accepts is removed
                    // without being logged.
                    if (object != null && (filter == null || !filter.isExpectedLeak(object))) {
                        // 对象仍存活且不在预期内,保留为疑似泄漏
                    } else {
                        refIterator.remove();
                    }
                }

                if (DEBUG) {
                    Logger.d("ReferenceMonitor", "==========================================");
                    Logger.d("ReferenceMonitor", "leak analysis, leak refs: " + watchedRefs);
                }
            }
        }
    }

    /**
     * Drains the queue and removes each collected reference's key from the set, under the class
     * lock shared with watch. Before install the queue and set are null, and it returns at once.
     */
    static synchronized void removeClearedRefs() {
        if (referenceQueue == null || watchedRefs == null) {
            return;
        }
        WatchedReference ref;
        while ((ref = (WatchedReference) referenceQueue.poll()) != null) {
            watchedRefs.remove(ref);
            if (DEBUG) {
                Logger.d("ReferenceMonitor", "remove weak ref: " + ref);
            }
        }
    }

    /**
     * A weak reference tagged with a key. hashCode and equals use only the key, so set membership
     * ignores the referent, and a null key is stored as an empty string.
     */
    static final class WatchedReference extends WeakReference<Object> {

        public final String key;
        public boolean retained;

        WatchedReference(Object referent, String key, ReferenceQueue<Object> referenceQueue) {
            super(referent, referenceQueue);
            this.key = key == null ? "" : key;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj != null && obj instanceof WatchedReference && TextUtils.equals(((WatchedReference) obj).key, key);
        }

        @Override
        public String toString() {
            return "KeyedWeakReference{" + "key = " + key + ", ref = " + get() + '}';
        }
    }

    /**
     * 该类用于设定一些泄漏的过滤逻辑
     */
    public interface LeakFilter {
        boolean isExpectedLeak(Object object);
    }
}
