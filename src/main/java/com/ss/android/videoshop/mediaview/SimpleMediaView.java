/*
 * Forwards playback, layer and setting calls to one inner LayerHostMediaLayout. It keeps its own
 * copies of the entity, start time, key callback, engine settings and lifecycle, so
 * setLayerHostMediaLayout can hand them to a layout rebuilt when the surface kind changes.
 * Playback events come back through a single dispatcher listener, which passes each one to the
 * listeners registered on this view and, for render start, completion and error of this view's own
 * entity, to the status callback. The dispatcher sits on the layout while the view is attached,
 * and stays there after detach if the view is still the VideoContext's current one. play and
 * enterFullScreen make this view current in the VideoContext before the layout acts, and play also
 * tells the attach listeners of the old and new views.
 */
package com.ss.android.videoshop.mediaview;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.ss.android.videoshop.api.AttachListener;
import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IPlayStatusChangeCallback;
import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.PlaySettingsReconfigHandler;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.WindowFocusChangeEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.utils.Error;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view a page puts where a video plays. It holds one LayerHostMediaLayout (surface plus
 * layers), binds the play entity to it and makes itself the VideoContext's current view on play.
 * Listeners registered here are kept here, so callers may take and clear them.
 */
public class SimpleMediaView extends FrameLayout {
    /**
     * Set in the constructor and replaced only in onSimpleMediaViewAttrParsed, never cleared, so
     * the many unguarded calls below depend on construction having finished.
     */
    private LayerHostMediaLayout layerHostMediaLayout;
    /**
     * Kept so that a rebuilt layout gets the same params in setLayerHostMediaLayout.
     */
    private PlaybackParams playBeforePlayBackParams;
    /**
     * May be null, so every use of it below is guarded.
     */
    private VideoContext videoContext;
    /**
     * The entity this view plays; isOwnEntity compares the entity of each incoming event against
     * it.
     */
    private PlayEntity playEntity;
    /**
     * Copy-on-write, so the dispatcher iterates a snapshot and a listener may register or
     * unregister listeners from inside a callback without breaking the loop.
     */
    private final List<IVideoPlayListener> videoPlayListeners = new CopyOnWriteArrayList<>();
    private IPlayStatusChangeCallback playStatusChangeCallback;
    private IFullScreenChangeCallback fullScreenChangeCallback;
    private IKeyEventCallback keyEventCallback;
    private AttachListener attachListener;
    private IVideoEngineFactory videoEngineFactory;
    private IVideoPlayConfiger videoPlayConfiger;
    private IPlayUrlConstructor playUrlConstructor;
    private PlaySettingsReconfigHandler playSettingsReconfigHandler;
    private TTVNetClient ttvNetClient;
    private Lifecycle observedLifecycle;
    private boolean engineReuse;
    private boolean forceTextureView;
    private float radius;
    /**
     * Zero counts as unset: setLayerHostMediaLayout passes the start time to a new layout only
     * when it is not zero.
     */
    private int startTime;

