// Replacement for the player shell's VideoContext: one per Activity, it knows the media view now playing, passes the playback's callbacks to its listeners, runs full screen and routes keys to the layers.
package com.ss.android.videoshop.context;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.LifeCycleVideoHandler;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the play listener so one instance can be handed to a playback and fan each callback
 * out to its listeners; it also keeps the full-screen flags and where the moved layout came from.
 */
public class VideoContext implements IVideoPlayListener {
    /**
     * All reads and writes of this map happen while synchronized on it.
     */
    private static final Map<Activity, VideoContext> CONTEXTS = new WeakHashMap<>();

    /**
     * Bound to the main looper, so postPerformer runs tasks on the UI thread from whatever thread
     * calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private SimpleMediaView simpleMediaView;
    /**
     * Almost every playback, layer and key call goes to this layout and becomes a no-op or a
     * default of 0, null or false while it is null.
     */
    private LayerHostMediaLayout layerHostMediaLayout;
    /**
     * Copy-on-write, so a listener can register or unregister during a callback loop without a
     * ConcurrentModificationException; each loop sees the list as it was when it began.
     */
    private final List<IVideoPlayListener> videoPlayListeners = new CopyOnWriteArrayList<>();
    /**
     * One binding per Lifecycle; registering again for the same Lifecycle replaces the earlier
     * handler.
     */
    private final Map<Lifecycle, LifecycleBinding> lifeCycleHandlers = new WeakHashMap<>();
    private FullScreenWindowCallbackWrapper.IKeyEventListener fullScreenCustomDispatchListener;
    private FullScreenWindowCallbackWrapper.IKeyEventListener forceDispatchListener;
    /**
     * The wrapper this context installed or found on the window, kept so releaseContextRef can put
     * back the callback it wraps.
     */
    private FullScreenWindowCallbackWrapper windowCallbackWrapper;
    private boolean fullScreen;
    /**
     * True only while enterFullScreen or exitFullScreen is moving the layout.
     */
    private boolean enteringFullScreen;
    private boolean exitingFullScreen;
    private boolean focusMode;
    private boolean portrait;
    private PlaySettings playSettings;
    /**
     * Zero or less means that dimension fills the content view in full screen.
     */
    private int customScreenWidth;
    private int customScreenHeight;
    /**
     * Where the layout sat before full screen, so exitFullScreen can reinsert it at the same index
     * with the same params.
     */
    private ViewGroup fullScreenOriginParent;
    private int fullScreenOriginIndex;
    private ViewGroup.LayoutParams fullScreenOriginParams;

    /**
     * Adapts a handler to the Lifecycle observer callbacks, passing this context with each event.
     */
    private final class LifecycleBinding implements GenericLifecycleObserver {
        final LifeCycleVideoHandler handler;

