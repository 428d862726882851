/*
 * Combines the inherited playback surface with a layer system. It builds two overlay containers, a
 * main layer root and a fore-play root stacked above it, and hands them to a BaseVideoLayerHost
 * for which this view acts as proxy. Engine callbacks arriving here become layer events sent
 * through the host, and most are then forwarded to the video context only when its current source
 * is the given play entity. Commands coming back from layers go through execCommand, which first
 * offers them to the video context and otherwise maps their numeric codes to local actions such as
 * seek, pause, play, full screen, volume, resolution and speed. Container visibility follows the
 * lifecycle: hidden after initView, shown by play(), and hidden again in onVideoPreRelease when
 * hideHostWhenRelease is set.
 */
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.api.IVideoControllerMonitor;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.PlaySettingsExecutor;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.api.stub.SimplePlaySettingsExecutor;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.BufferUpdateEvent;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.DefinitionChangeEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.InterceptPlayEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.KeyCodeDownEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.event.KeyCodeUpEvent;
import com.ss.android.videoshop.event.PreReleaseEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.event.SeekCompleteEvent;
import com.ss.android.videoshop.event.VideoGestureEvent;
import com.ss.android.videoshop.event.VideoInfoReadyEvent;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayerHost;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"SameParameterValue", "unused", "UnusedReturnValue", "WeakerAccess", "CanBeFinal"})
public class LayerHostMediaLayout extends VideoPatchLayout implements BaseVideoLayerHost.IVideoLayerHostProxy {

    private static final String TAG = "LayerHostMediaLayout";

    //////////  layer host ///////////
    BaseVideoLayerHost layerHost;
    // Patch layouts that are direct children of layerRoot, kept in step by the hierarchy listener
    // set in initView. It stays null until the first such child is added or removed, so every
    // reader here checks for null first.
    List<VideoPatchLayout> videoPatchLayouts;
    // Main container handed to layers by both getLayerRootContainer and getLayerMainContainer. It
    // is hidden after initView, shown by play(), and hidden again on pre-release when
    // hideHostWhenRelease is true.
    RelativeLayout layerRoot;

    /**
     * 这个view的层次位于 layerRoot 和 engine之上
     */
    private RelativeLayout forePlayLayerRoot;

    // Built lazily by getPlaySettingsExecutor and reused afterwards.
    private PlaySettingsExecutor playSettingsExecutor;

    // One instance is reused for every progress tick. onProgressUpdate overwrites its position and
    // duration before each notify, so a layer that keeps a reference will later see newer values.
    private ProgressChangeEvent progressChangeEvent = new ProgressChangeEvent();

    // When true, onVideoPreRelease hides layerRoot and the active render container and shows
    // forePlayLayerRoot. It defaults to true.
    private boolean hideHostWhenRelease = true;

    // Cached parent. When it is set, getBindPlayEntity prefers this parent's play entity over this
    // view's own.
    private SimpleMediaView parentView;

    public LayerHostMediaLayout(Context context) {
        super(context);
    }

    public LayerHostMediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerHostMediaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentView(SimpleMediaView parentView) {
        this.parentView = parentView;
    }

    // Returns the cached parent only while it is still the real view parent. Otherwise it
    // re-caches the current parent if that parent is a SimpleMediaView. If the current parent is
    // some other type, or there is none, the previously cached value is returned unchanged.
    public SimpleMediaView getParentView() {
        if (parentView != null && parentView == getParent()) {
            return parentView;
        }
        if (getParent() instanceof SimpleMediaView) {
            parentView = (SimpleMediaView) getParent();
        }
        return parentView;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // Adding layerRoot before forePlayLayerRoot puts the fore-play container later in child
        // order, so it draws above the layer root. layerHost is created here, and most methods
        // below use it without a null check.
        super.initView(context, attrs);
        layerRoot = new RelativeLayout(context);
        addView(layerRoot, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        forePlayLayerRoot = new RelativeLayout(context);
        addView(forePlayLayerRoot, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        layerHost = new BaseVideoLayerHost();
        layerHost.setHostProxy(this);


        // The checks run in order. After playback has completed, layers get nothing. Otherwise
        // layers see a gesture event first, and if the host reports it handled, the down/up
        // handling is skipped. Every branch returns needConsumeEvent, so outside full screen the
        // touch is never reported as consumed, even when a layer took it.
        layerRoot.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoController != null && videoController.isVideoPlayCompleted()) {
                    return needConsumeEvent();
                }
                if (layerHost.notifyEvent(new VideoGestureEvent(event))) {
                    return needConsumeEvent();
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchDown();
                        // The listener does not consume DOWN when not in full screen, so a later
                        // UP is not relied on. Up handling runs straight after down, so layers
                        // still get the tap event.
                        if (!needConsumeEvent()) {
                            // 无需特殊处理事件，立刻执行 up
                            handleTouchUp();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        handleTouchUp();
                        break;
                }
                return needConsumeEvent();
            }
        });