    /**
     * The one listener this view registers on its layout; each callback is passed to every
     * listener registered here, in registration order.
     */
    private final IVideoPlayListener dispatcher = new IVideoPlayListener() {
        @Override
        public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity entity, IVideoLayerCommand command) {
            // The first listener that returns true consumes the command; later listeners are not
            // asked, and true is returned.
            for (IVideoPlayListener listener : videoPlayListeners) {
                if (listener.onExecCommand(inquirer, entity, command)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity entity, int playbackState) {
            // Notification callbacks like this one reach all listeners whatever the entity; only
            // the status callback filters by entity.
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onPlaybackStateChanged(inquirer, entity, playbackState);
            }
        }

        @Override
        public void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity entity, int loadState) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onLoadStateChanged(inquirer, entity, loadState);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity entity, int width, int height) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoSizeChanged(inquirer, entity, width, height);
            }
        }

        @Override
        public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity entity, int percent) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onBufferingUpdate(inquirer, entity, percent);
            }
        }

        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity, int current, int duration) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onProgressUpdate(inquirer, entity, current, duration);
            }
        }

        @Override
        public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onEngineInitPlay(inquirer, entity);
            }
        }

        @Override
        public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity entity, boolean isFromDirect) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onFetchVideoModel(inquirer, entity, isFromDirect);
            }
        }

        @Override
        public void onPrepare(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onPrepare(inquirer, entity);
            }
        }

        @Override
        public void onPrepared(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onPrepared(inquirer, entity);
            }
        }

        @Override
        public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onEnginePlayStart(inquirer, entity);
            }
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onRenderStart(inquirer, entity);
            }
            // The status callback hears render start, completion and error only for this view's
            // own entity, and only after all listeners have run.
            if (playStatusChangeCallback != null && isOwnEntity(entity)) {
                playStatusChangeCallback.onPlayRenderStart();
            }
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoPlay(inquirer, entity);
            }
        }

        @Override
        public void onVideoPause(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoPause(inquirer, entity);
            }
        }

        @Override
        public void onBufferStart(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onBufferStart(inquirer, entity);
            }
        }

        @Override
        public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onBufferEnd(inquirer, entity);
            }
        }

        @Override
        public void onStreamChanged(VideoStateInquirer inquirer, PlayEntity entity, int type) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onStreamChanged(inquirer, entity, type);
            }
        }

        @Override
        public void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoPreCompleted(inquirer, entity);
            }
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoCompleted(inquirer, entity);
            }
            if (playStatusChangeCallback != null && isOwnEntity(entity)) {
                playStatusChangeCallback.onVideoPlayCompleted();
            }
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoPreRelease(inquirer, entity);
            }
        }

        @Override
        public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoReleased(inquirer, entity);
            }
        }

        @Override
        public void onError(VideoStateInquirer inquirer, PlayEntity entity, Error error) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onError(inquirer, entity, error);
            }
            if (playStatusChangeCallback != null && isOwnEntity(entity)) {
                playStatusChangeCallback.onVideoPlayError(error);
            }
        }

        @Override
        public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity entity, Resolution resolution, boolean isResolutionPreload) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onResolutionChanged(inquirer, entity, resolution, isResolutionPreload);
            }
        }

        @Override
        public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity entity, int status) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoStatusException(inquirer, entity, status);
            }
        }

        @Override
        public void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity entity, long seekPosition) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoSeekStart(inquirer, entity, seekPosition);
            }
        }

        @Override
        public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity entity, boolean success) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoSeekComplete(inquirer, entity, success);
            }
        }

        @Override
        public void onVideoReplay(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoReplay(inquirer, entity);
            }
        }

        @Override
        public void onVideoRetry(VideoStateInquirer inquirer, PlayEntity entity) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onVideoRetry(inquirer, entity);
            }
        }

        @Override
        public void onFullScreen(VideoStateInquirer inquirer, PlayEntity entity, boolean isFullScreen, int gravity, boolean fromUser, boolean transit) {
            for (IVideoPlayListener listener : videoPlayListeners) {
                listener.onFullScreen(inquirer, entity, isFullScreen, gravity, fromUser, transit);
            }
        }
    };

    /** A layout whose surface is a TextureView, chosen in code instead of by attribute. */
    private static final class TextureLayerHostMediaLayout extends LayerHostMediaLayout {
        TextureLayerHostMediaLayout(Context context) {
            super(context);
        }

        /**
         * The class is static, so forceTextureView here is the layout's own inherited flag; it is
         * set before the base initialisation runs, and the attribute set is dropped.
         */
        @Override
        protected void initView(Context context, AttributeSet attrs) {
            forceTextureView = true;
            super.initView(context, null);
        }
    }

    public SimpleMediaView(Context context) {
        this(context, null);
    }

    public SimpleMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView runs before the layout is built, so an overriding initView runs while no layout
        // exists yet; the attribute set is passed on to the layout.
        super(context, attrs, defStyleAttr);
        initView(context);
        setLayerHostMediaLayout(new LayerHostMediaLayout(context, attrs));
    }

    /** Binds the view to the VideoContext of its (Activity) context. */
    protected void initView(Context context) {
        // The lookup result may be null, which the checks on videoContext below allow for.
        videoContext = VideoContext.getVideoContext(context);
    }

    /** Whether the layout shows a black cover until the first frame renders. */
    public void setUseBlackCover(boolean useBlackCover) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setUseBlackCover(useBlackCover);
        }
    }

    /** Drops the surface holder of the inner layout so a pooled view starts from a fresh surface. */
    public void cleanSurfaceHolder() {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.cleanSurfaceHolder();
        }
    }

    /** Whether playback has started in the inner layout. */
    public boolean isStarted() {
        return layerHostMediaLayout != null && layerHostMediaLayout.isStarted();
    }

    /**
     * Forwarded only and not kept here, so a layout rebuilt later does not get it; the same holds
     * for hideHostWhenRelease and the black cover.
     */
    public void setAsyncRelease(boolean asyncRelease) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setAsyncRelease(asyncRelease);
        }
    }

    public void setHideHostWhenRelease(boolean hideHostWhenRelease) {
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setHideHostWhenRelease(hideHostWhenRelease);
        }
    }

    /** Playback params applied when the next play starts. */
    public PlaybackParams getPlayBeforePlayBackParams() {
        return playBeforePlayBackParams;
    }

    public void setPlayBeforePlayBackParams(PlaybackParams params) {
        playBeforePlayBackParams = params;
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.setPlayBeforePlayBackParams(params);
        }
    }

    /** Rebuilds the inner layout when the surface kind changes, and rounds the corners. */
    public void onSimpleMediaViewAttrParsed(Context context, float radius, boolean forceTextureView, boolean unused) {
        // The layout is rebuilt only when the surface kind differs or there is none; when called
        // twice with the same flag, the second call only updates the radius.
        if (forceTextureView != this.forceTextureView || layerHostMediaLayout == null) {
            this.forceTextureView = forceTextureView;
            LayerHostMediaLayout layout = forceTextureView
                    ? new TextureLayerHostMediaLayout(context) : new LayerHostMediaLayout(context);
            if (layerHostMediaLayout != null) {
                // The old layout is taken out of this view before the new one is added at index 0.
                removeView(layerHostMediaLayout);
            }
            setLayerHostMediaLayout(layout);
        }
        setRadius(radius);
    }

    public void onSimpleMediaViewAttrParsed(Context context, int radius, boolean forceTextureView, boolean unused) {
        // Widens the int radius and reuses the float version.
        onSimpleMediaViewAttrParsed(context, (float) radius, forceTextureView, unused);
    }

    private boolean isOwnEntity(PlayEntity entity) {
        // Uses equals rather than identity, so an equal entity object counts as this view's own; a
        // null entity never does.
        return entity != null && entity.equals(playEntity);
    }

    /**
     * The layout hands listeners to the VideoContext, so the dispatcher is registered there only
     * while this view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers the dispatcher again; onDetachedFromWindow and
        // setLayerHostMediaLayout are the places that take it off.
        layerHostMediaLayout.registerVideoPlayListener(dispatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While this view is the VideoContext's current view the dispatcher stays registered, so
        // its listeners and status callback keep hearing the playback after the view leaves the
        // window.
        if (videoContext == null || !videoContext.isCurrentView(this)) {
            layerHostMediaLayout.unregisterVideoPlayListener(dispatcher);
        }
    }

    private void setLayerHostMediaLayout(LayerHostMediaLayout layout) {
        // The dispatcher leaves the old layout first, so events from that layout stop reaching
        // this view's listeners.
        if (layerHostMediaLayout != null) {
            layerHostMediaLayout.unregisterVideoPlayListener(dispatcher);
        }
        layerHostMediaLayout = layout;
        layout.setParentView(this);
        // Registered now only if already attached; otherwise onAttachedToWindow registers it.
        if (isAttachedToWindow()) {
            layout.registerVideoPlayListener(dispatcher);
        }
        if (keyEventCallback != null) {
            layout.setKeyEventCallback(keyEventCallback);
        }
        if (videoEngineFactory != null) {
            layout.setVideoEngineFactory(videoEngineFactory);
        }
        if (videoPlayConfiger != null) {
            layout.setVideoPlayConfiger(videoPlayConfiger);
        }
        if (playUrlConstructor != null) {
            layout.setPlayUrlConstructor(playUrlConstructor);
        }
        if (playSettingsReconfigHandler != null) {
            layout.setPlaySettingsReconfigHandler(playSettingsReconfigHandler);
        }
        if (ttvNetClient != null) {
            layout.setTtvNetClient(ttvNetClient);
        }
        if (observedLifecycle != null) {
            layout.observeLifeCycle(observedLifecycle);
        }
        // engineReuse is a plain boolean and is always applied; the other settings are applied
        // only when set, so a new layout keeps its own defaults for them.
        layout.setEngineReuse(engineReuse);
        if (playEntity != null) {
            layout.setPlayEntity(playEntity);
        }
        if (startTime != 0) {
            layout.setStartTime(startTime);
        }
        if (playBeforePlayBackParams != null) {
            layout.setPlayBeforePlayBackParams(playBeforePlayBackParams);
        }
        // Index 0 keeps the layout beneath any other children of this view, and the match-parent
        // params make it fill the view.
        addView(layout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LayerHostMediaLayout getLayerHostMediaLayout() {
        return layerHostMediaLayout;
    }

    // ---------------- play entity and playback ----------------

    public void setPlayEntity(PlayEntity playEntity) {
        this.playEntity = playEntity;
        // Stored as well as forwarded, so a rebuilt layout and isOwnEntity both see it.
        layerHostMediaLayout.setPlayEntity(playEntity);
    }

    /** Sets the entity; with updateController the running playback takes it too (new tokens for the same video). */
    public void setPlayEntity(PlayEntity playEntity, boolean updateController) {
        setPlayEntity(playEntity);
        // When the layout has no controller, only the layout gets the entity.
        if (updateController && layerHostMediaLayout.videoController != null) {
            layerHostMediaLayout.videoController.setPlayEntity(playEntity);
        }
    }

    public PlayEntity getPlayEntity() {
        // The entity stored here; play pushes it to the layout if the layout holds another one.
        return playEntity;
    }

    /** Makes this view the current one of its VideoContext and starts the entity's playback. */
    public void play() {
        // Without an entity nothing happens, not even a VideoContext change.
        if (playEntity == null) {
            return;
        }
        if (videoContext != null) {
            SimpleMediaView previous = videoContext.getSimpleMediaView();
            // Only on a change of view: the previous view's attach listener is told first, then
            // this view becomes current, then its own attach listener is told; playing the same
            // view again notifies neither.
            if (previous != this) {
                if (previous != null && previous.attachListener != null) {
                    previous.attachListener.detachCurrent(previous);
                }
                videoContext.setSimpleMediaView(this);
                if (attachListener != null) {
                    attachListener.attachCurrent(this);
                }
            }
        }
        // Re-sets the entity on the layout only when the layout holds a different object, so an
        // entity already in place is not set twice.
        if (layerHostMediaLayout.getPlayEntity() != playEntity) {
            layerHostMediaLayout.setPlayEntity(playEntity);
        }
        // The layout starts playback after the VideoContext already points at this view.
        layerHostMediaLayout.play();
    }

    public void pause() {
        layerHostMediaLayout.pause();
    }

    public void stop() {
        layerHostMediaLayout.stop();
    }

    public void release() {
        layerHostMediaLayout.release();
    }

    public void seekTo(long position) {
        layerHostMediaLayout.seekTo(position);
    }

    public void setStartTime(int startTime) {
        // Stored for a rebuilt layout, though a start time of 0 is not passed on then.
        this.startTime = startTime;
        layerHostMediaLayout.setStartTime(startTime);
    }

    public int getStartTime() {
        return startTime;
    }

    public void setMute(boolean mute) {
        // Mute, loop and resolution are only forwarded, not stored, so a layout rebuilt afterwards
        // does not get them.
        layerHostMediaLayout.setMute(mute);
    }

    public void setLoop(boolean loop) {
        layerHostMediaLayout.setLoop(loop);
    }

    public void setResolution(Resolution resolution, boolean byUser) {
        layerHostMediaLayout.setResolution(resolution, byUser);
    }

    public PlaybackParams getPlayBackParams() {
        // The params of the current playback, unlike playBeforePlayBackParams, which wait for the
        // next play.
        return layerHostMediaLayout.getPlayBackParams();
    }

    public void setPlayBackParams(PlaybackParams params) {
        layerHostMediaLayout.setPlayBackParams(params);
    }

    public boolean isPlaying() {
        return layerHostMediaLayout.isPlaying();
    }

    public boolean isPaused() {
        return layerHostMediaLayout.isPaused();
    }

    public boolean isReleased() {
        return layerHostMediaLayout.isReleased();
    }

    public boolean isRealReleased() {
        return layerHostMediaLayout.isRealReleased();
    }

    public boolean isPlayCompleted() {
        return layerHostMediaLayout.isPlayCompleted();
    }

    public int getCurrentPosition() {
        return layerHostMediaLayout.getCurrentPosition();
    }

    public int getDuration() {
        return layerHostMediaLayout.getDuration();
    }

    public int getWatchedDuration() {
        return layerHostMediaLayout.getWatchedDuration();
    }

    public VideoStateInquirer getVideoStateInquirer() {
        // These state getters read through the current layout, so after a rebuild they report on
        // the new one.
        return layerHostMediaLayout.getVideoStateInquirer();
    }

    public String getPlayerType() {
        VideoStateInquirer inquirer = getVideoStateInquirer();
        // Null when the layout has no state inquirer.
        return inquirer == null ? null : inquirer.getPlayerType();
    }

    /** Hides the video surface until the next play shows it again. */
    public void hideSurfaceVideoView() {
        // Both the surface and the texture containers are set to GONE, whichever of them the
        // layout uses.
        if (layerHostMediaLayout.surfaceContainer != null) {
            layerHostMediaLayout.surfaceContainer.setVisibility(View.GONE);
        }
        if (layerHostMediaLayout.textureContainer != null) {
            layerHostMediaLayout.textureContainer.setVisibility(View.GONE);
        }
    }

    // ---------------- full screen ----------------

    public boolean isFullScreen() {
        // False for any view that is not the VideoContext's current one, even while the context is
        // in full screen.
        return videoContext != null && videoContext.isCurrentView(this) && videoContext.isFullScreen();
    }

    public void enterFullScreen() {
        // Becomes current directly, handing the context both this view and its layout, without
        // telling the attach listeners as play does.
        if (videoContext != null && videoContext.getSimpleMediaView() != this) {
            videoContext.setSimpleMediaView(this);
            videoContext.setLayerHostMediaLayout(layerHostMediaLayout);
        }
        layerHostMediaLayout.enterFullScreen();
    }

    public void exitFullScreen() {
        layerHostMediaLayout.exitFullScreen();
    }

    /** Told by the VideoContext once this view's playback has left full screen. */
    public void notifyExitFullScreen() {
        // Only the registered callback is told; the layout and its layers are not touched here.
        if (fullScreenChangeCallback != null) {
            fullScreenChangeCallback.onExitFullScreen();
        }
    }

    public void setFullScreenChangeCallback(IFullScreenChangeCallback callback) {
        fullScreenChangeCallback = callback;
    }

    // ---------------- layers ----------------

    public boolean notifyEvent(IVideoLayerEvent event) {
        return layerHostMediaLayout.notifyEvent(event);
    }

    public BaseVideoLayer getLayer(int zIndex) {
        return layerHostMediaLayout.getLayer(zIndex);
    }

    public void addLayers(BaseVideoLayer... layers) {
        // Layers go straight to the current layout and are not copied by setLayerHostMediaLayout,
        // so a layout rebuilt later starts without them.
        layerHostMediaLayout.addLayers(layers);
    }

    public void addLayers(List<BaseVideoLayer> layers) {
        layerHostMediaLayout.addLayers(layers);
    }

    public void removeLayer(BaseVideoLayer layer) {
        layerHostMediaLayout.removeLayer(layer);
    }

    public void removeLayer(int zIndex) {
        layerHostMediaLayout.removeLayer(zIndex);
    }

    public void clearLayers() {
        layerHostMediaLayout.clearLayers();
    }

    // ---------------- listeners and settings ----------------

    public void registerVideoPlayListener(IVideoPlayListener listener) {
        // Null and a listener already present are ignored, so each listener is called once per
        // event.
        if (listener != null && !videoPlayListeners.contains(listener)) {
            videoPlayListeners.add(listener);
        }
    }

    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        // Removing an absent listener does nothing.
        videoPlayListeners.remove(listener);
    }

    /** The live list; clearing it stops the callbacks to every listener registered here. */
    public List<IVideoPlayListener> getAllVideoPlayListener() {
        return videoPlayListeners;
    }

    public IPlayStatusChangeCallback getPlayStatusChangeCallback() {
        return playStatusChangeCallback;
    }

    public void setPlayStatusChangeCallback(IPlayStatusChangeCallback callback) {
        // Called from the dispatcher, so it is heard only while the dispatcher is registered on
        // the layout.
        playStatusChangeCallback = callback;
    }

    public void setKeyEventCallback(IKeyEventCallback keyEventCallback) {
        // Kept as well as forwarded so setLayerHostMediaLayout can hand it to a rebuilt layout;
        // the engine factory, configer, URL constructor, reconfig handler and net client below
        // work the same way.
        this.keyEventCallback = keyEventCallback;
        layerHostMediaLayout.setKeyEventCallback(keyEventCallback);
    }

    public void setAttachListener(AttachListener attachListener) {
        // Used by play when this view becomes, or stops being, the VideoContext's current view.
        this.attachListener = attachListener;
    }

    public IVideoEngineFactory getVideoEngineFactory() {
        return videoEngineFactory;
    }

    public void setVideoEngineFactory(IVideoEngineFactory videoEngineFactory) {
        this.videoEngineFactory = videoEngineFactory;
        layerHostMediaLayout.setVideoEngineFactory(videoEngineFactory);
    }

    public void setVideoPlayConfiger(IVideoPlayConfiger videoPlayConfiger) {
        this.videoPlayConfiger = videoPlayConfiger;
        layerHostMediaLayout.setVideoPlayConfiger(videoPlayConfiger);
    }

    public void setPlayUrlConstructor(IPlayUrlConstructor playUrlConstructor) {
        this.playUrlConstructor = playUrlConstructor;
        layerHostMediaLayout.setPlayUrlConstructor(playUrlConstructor);
    }

    public void setPlaySettingsReconfigHandler(PlaySettingsReconfigHandler handler) {
        this.playSettingsReconfigHandler = handler;
        layerHostMediaLayout.setPlaySettingsReconfigHandler(handler);
    }

    public TTVNetClient getTtvNetClient() {
        return ttvNetClient;
    }

    public void setTtvNetClient(TTVNetClient ttvNetClient) {
        this.ttvNetClient = ttvNetClient;
        layerHostMediaLayout.setTtvNetClient(ttvNetClient);
    }

    public void observeLifeCycle(Lifecycle lifecycle) {
        // A null lifecycle is ignored, and the one observed before stays in place.
        if (lifecycle != null) {
            observedLifecycle = lifecycle;
            layerHostMediaLayout.observeLifeCycle(lifecycle);
        }
    }

    public boolean isEngineReuse() {
        return engineReuse;
    }

    public void setEngineReuse(boolean engineReuse) {
        this.engineReuse = engineReuse;
        // Forwarded whatever its value, and reapplied to any rebuilt layout.
        layerHostMediaLayout.setEngineReuse(engineReuse);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // A positive radius clips the view to a rounded rectangle of its full size; zero or less
        // turns clipping off and goes back to the background's outline.
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Reads the field when the outline is built, so the radius in force at that
                    // time is used.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SimpleMediaView.this.radius);
                }
            });
            // Clipping to the outline cuts the view's drawing, children included, at the rounded
            // corners.
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window focus changes are passed to the layers as a WindowFocusChangeEvent through the
        // layout.
        layerHostMediaLayout.notifyEvent(new WindowFocusChangeEvent(hasWindowFocus));
    }
}