        LifecycleBinding(LifeCycleVideoHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    handler.onLifeCycleOnCreate(source, VideoContext.this);
                    break;
                case ON_START:
                    handler.onLifeCycleOnStart(source, VideoContext.this);
                    break;
                case ON_RESUME:
                    handler.onLifeCycleOnResume(source, VideoContext.this);
                    break;
                case ON_PAUSE:
                    handler.onLifeCycleOnPause(source, VideoContext.this);
                    break;
                case ON_STOP:
                    handler.onLifeCycleOnStop(source, VideoContext.this);
                    break;
                case ON_DESTROY:
                    // ON_DESTROY goes through onLifeCycleOnDestroy so the binding is also removed
                    // from the map and the Lifecycle.
                    onLifeCycleOnDestroy(source);
                    break;
                default:
                    break;
            }
        }
    }

    private VideoContext(Context context) {
        this.context = context;
    }

    /** The context of the Activity behind this Context, made on first use. */
    public static VideoContext getVideoContext(Context context) {
        // Returns null for a context with no Activity behind it, such as the application, so
        // callers must handle null.
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        synchronized (CONTEXTS) {
            VideoContext videoContext = CONTEXTS.get(activity);
            // Made under the lock, so two callers for the same Activity get the same instance.
            if (videoContext == null) {
                videoContext = new VideoContext(activity);
                CONTEXTS.put(activity, videoContext);
            }
            return videoContext;
        }
    }

    /** The context of the Activity behind this Context, if one was made. */
    public static VideoContext findVideoContext(Context context) {
        // Unlike getVideoContext this never creates one; it returns null if none was made for the
        // Activity.
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        synchronized (CONTEXTS) {
            return CONTEXTS.get(activity);
        }
    }

    /**
     * Walks the ContextWrapper chain, stopping at the first Activity, at a context that is not a
     * wrapper, or at a wrapper whose base is itself, which would otherwise loop forever; a null
     * base ends the loop with null.
     */
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    /** Forgets the Activity; a later getVideoContext for it makes a new context. */
    public void releaseContextRef() {
        synchronized (CONTEXTS) {
            // Iterates over a copy of the entries so removing inside the loop does not break it;
            // every Activity mapped to this instance is removed.
            for (Map.Entry<Activity, VideoContext> entry : new ArrayList<>(CONTEXTS.entrySet())) {
                if (entry.getValue() == this) {
                    CONTEXTS.remove(entry.getKey());
                }
            }
        }
        if (windowCallbackWrapper != null && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            // Restores the wrapped callback only if ours is still the window's callback; if
            // something wrapped it later, swapping it out would drop that other wrapper.
            if (window.getCallback() == windowCallbackWrapper) {
                window.setCallback(windowCallbackWrapper.getWrapped());
            }
        }
        windowCallbackWrapper = null;
        simpleMediaView = null;
        layerHostMediaLayout = null;
        // With the listeners cleared this instance passes on no more playback callbacks.
        videoPlayListeners.clear();
    }

    // ---------------- media views ----------------

    public SimpleMediaView getSimpleMediaView() {
        return simpleMediaView;
    }

    public void setSimpleMediaView(SimpleMediaView simpleMediaView) {
        this.simpleMediaView = simpleMediaView;
    }

    public LayerHostMediaLayout getLayerHostMediaLayout() {
        return layerHostMediaLayout;
    }

    public void setLayerHostMediaLayout(LayerHostMediaLayout layerHostMediaLayout) {
        this.layerHostMediaLayout = layerHostMediaLayout;
        // Also adopts the layout's parent view as the current media view when it has one; a null
        // or parentless layout leaves simpleMediaView as it was.
        if (layerHostMediaLayout != null && layerHostMediaLayout.getParentView() != null) {
            simpleMediaView = layerHostMediaLayout.getParentView();
        }
    }

    /** Unbinds a media view that stops being the current one; the playback itself is left alone. */
    public void detachMediaView(SimpleMediaView mediaView) {
        // Acts only when the given view is the bound one. Full screen is left first, while the
        // layout is still bound, so it can go back into its original parent.
        if (mediaView != null && mediaView == simpleMediaView) {
            if (fullScreen) {
                exitFullScreen();
            }
            simpleMediaView = null;
            // The layout is unbound only if it belongs to this view.
            if (layerHostMediaLayout == mediaView.getLayerHostMediaLayout()) {
                layerHostMediaLayout = null;
            }
        }
    }

    public boolean isCurrentView(View view) {
        if (view == null) {
            return false;
        }
        // Either the media view or its layout counts as current.
        return view == simpleMediaView || (layerHostMediaLayout != null && view == layerHostMediaLayout);
    }

    public boolean isCurrentSource(PlayEntity playEntity) {
        PlayEntity current = getPlayEntity();
        // Uses PlayEntity.equals, so an equal but distinct entity counts as current; null on
        // either side gives false.
        return playEntity != null && current != null && current.equals(playEntity);
    }

    public PlayEntity getPlayEntity() {
        return layerHostMediaLayout == null ? null : layerHostMediaLayout.getPlayEntity();
    }

    public VideoStateInquirer getVideoStateInquirer() {
        return layerHostMediaLayout == null ? null : layerHostMediaLayout.getVideoStateInquirer();
    }

    public List<Integer> getSupportKeyCodeList() {
        PlayEntity playEntity = getPlayEntity();
        List<Integer> list = playEntity == null ? null : playEntity.getSupportKeyCodeList();
        // Never null: an empty immutable list when no entity is bound or it lists no keys, so the
        // key wrapper can call contains without checks.
        return list == null ? Collections.<Integer>emptyList() : list;
    }

    public List<Integer> getSupportLongPressKeyCodeList() {
        PlayEntity playEntity = getPlayEntity();
        List<Integer> list = playEntity == null ? null : playEntity.getSupportLongPressKeyCodeList();
        return list == null ? Collections.<Integer>emptyList() : list;
    }

    // ---------------- playback ----------------

    public void play() {
        // Prefers the media view and falls back to the layout; the other controls below go to the
        // layout only.
        if (simpleMediaView != null) {
            simpleMediaView.play();
        } else if (layerHostMediaLayout != null) {
            layerHostMediaLayout.play();
        }
    }

    public void pause() {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.pause();
        }
    }

    public void stop() {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.stop();
        }
    }

    public void release() {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.release();
        }
    }

    public void seekTo(long position) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.seekTo(position);
        }
    }

    public void setResolution(Resolution resolution, boolean byUser) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setResolution(resolution, byUser);
        }
    }

    public void setUseCurrentPlaybackTimeAsync(boolean async) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setUseCurrentPlaybackTimeAsync(async);
        }
    }

    public void setHideHostWhenRelease(boolean hide) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setHideHostWhenRelease(hide);
        }
    }

    public boolean isPlaying() {
        return layerHostMediaLayout != null && layerHostMediaLayout.isPlaying();
    }

    public boolean isPaused() {
        return layerHostMediaLayout != null && layerHostMediaLayout.isPaused();
    }

    /** True when nothing is bound or the bound playback was released. */
    public boolean isReleased() {
        return layerHostMediaLayout == null || layerHostMediaLayout.isReleased();
    }

    public boolean isCompleted() {
        return layerHostMediaLayout != null && layerHostMediaLayout.isCompleted();
    }

    public boolean isPlayCompleted() {
        return layerHostMediaLayout != null && layerHostMediaLayout.isPlayCompleted();
    }

    public int getDuration() {
        // 0 when no layout is bound, as for the position and watched-duration queries below.
        return layerHostMediaLayout == null ? 0 : layerHostMediaLayout.getDuration();
    }

    public int getCurrentPosition() {
        return layerHostMediaLayout == null ? 0 : layerHostMediaLayout.getCurrentPosition();
    }

    public int getWatchedDuration() {
        return layerHostMediaLayout == null ? 0 : layerHostMediaLayout.getWatchedDuration();
    }

    public Bitmap getVideoFrame(int width, int height) {
        return layerHostMediaLayout == null ? null : layerHostMediaLayout.getVideoFrame(width, height);
    }

    public Bitmap getVideoFrameMax(int width, int height, boolean maxRefer) {
        return layerHostMediaLayout == null ? null : layerHostMediaLayout.getVideoFrameMax(width, height, maxRefer);
    }

    /**
     * Static: reads the network type from the app-wide context, not from this Activity.
     */
    public static NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(VideoShop.getAppContext());
    }

    /** True while the playback of any Activity is in full screen. */
    public static boolean isCurrentFullScreen() {
        // Checks the context of every Activity, not just this one.
        synchronized (CONTEXTS) {
            for (VideoContext videoContext : CONTEXTS.values()) {
                if (videoContext.fullScreen) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the task on the main thread. */
    public void postPerformer(Runnable task) {
        if (task != null) {
            // A null task is ignored.
            mainHandler.post(task);
        }
    }

    public void keepScreenOn(boolean keepOn) {
        // Only an Activity has a window here; for any other context the call does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // ---------------- layers ----------------

    public boolean notifyEvent(IVideoLayerEvent event) {
        // False when no layout is bound, as well as when the layout does not handle the event.
        return layerHostMediaLayout != null && layerHostMediaLayout.notifyEvent(event);
    }

    public BaseVideoLayer getLayer(int zIndex) {
        return layerHostMediaLayout == null ? null : layerHostMediaLayout.getLayer(zIndex);
    }

    public void addLayers(BaseVideoLayer... layers) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.addLayers(layers);
        }
    }

    // ---------------- listeners and lifecycle ----------------

    public void registerVideoPlayListener(IVideoPlayListener listener) {
        // Duplicates are ignored, so each listener is called once per callback.
        if (listener != null && !videoPlayListeners.contains(listener)) {
            videoPlayListeners.add(listener);
        }
    }

    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        if (listener != null) {
            videoPlayListeners.remove(listener);
        }
    }

    /** The handler hears this lifecycle's moves until it is destroyed. */
    public void registerLifeCycleVideoHandler(Lifecycle lifecycle, LifeCycleVideoHandler handler) {
        if (lifecycle == null || handler == null) {
            return;
        }
        // The old observer is removed first so a Lifecycle never drives two bindings for this
        // context.
        LifecycleBinding old = lifeCycleHandlers.remove(lifecycle);
        if (old != null) {
            lifecycle.removeObserver(old);
        }
        LifecycleBinding binding = new LifecycleBinding(handler);
        lifeCycleHandlers.put(lifecycle, binding);
        lifecycle.addObserver(binding);
    }

    /** Back while full screen: the first page handler that takes it (leaving full screen); false if none did. */
    public boolean onBackPressed() {
        // Copies the values so handlers may change the map while the loop runs; the order follows
        // the WeakHashMap, which is not the order of registration.
        for (LifecycleBinding binding : new ArrayList<>(lifeCycleHandlers.values())) {
            if (binding.handler.onBackPressedWhenFullScreen(this)) {
                return true;
            }
        }
        return false;
    }

    public void onLifeCycleOnDestroy(LifecycleOwner owner) {
        if (owner == null) {
            return;
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // A registered binding is removed and its handler hears the destroy; with no binding,
        // destroying the Activity itself releases the playback.
        LifecycleBinding binding = lifeCycleHandlers.remove(lifecycle);
        if (binding != null) {
            lifecycle.removeObserver(binding);
            binding.handler.onLifeCycleOnDestroy(owner, this);
        } else if (owner == context) {
            release();
        }
    }

    // ---------------- full screen ----------------

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isHalfScreen() {
        return !fullScreen;
    }

    public boolean isFullScreening() {
        // True during either move.
        return enteringFullScreen || exitingFullScreen;
    }

    public boolean isEnteringFullScreen() {
        return enteringFullScreen;
    }

    public boolean isExitingFullScreen() {
        return exitingFullScreen;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setPlaySettings(PlaySettings playSettings) {
        this.playSettings = playSettings;
    }

    /** A TV has one orientation; only the requested screen size is recorded. */
    public void changeOrientationIfNeed() {
    }

    /**
     * Values above zero fix the full-screen size in pixels; zero or less keeps MATCH_PARENT for
     * that side.
     */
    public void setCustomScreenParams(int width, int height) {
        customScreenWidth = width;
        customScreenHeight = height;
    }

    /** Moves the playing layout over the whole Activity content and keys go to the layers. */
    public void enterFullScreen() {
        // Does nothing if already full screen, nothing is bound, the context is not an Activity,
        // or the content view is missing.
        if (fullScreen || layerHostMediaLayout == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        enteringFullScreen = true;
        LayerHostMediaLayout layout = layerHostMediaLayout;
        ViewParent parent = layout.getParent();
        // Records parent, index and params before removing the layout; a layout with no ViewGroup
        // parent records nothing, and exitFullScreen then only takes it off the content view.
        if (parent instanceof ViewGroup) {
            fullScreenOriginParent = (ViewGroup) parent;
            fullScreenOriginIndex = fullScreenOriginParent.indexOfChild(layout);
            fullScreenOriginParams = layout.getLayoutParams();
            fullScreenOriginParent.removeView(layout);
        }
        // Example: custom 1920 by 1080 gives a 1920 by 1080 layout; 0 by 0 gives MATCH_PARENT both
        // ways, filling the content.
        int width = customScreenWidth > 0 ? customScreenWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = customScreenHeight > 0 ? customScreenHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.addView(layout, new FrameLayout.LayoutParams(width, height));
        // The callback is installed before fullScreen turns true; since the wrapper passes keys on
        // only while isFullScreen holds, keys reach the layers from the moment the flag is set.
        installWindowCallback(activity);
        fullScreen = true;
        enteringFullScreen = false;
        // Focus moves to the moved layout before the layout and listeners hear of full screen.
        layout.requestFocus();
        layout.onFullScreen(true, false);
        // Listeners get gravity 0, fromUser true and transit false.
        onFullScreen(getVideoStateInquirer(), getPlayEntity(), true, 0, true, false);
    }

    /** Puts the playing layout back where it was before enterFullScreen. */
    public void exitFullScreen() {
        // A no-op unless in full screen.
        if (!fullScreen) {
            return;
        }
        exitingFullScreen = true;
        LayerHostMediaLayout layout = layerHostMediaLayout;
        if (layout != null) {
            ViewParent parent = layout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(layout);
            }
            if (fullScreenOriginParent != null) {
                // Clamps the saved index to 0 through childCount, since the old parent may have
                // changed meanwhile; e.g. saved index 3 with 2 children now appends at 2.
                int index = Math.min(Math.max(fullScreenOriginIndex, 0), fullScreenOriginParent.getChildCount());
                if (fullScreenOriginParams != null) {
                    fullScreenOriginParent.addView(layout, index, fullScreenOriginParams);
                } else {
                    fullScreenOriginParent.addView(layout, index);
                }
            }
        }
        fullScreenOriginParent = null;
        fullScreenOriginParams = null;
        // The window callback stays installed; with fullScreen false it passes keys straight
        // through.
        fullScreen = false;
        exitingFullScreen = false;
        if (layout != null) {
            layout.onFullScreen(false, false);
        }
        onFullScreen(getVideoStateInquirer(), getPlayEntity(), false, 0, true, false);
        // The media view is told last, after the layout and the listeners.
        if (simpleMediaView != null) {
            simpleMediaView.notifyExitFullScreen();
        }
    }

    private void installWindowCallback(Activity activity) {
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        // A wrapper already on the window, whether a page installed it or an earlier
        // enterFullScreen did, is reused instead of stacking a second one around it.
        if (callback instanceof FullScreenWindowCallbackWrapper) {
            windowCallbackWrapper = (FullScreenWindowCallbackWrapper) callback;
            return;
        }
        // Installed with whileFullScreenOnly true, so it stays inert outside full screen.
        windowCallbackWrapper = new FullScreenWindowCallbackWrapper(callback, this, true);
        window.setCallback(windowCallbackWrapper);
    }

    // ---------------- keys ----------------

    public void setFullScreenCustomDispatchListener(FullScreenWindowCallbackWrapper.IKeyEventListener listener) {
        // Consulted in full screen after focus mode; a true answer consumes the key before the
        // layers see it.
        fullScreenCustomDispatchListener = listener;
    }

    public FullScreenWindowCallbackWrapper.IKeyEventListener getFullScreenCustomDispatchListener() {
        return fullScreenCustomDispatchListener;
    }

    /** Sees every key while in full screen, before anything else; its answer is not used. */
    public void setForceDispatchListener(FullScreenWindowCallbackWrapper.IKeyEventListener listener) {
        forceDispatchListener = listener;
    }

    public FullScreenWindowCallbackWrapper.IKeyEventListener getForceDispatchListener() {
        return forceDispatchListener;
    }

    /** In focus mode keys in full screen move the focus inside the layout instead of reaching the layers as clicks. */
    public void setFocusModeState(boolean focusMode) {
        this.focusMode = focusMode;
    }

    public boolean isFocusMode() {
        return focusMode;
    }

    /**
     * Key calls here and below go only to the bound layout; with none they are dropped.
     */
    public void dispatchKeyCodeClick(int keyCode) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.dispatchKeyCodeClick(keyCode);
        }
    }

    public void dispatchKeyCodeLongPress(int keyCode) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.dispatchKeyCodeLongPress(keyCode);
        }
    }

    public void dispatchKeyCodeUp(int keyCode) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.dispatchKeyCodeUp(keyCode);
        }
    }

    public void dispatchKeyCodeDown(int keyCode) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.dispatchKeyCodeDown(keyCode);
        }
    }

    public void dispatchCenterDoubleClick() {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.dispatchCenterDoubleClick();
        }
    }

    // ---------------- IVideoPlayListener: passed on to every registered listener ----------------

    @Override
    public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
        // Stops at the first listener that returns true, so later listeners never see that
        // command.
        for (IVideoPlayListener listener : videoPlayListeners) {
            if (listener.onExecCommand(inquirer, playEntity, command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int playbackState) {
        // This and each callback below reach every listener in registration order, with no early
        // stop.
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onPlaybackStateChanged(inquirer, playEntity, playbackState);
        }
    }

    @Override
    public void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int loadState) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onLoadStateChanged(inquirer, playEntity, loadState);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoSizeChanged(inquirer, playEntity, width, height);
        }
    }

    @Override
    public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onBufferingUpdate(inquirer, playEntity, percent);
        }
    }

    @Override
    public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int current, int duration) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onProgressUpdate(inquirer, playEntity, current, duration);
        }
    }

    @Override
    public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onEngineInitPlay(inquirer, playEntity);
        }
    }

    @Override
    public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFromDirect) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onFetchVideoModel(inquirer, playEntity, isFromDirect);
        }
    }

    @Override
    public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onPrepare(inquirer, playEntity);
        }
    }

    @Override
    public void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onPrepared(inquirer, playEntity);
        }
    }

    @Override
    public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onEnginePlayStart(inquirer, playEntity);
        }
    }

    @Override
    public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onRenderStart(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPlay(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPause(inquirer, playEntity);
        }
    }

    @Override
    public void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onBufferStart(inquirer, playEntity);
        }
    }

    @Override
    public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onBufferEnd(inquirer, playEntity);
        }
    }

    @Override
    public void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onStreamChanged(inquirer, playEntity, type);
        }
    }

    @Override
    public void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPreCompleted(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoCompleted(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoPreRelease(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoReleased(inquirer, playEntity);
        }
    }

    @Override
    public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, Error error) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onError(inquirer, playEntity, error);
        }
    }

    @Override
    public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution resolution, boolean isResolutionPreload) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onResolutionChanged(inquirer, playEntity, resolution, isResolutionPreload);
        }
    }

    @Override
    public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoStatusException(inquirer, playEntity, status);
        }
    }

    @Override
    public void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long seekPosition) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoSeekStart(inquirer, playEntity, seekPosition);
        }
    }

    @Override
    public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean success) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoSeekComplete(inquirer, playEntity, success);
        }
    }

    @Override
    public void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoReplay(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity) {
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onVideoRetry(inquirer, playEntity);
        }
    }

    @Override
    public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen, int gravity, boolean fromUser, boolean transit) {
        // enterFullScreen and exitFullScreen call this themselves, so listeners hear of
        // full-screen changes made by this context.
        for (IVideoPlayListener listener : videoPlayListeners) {
            listener.onFullScreen(inquirer, playEntity, isFullScreen, gravity, fromUser, transit);
        }
    }
}