        // 初始状态下，隐藏layerRoot
        UIUtils.setViewVisibility(layerRoot, GONE);
        // 初始状态下，隐藏SurfaceHost
        if (forceTextureView) {
            // Only the container chosen by forceTextureView is hidden. play() and
            // onVideoPreRelease make the same choice when toggling it.
            UIUtils.setViewVisibility(textureContainer, GONE);
        } else {
            UIUtils.setViewVisibility(surfaceContainer, GONE);
        }


        // Tracks only direct VideoPatchLayout children of layerRoot; patch layouts nested deeper
        // are not recorded. An add for a child already in the list is ignored, so no duplicates
        // appear.
        layerRoot.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent == layerRoot) {
                    if (child instanceof VideoPatchLayout) {
                        if (videoPatchLayouts == null) {
                            videoPatchLayouts = new ArrayList<>();
                        }
                        if (!videoPatchLayouts.contains(child)) {
                            videoPatchLayouts.add((VideoPatchLayout) child);
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent == layerRoot) {
                    if (child instanceof VideoPatchLayout) {
                        // Removal also allocates the list when it is missing, so the remove call
                        // never meets null.
                        if (videoPatchLayouts == null) {
                            videoPatchLayouts = new ArrayList<>();
                        }
                        videoPatchLayouts.remove(child);
                    }
                }
            }
        });


    }

    public boolean isHideHostWhenRelease() {
        return hideHostWhenRelease;
    }

    // Read at the next onVideoPreRelease. Changing it does not alter the current visibility.
    public void setHideHostWhenRelease(boolean hideHostWhenRelease) {
        this.hideHostWhenRelease = hideHostWhenRelease;
    }

    // Touches are consumed only while the video context reports full screen. Without a video
    // context the answer is false.
    boolean needConsumeEvent() {
        boolean can = false;
        if (videoContext != null) {
            can = videoContext.isFullScreen();
        }
        return can;
    }

    // Reads the parentView field directly rather than through getParentView, so a parent given via
    // setParentView is used even if this view has since moved. It falls back to this view's own
    // playEntity when no parent is set.
    @Override
    public PlayEntity getBindPlayEntity() {
        if (parentView != null) {
            return parentView.getPlayEntity();
        }
        return playEntity;
    }

    void handleTouchDown() {

    }

    // Every tap on the layer root ends here and sends common event 304 to the layers.
    void handleTouchUp() {
        layerHost.notifyEvent(new CommonLayerEvent(304));
    }

    @Override
    public boolean isDispatchingEvent() {
        return false;
    }

    // Steps run in order: tear down the context if it is bound to another entity, release this
    // view's last video, let the reconfig handler adjust settings, apply texture layout and render
    // mode, bind the context to this layout and its orientation and settings, show the containers,
    // and start. With a null playEntity only an error is logged, and shouldPlay stays unchanged.
    @Override
    public void play() {
        if (playEntity == null) {
            VideoLogger.e(TAG, "playEntity can't be null when play");
            return;
        }
        shouldPlay = true;
        // When the context is bound to a different entity, that playback is stopped (engine reuse)
        // or released before this view's own releaseLastVideo runs.
        if (!videoContext.isCurrentSource(playEntity)) {
            // 如果当前videoContext关联的playEntity跟需要bind的playEntity不一致
            if (mVideoEngineReuse) {
                videoContext.stop();
            } else {
                videoContext.release();
            }
        }

        releaseLastVideo();
        reconfigBeforePlay();
        setTextureLayout(playSettings.getTextureLayout());
        setRenderMode(playSettings.getRenderMode());

        videoContext.setLayerHostMediaLayout(this);
        videoContext.setPortrait(playEntity.isPortrait());
        videoContext.setPlaySettings(playEntity.getPlaySettings());
        videoContext.changeOrientationIfNeed();
        UIUtils.setViewVisibility(layerRoot, VISIBLE);
        // 播放状态下显示SurfaceHost
        if (forceTextureView) {
            UIUtils.setViewVisibility(textureContainer, VISIBLE);
        } else {
            UIUtils.setViewVisibility(surfaceContainer, VISIBLE);
        }
        // Containers are set visible both before and after playInternal. forePlayLayerRoot is
        // hidden only afterwards, so it keeps whatever visibility it had while playback starts.
        playInternal();
        UIUtils.setViewVisibility(layerRoot, VISIBLE);
        // 播放状态下显示SurfaceHost
        if (forceTextureView) {
            UIUtils.setViewVisibility(textureContainer, VISIBLE);
        } else {
            UIUtils.setViewVisibility(surfaceContainer, VISIBLE);
        }
        UIUtils.setViewVisibility(forePlayLayerRoot, GONE);
    }


    // Runs before play() reads textureLayout and renderMode from playSettings, so changes the
    // handler makes through the executor take effect for this play.
    private void reconfigBeforePlay() {
        if (playSettingsReconfigHandler != null) {
            playSettingsReconfigHandler.handleExecutor(getPlaySettingsExecutor());
        }
    }

    // Does nothing without a video context; the same holds for exitFullScreen.
    public void enterFullScreen() {
        if (videoContext != null) {
            videoContext.enterFullScreen();
        }
    }

    public void exitFullScreen() {
        if (videoContext != null) {
            videoContext.exitFullScreen();
        }
    }

    public RelativeLayout getLayerRoot() {
        return layerRoot;
    }

    // The layer management methods below pass straight through to the layer host.
    public void addLayers(BaseVideoLayer... layers) {
        layerHost.addLayers(layers);
    }

    public void addLayers(List<BaseVideoLayer> layers) {
        layerHost.addLayers(layers);
    }

    // Replaces the whole set: every existing layer is cleared before the new list is added.
    public void syncLayers(List<BaseVideoLayer> layers) {
        clearLayers();
        addLayers(layers);
    }

    public void removeLayer(BaseVideoLayer layer) {
        layerHost.removeLayer(layer);
    }

    public void removeLayer(int position) {
        layerHost.removeLayer(position);
    }

    // Returns null whenever the host's layer at that position is not a BaseVideoLayer, including
    // when the host returns none.
    public BaseVideoLayer getLayer(int position) {
        ILayer layer = layerHost.getLayer(position);
        if (layer instanceof BaseVideoLayer) {
            return (BaseVideoLayer) layer;
        }
        return null;
    }

    public void clearLayers() {
        layerHost.clearLayers();
    }

    // Returns the live list, which is null until a patch child has been added or removed.
    public List<VideoPatchLayout> getVideoPatchLayouts() {
        return videoPatchLayouts;
    }

    // Stops at the first patch that reports playing. It returns false when the list is null or
    // empty.
    public boolean isVideoPatchPlaying() {
        if (videoPatchLayouts != null) {
            boolean playing = false;
            for (VideoPatchLayout videoPatchLayout : videoPatchLayouts) {
                playing = playing || videoPatchLayout.isPlaying();
                if (playing) {
                    break;
                }
            }
            return playing;
        }
        return false;
    }

    public void setKeepPosition(boolean keep) {
        playSettings.setKeepPosition(keep);
    }

    // Returns the first playing patch in list order, or null when none is playing.
    public VideoPatchLayout getPlayingVideoPatch() {
        if (videoPatchLayouts != null) {
            for (VideoPatchLayout videoPatchLayout : videoPatchLayouts) {
                if (videoPatchLayout.isPlaying()) {
                    return videoPatchLayout;
                }
            }
        }
        return null;
    }


    // Only patches that report playing are paused; idle ones are untouched.
    public void pauseVideoPatch() {
        if (videoPatchLayouts != null) {
            for (VideoPatchLayout videoPatchLayout : videoPatchLayouts) {
                if (videoPatchLayout.isPlaying()) {
                    videoPatchLayout.pause();
                }
            }
        }
    }

    // Releases every tracked patch whatever its state. The list itself changes only through the
    // hierarchy listener.
    public void releaseVideoPatch() {
        if (videoPatchLayouts != null) {
            for (VideoPatchLayout videoPatchLayout : videoPatchLayouts) {
                videoPatchLayout.release();
            }
        }
    }

    // Null without a layer host; otherwise the host's lookup by type decides the result.
    public <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> claxx) {
        if (layerHost != null) {
            return layerHost.getLayerStateInquirer(claxx);
        }
        return null;
    }

    @Override
    public PlaySettingsExecutor getPlaySettingsExecutor() {
        if (playSettingsExecutor == null) {
            playSettingsExecutor = new SimplePlaySettingsExecutor(this);
        }
        return playSettingsExecutor;
    }

    // The video context gets first refusal, but only when its current source is this view's
    // playEntity. If it returns true, the command ends there. Otherwise the numeric command code
    // selects a local action, and codes not listed are ignored.
    @Override
    public void execCommand(IVideoLayerCommand layerCommand) {
        if (layerCommand == null) {
            return;
        }
        boolean will = false;
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            will = videoContext.onExecCommand(getVideoStateInquirer(), playEntity, layerCommand);
        }
        if (will) {
            return;
        }

        int command = layerCommand.getCommand();

        if (command == 209) {
            // The params must be a non-null Long. seekTo then ignores negative positions.
            seekTo((Long) layerCommand.getParams());
        } else if (command == 208) {
            if (videoController != null) {
                videoController.pause();
            }
        } else if (command == 207
                || command == 214) {
            // Playing through the parent media view is preferred. The context is used only when
            // this layout has no SimpleMediaView parent.
            SimpleMediaView parentView = getParentView();
            if (parentView != null) {
                parentView.play();
            } else {
                if (videoContext != null) {
                    videoContext.play();
                }
            }
        } else if (command == 103 || command == 102) {
            enterFullScreen();
        } else if (command == 104) {
            exitFullScreen();
        } else if (command == 213) {
            // The params must be an Integer. Negative values are ignored, and the same value goes
            // to both channels; for example, 40 gives setVolume(40, 40).
            int value = (Integer) layerCommand.getParams();
            if (value >= 0) {
                setVolume(value, value);
            }
        } else if (command == 211) {
            // A definition string is converted to an engine resolution. A null or empty string
            // does nothing, and byUser is true only for a ResolutionChangeCommand that reports it.
            String params = (String) layerCommand.getParams();
            boolean byUser = false;
            if (layerCommand instanceof ResolutionChangeCommand) {
                byUser = ((ResolutionChangeCommand) layerCommand).isByUser();
            }
            if (!TextUtils.isEmpty(params)) {
                setResolution(VideoClarityUtils.DefinitionToResolution(params), byUser);
            }
        } else if (command == 217) {
            // Layers are told the new speed (event 209) before it is applied. Any exception, for
            // example from params that are not a Float, is caught, and the command then simply has
            // no effect.
            try {
                Object speedObj = layerCommand.getParams();
                if (speedObj != null) {
                    float speed = (Float) speedObj;
                    // Starts from the current parameters, so only the speed field is changed and
                    // the other fields are kept.
                    PlaybackParams playbackParams = getPlaybackParams();
                    playbackParams.setSpeed(speed);
                    layerHost.notifyEvent(new CommonLayerEvent(209, speed));
                    setPlayBackParams(playbackParams);
                }
            } catch (Exception e) {
            }
        } else if (command == 216) {
            // 回传完整的 PlaybackParams
            Object param = layerCommand.getParams();
            // Values that are not PlaybackParams are ignored.
            if (param instanceof PlaybackParams) {
                PlaybackParams playbackParams = (PlaybackParams) param;
                setPlayBackParams(playbackParams);
            }
        }
    }

    // Falls back to a fresh PlaybackParams when there is no inquirer or it returns null, so
    // callers always get a non-null object.
    private PlaybackParams getPlaybackParams() {
        PlaybackParams playbackParams = null;
        VideoStateInquirer stateInquirer = getVideoStateInquirer();
        if (stateInquirer != null) {
            playbackParams = stateInquirer.getPlaybackParams();
        }
        if (playbackParams == null) {
            playbackParams = new PlaybackParams();
        }
        return playbackParams;
    }

    // Negative positions are ignored, and without a controller nothing happens.
    public void seekTo(long position) {
        if (position >= 0) {
            if (videoController != null) {
                videoController.seekTo(position);
            }
        }
    }

    // A null event returns false without reaching the host. Otherwise the host's boolean result is
    // returned as-is.
    public boolean notifyEvent(IVideoLayerEvent event) {
        if (event == null) {
            return false;
        }
        return layerHost.notifyEvent(event);
    }

    @Override
    public ViewGroup getLayerRootContainer() {
        return layerRoot;
    }

    // The same view as getLayerRootContainer; layers asking for either container get layerRoot.
    @Override
    public ViewGroup getLayerMainContainer() {
        return layerRoot;
    }

    // The fore-play container stacked above layerRoot. It is shown on pre-release and hidden at
    // the end of play().
    @Override
    public ViewGroup getLayerForePlayContainer() {
        return forePlayLayerRoot;
    }

    @Override
    public void registerVideoMonitor(IVideoControllerMonitor monitor) {
        // don't register to videoView
    }

    @Override
    public void unregisterVideoMonitor(IVideoControllerMonitor monitor) {

    }

    // Listeners are kept on the video context, so with no context they are silently not
    // registered; unregistering behaves the same way.
    @Override
    public void registerVideoPlayListener(IVideoPlayListener listener) {
        if (videoContext != null) {
            videoContext.registerVideoPlayListener(listener);
        }
    }

    @Override
    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        if (videoContext != null) {
            videoContext.unregisterVideoPlayListener(listener);
        }
    }

    // Layers get progress for every entity, even one that is not the context's current source.
    // Only the forwarding to the context is gated.
    @Override
    public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int
            position, int duration) {
        progressChangeEvent.setDuration(duration);
        progressChangeEvent.setPosition(position);
        layerHost.notifyEvent(progressChangeEvent);
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onProgressUpdate(inquirer, playEntity, position, duration);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int
            width, int height) {
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoSizeChanged(inquirer, playEntity, width, height);
        }
    }

    @Override
    public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity,
                                       int playbackState) {

    }

    // The callbacks below share one pattern: the superclass runs first where it is called, then a
    // layer event is sent, then the context is told only when the entity is its current source.
    @Override
    public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onEngineInitPlay(inquirer, playEntity);
        layerHost.notifyEvent(new CommonLayerEvent(100));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onEngineInitPlay(inquirer, playEntity);
        }
    }

    @Override
    public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity playEntity,
                                  boolean isFromDirect) {
        super.onFetchVideoModel(inquirer, playEntity, isFromDirect);
        layerHost.notifyEvent(new CommonLayerEvent(118));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onFetchVideoModel(inquirer, playEntity, isFromDirect);
        }
    }

    @Override
    public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
        // The render container is resized from the recorded video size before layers learn that
        // preparation has begun.
        changeSurfaceContainerSize(mVideoWidth, mVideoHeight);
        layerHost.notifyEvent(new CommonLayerEvent(110));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onPrepare(inquirer, playEntity);
        }
    }

    @Override
    public void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity) {
        layerHost.notifyEvent(new CommonLayerEvent(111));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onPrepared(inquirer, playEntity);
        }
    }

    @Override
    public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onEnginePlayStart(inquirer, playEntity);
        layerHost.notifyEvent(new CommonLayerEvent(104));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onEnginePlayStart(inquirer, playEntity);
        }
    }

    @Override
    public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onRenderStart(inquirer, playEntity);
        layerHost.notifyEvent(new CommonLayerEvent(112));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onRenderStart(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        layerHost.notifyEvent(new CommonLayerEvent(105));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoPlay(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity) {
        layerHost.notifyEvent(new CommonLayerEvent(106));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoPause(inquirer, playEntity);
        }
    }

    @Override
    public void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int state) {
        // Only load state 3 produces a layer event, and this callback is never forwarded to the
        // context.
        if (state == 3) {
            layerHost.notifyEvent(new CommonLayerEvent(116));
        }
    }

    @Override
    public void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        layerHost.notifyEvent(new CommonLayerEvent(107));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onBufferStart(inquirer, playEntity);
        }
    }

    @Override
    public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int
            percent) {
        layerHost.notifyEvent(new BufferUpdateEvent(percent));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onBufferingUpdate(inquirer, playEntity, percent);
        }
    }

    @Override
    public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity) {
        layerHost.notifyEvent(new CommonLayerEvent(109));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onBufferEnd(inquirer, playEntity);
        }
    }

    @Override
    public void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type) {
        layerHost.notifyEvent(new CommonLayerEvent(117));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onStreamChanged(inquirer, playEntity, type);
        }
    }

    @Override
    public void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        // Layers get no event here; only the context is told.
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoPreCompleted(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onVideoCompleted(inquirer, playEntity);
        // Layers always get event 102 on completion. When the settings loop, event 114 follows it.
        layerHost.notifyEvent(new CommonLayerEvent(102));
        if (playSettings.isLoop()) {
            layerHost.notifyEvent(new CommonLayerEvent(114));
        }
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoCompleted(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
        // Visibility changes before the superclass and the layers run. Pre-release, like release
        // below, is forwarded to the context without the current-source check used by the other
        // callbacks.
        if (hideHostWhenRelease) {
            // 释放状态下，隐藏layerRoot
            UIUtils.setViewVisibility(layerRoot, GONE);
            // 释放状态下，隐藏SurfaceHost
            if (forceTextureView) {
                UIUtils.setViewVisibility(textureContainer, GONE);
            } else {
                UIUtils.setViewVisibility(surfaceContainer, GONE);
            }
            // 显示 forePlayLayerRoot
            UIUtils.setViewVisibility(forePlayLayerRoot, VISIBLE);
        }

        super.onVideoPreRelease(inquirer, playEntity);
        layerHost.notifyEvent(new PreReleaseEvent(playEntity));
        if (videoContext != null) {
            videoContext.onVideoPreRelease(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onVideoReleased(inquirer, playEntity);
        layerHost.notifyEvent(new CommonLayerEvent(101));
        if (videoContext != null) {
            videoContext.onVideoReleased(inquirer, playEntity);
        }
    }

    @Override
    public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, com.ss.ttvideoengine
            .utils.Error error) {
        super.onError(inquirer, playEntity, error);
        // The error object travels as the parameter of event 113.
        layerHost.notifyEvent(new CommonLayerEvent(113, error));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onError(inquirer, playEntity, error);
        }
    }

    @Override
    public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity,
                                    Resolution resolution, boolean isResolutionPreload) {
        layerHost.notifyEvent(new DefinitionChangeEvent(
                201, resolution,
                isResolutionPreload));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onResolutionChanged(inquirer, playEntity, resolution, isResolutionPreload);
        }
    }

    @Override
    public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen,
                             int sysWidth, boolean dispatchEvent, boolean fromWindowScreen) {
        // Layers are not notified here; the two-argument onFullScreen below is what sends
        // FullScreenChangeEvent to them.
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onFullScreen(inquirer, playEntity, isFullScreen, sysWidth, dispatchEvent, fromWindowScreen);
        }
    }

    @Override
    public void onFullScreen(boolean isFullScreen, boolean fromWindowScreen) {
        super.onFullScreen(isFullScreen, fromWindowScreen);
        layerHost.notifyEvent(new FullScreenChangeEvent(isFullScreen, fromWindowScreen));
    }

    @Override
    public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status) {
        layerHost.notifyEvent(new CommonLayerEvent(119, Integer.valueOf(status)));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoStatusException(inquirer, playEntity, status);
        }
    }

    @Override
    public void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long position) {
        super.onVideoSeekStart(inquirer, playEntity, position);
        // The seek target is boxed as the parameter of event 207.
        layerHost.notifyEvent(new CommonLayerEvent(207, Long.valueOf(position)));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoSeekStart(inquirer, playEntity, position);
        }
    }

    @Override
    public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isCompleted) {
        // A fresh event is built on each call, with position and duration read from the inquirer.
        // That inquirer must therefore be non-null here, unlike the callbacks that only pass it
        // along.
        SeekCompleteEvent seekCompleteEvent = new SeekCompleteEvent();
        seekCompleteEvent.setPosition(inquirer.getCurrentPosition());
        seekCompleteEvent.setSuccess(isCompleted);
        seekCompleteEvent.setDuration(inquirer.getDuration());
        layerHost.notifyEvent(seekCompleteEvent);
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoSeekComplete(inquirer, playEntity, isCompleted);
        }
    }

    @Override
    public void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onVideoReplay(inquirer, playEntity);
        layerHost.notifyEvent(new CommonLayerEvent(202));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoReplay(inquirer, playEntity);
        }
    }

    @Override
    public void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity) {
        super.onVideoRetry(inquirer, playEntity);
        layerHost.notifyEvent(new CommonLayerEvent(203));
        if (videoContext != null && videoContext.isCurrentSource(playEntity)) {
            videoContext.onVideoRetry(inquirer, playEntity);
        }
    }

    @Override
    public boolean interceptPlayWhenVideoInfoReady(VideoRef videoRef) {
        // Both checks always run, since the superclass result is taken first and the layer event
        // is sent before the OR. Play is intercepted if either the superclass or the layer host
        // answers true.
        boolean parentPlay = super.interceptPlayWhenVideoInfoReady(videoRef);
        return layerHost.notifyEvent(new VideoInfoReadyEvent(videoRef)) || parentPlay;
    }

    @Override
    public boolean interceptPlay(NetworkUtils.NetworkType type) {
        // Same rule as above: the superclass check runs first, the layer event is always sent, and
        // either one answering true intercepts play for this network type.
        boolean parentPlay = super.interceptPlay(type);
        return layerHost.notifyEvent(new InterceptPlayEvent(type)) || parentPlay;
    }

    // The external callback runs first, then the layers. A center double click reaches only the
    // callback, while key up and key down reach only the layers.
    public void dispatchKeyCodeClick(int keyCode) {
        if (keyEventCallback != null) {
            keyEventCallback.onKeyCodeClick(keyCode);
        }
        notifyEvent(new KeyCodeClickEvent(keyCode));
    }

    public void dispatchKeyCodeLongPress(int keyCode) {
        if (keyEventCallback != null) {
            keyEventCallback.onKeyCodeLongPress(keyCode);
        }
        notifyEvent(new KeyCodeLongPressEvent(keyCode));
    }

    public void dispatchCenterDoubleClick() {
        if (keyEventCallback != null) {
            keyEventCallback.dispatchCenterDoubleClick();
        }
    }

    public void dispatchKeyCodeUp(int keyCode) {
        notifyEvent(new KeyCodeUpEvent(keyCode));
    }

    public void dispatchKeyCodeDown(int keyCode) {
        notifyEvent(new KeyCodeDownEvent(keyCode));
    }

    public void setStartTime(int startTime) {
        // Does nothing without a controller; the value is passed on unchanged.
        if (videoController != null) {
            videoController.setStartTime(startTime);
        }
    }

}
