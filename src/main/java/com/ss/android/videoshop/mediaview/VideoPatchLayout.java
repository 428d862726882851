/*
 * A RelativeLayout that hosts the video render target and drives a VideoController, which it
 * creates on the first play. The render target is a TextureView container or a SurfaceView
 * container, chosen once from a styled attribute; for the WASU video type, a WasuPlayerView is
 * added on demand instead. play() reconciles the controller with the current PlayEntity, pushes
 * the stored settings, and starts playback in one of three ways: at once, through a pending-action
 * queue that waits for a render surface, or after a pre-draw pass once the surface view has been
 * resized. The surface callbacks hand the surface to the controller and flush that queue. The
 * layout is also the controller's play configurer and listener: it sizes the render container from
 * the selected stream's dimensions, and it forwards every playback event to the registered
 * listeners while showing or hiding a black cover.
 */
package com.ss.android.videoshop.mediaview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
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
import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.android.videoshop.utils.VideoUIUtils;
import com.ss.android.videoshop.widget.SurfaceVideoView;
import com.ss.android.videoshop.widget.TextureVideoView;
import com.ss.android.videoshop.widget.compat.RelativeLayoutCompat;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.MaskInfoListener;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.nornezo.sdk2third.play.WasuPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPatchLayout extends RelativeLayoutCompat implements SurfaceHolder.Callback,
		TextureView.SurfaceTextureListener,
		IVideoPlayConfiger, IVideoPlayListener {

	private static final String TAG = "VideoPatchLayout";
	protected VideoController videoController;
	protected PlayEntity playEntity;
	/**
	 * Replaced by the entity's settings in setPlayEntity; the setters below write into whichever
	 * object this currently holds, so the next playInternal pushes those values to the controller
	 * again.
	 */
	protected PlaySettings playSettings = PlaySettings.DEFAULT_SETTINGS;
	protected TextureContainerLayout textureContainer;
	protected TextureVideoView textureVideoView;
	protected WasuPlayerView wasuPlayerView;
	protected SurfaceContainerLayout surfaceContainer;
	protected SurfaceVideoView surfaceVideoView;
	protected IKeyEventCallback keyEventCallback;
	protected IPlayStatusChangeCallback playStatusChangeCallback;
	protected PlaySettingsReconfigHandler playSettingsReconfigHandler;
	/**
	 * Read once in initView and decides which container is created; the other container and its
	 * video view stay null, so any code branching on this flag must touch only the matching pair.
	 */
	protected boolean forceTextureView;
	protected View blackCoverView;
	protected IVideoEngineFactory videoEngineFactory;
	protected VideoContext videoContext;
	/**
	 * Starts true; play sets it, and setPlayEntity, pause, stop and release clear it. doPlay
	 * pauses right after starting whenever it is false.
	 */
	protected boolean shouldPlay = true;
	protected boolean useCurrentPlaybackTimeAsync = false;
	/**
	 * Size of the last selected stream, reused by resizeSurfaceContainer on layout changes; while
	 * both are 0, changeSurfaceContainerSize makes the container fill the layout.
	 */
	protected int mVideoWidth;
	protected int mVideoHeight;
	/**
	 * Runnables waiting for a render surface; the list is created lazily, flushed by the
	 * surface-ready callbacks and emptied by pause, stop and release.
	 */
	protected ArrayList<Runnable> pendingActions;
	/**
	 * Guards execPendingActions against re-entry while it is flushing.
	 */
	protected boolean executingActions;
	protected IVideoPlayConfiger videoPlayConfiger;
	protected boolean asyncRelease;
	protected MaskInfoListener maskInfoListener;
	private TTVNetClient ttvNetClient;
	protected SurfaceVideoView prepareSurfaceVideoView;
	/**
	 * Read from the entity bundle; lastVideoType holds the previous value so releaseLastVideo can
	 * tell whether the video type changed between entities.
	 */
	private int videoType = VideoController.XSJ_VIDEO_TYPE;
	private int lastVideoType = videoType;

	protected boolean mVideoEngineReuse;

	private List<IVideoPlayListener> videoPlayListeners;
	private int textureLayout;
	private Lifecycle observedLifecycle;
	/**
	 * Measured width at the last resize; onLayout resizes only when the current measured width
	 * differs from it.
	 */
	private int oldWidth;
	/**
	 * Last container size that was applied, which lets changeSurfaceContainerSize skip redundant
	 * layout-param updates.
	 */
	private int oldContainerWidth;
	private int oldContainerHeight;
	private PlaybackParams playBackParams;
	private boolean useBlackCover = true;
	private IPlayUrlConstructor playUrlConstructor;
	private boolean tryToInterceptPlay;
	/**
	 * Set from the bundle key "surface_holder_set_null" and enables rebinding the surface holder
	 * when the video flips between landscape and portrait.
	 */
	private boolean setHolderNull;
	//此变量的存在是为了兼容性更新surfaceViewSize
	private boolean doPlayAfterPreDraw;
	//设置给Controller的空Holder值记录
	private int setNullOldHeight;
	/**
	 * Written both by addSurfaceChangeListener (stream size) and by judgeHandleSurfaceChange
	 * (surface size), so each orientation check compares against whichever of the two reported
	 * last.
	 */
	private int setNullOldWidth;
	/**
	 * Survives across plays and is applied last in playInternal; only release clears it.
	 */
	private PlaybackParams beforePlayPlayBackParams;

	public VideoPatchLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public VideoPatchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public VideoPatchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * Uses a copy-on-write list so that a listener can register or unregister from inside a
	 * dispatched callback without disturbing the loop that is iterating it.
	 */
	protected void initView(Context context, AttributeSet attrs) {
		videoPlayListeners = new CopyOnWriteArrayList<>();
		videoContext = VideoContext.getVideoContext(context);
		setBackgroundColor(Color.BLACK);

		if (attrs != null) {
			// Index 0 of the SimpleMediaView styleable is read as the force-texture flag and
			// defaults to false, which selects the SurfaceView path.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleMediaView);
			forceTextureView = ta.getBoolean(0, false);
			ta.recycle();
		}

		LayoutParams params;
		if (forceTextureView) {
			textureContainer = new TextureContainerLayout(context);
			textureContainer.setMinimumWidth(1);
			textureContainer.setMinimumHeight(1);
			textureVideoView = textureContainer.getTextureVideoView();
			textureVideoView.setSurfaceTextureListener(this);
			blackCoverView = textureContainer.getBlackCoverView();
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			addView(textureContainer, params);
		} else {
			surfaceContainer = new SurfaceContainerLayout(context);
			surfaceContainer.setMinimumWidth(1);
			surfaceContainer.setMinimumHeight(1);
			surfaceVideoView = surfaceContainer.getSurfaceVideoView();
			surfaceVideoView.setSurfaceHolderCallback(this);
			blackCoverView = surfaceContainer.getBlackCoverView();
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			addView(surfaceContainer, params);
		}
		// The lifecycle defaults to the context's when the context is a LifecycleOwner;
		// observeLifeCycle can replace it later.
		if (context instanceof LifecycleOwner) {
			observedLifecycle = ((LifecycleOwner) context).getLifecycle();
		}
	}

	public boolean isUseBlackCover() {
		return useBlackCover;
	}

	/**
	 * Turning the cover off hides it at once; turning it back on shows nothing until the next
	 * engine-init or released callback.
	 */
	public void setUseBlackCover(boolean useBlackCover) {
		this.useBlackCover = useBlackCover;
		if (!useBlackCover) {
			UIUtils.setViewVisibility(blackCoverView, View.GONE);
		}
	}

	Surface getTextureSurface() {
		return textureVideoView != null ? textureVideoView.getSurface() : null;
	}

	private SurfaceHolder getSurfaceHolder() {
		return surfaceVideoView != null ? surfaceVideoView.getSurfaceHolder() : null;
	}

	/**
	 * Gives the controller the holder both as the current holder and as the prepare holder, so a
	 * video prepared next can render into it; the queued actions, including a deferred doPlay, run
	 * only after that.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.d(TAG, "surfaceCreated:holder=" + holder);
		if (videoController != null) {
			videoController.setSurfaceHolder(holder);
			//记录最后一个状态的Holder
			videoController.setPrepareSurfaceHolder(holder);
			videoController.reSetGivebackCodecEarly();
		}
		execPendingActions();
	}

	/**
	 * Surface size changes go through the same orientation-flip check that stream selection uses.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		judgeHandleSurfaceChange(holder, width, height);
	}

	/**
	 * Sets engine option 993 to 0 on both the current engine and the prepare engine, the same pair
	 * of calls that handleSurfaceChange begins with.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		setEngineOption(993, Integer.valueOf(0));
		setPrepareEngineOption(993, Integer.valueOf(0));
	}


	/**
	 * Hands over the Surface obtained from textureVideoView rather than wrapping the
	 * SurfaceTexture passed in, then flushes the queued actions.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (videoController != null) {
			videoController.setSurface(getTextureSurface());
		}
		execPendingActions();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * The bounds are in the coordinates of the view's parent container; the surface view is
	 * preferred, and the result is null when neither view exists.
	 */
	protected RectF getVideoViewRect() {
		if (surfaceVideoView != null) {
			return new RectF(surfaceVideoView.getLeft(), surfaceVideoView.getTop(), surfaceVideoView.getRight(),
					surfaceVideoView.getBottom());
		} else if (textureVideoView != null) {
			return new RectF(textureVideoView.getLeft(), textureVideoView.getTop(), textureVideoView.getRight(),
					textureVideoView.getBottom());
		}
		return null;
	}

	public void setKeyEventCallback(IKeyEventCallback keyEventCallback) {
		this.keyEventCallback = keyEventCallback;
	}

	public void setPlayStatusChangeCallback(IPlayStatusChangeCallback playStatusChangeCallback) {
		this.playStatusChangeCallback = playStatusChangeCallback;
	}

	public Bitmap getVideoFrame(int wantWidth, int wantHeight) {
		if (wantWidth <= 0 || wantHeight <= 0) {
			return getVideoFrame();
		} else {
			return null;
		}
	}

	public Bitmap getVideoFrameMax(int wantWidth, int wantHeight, boolean maxRefer) {
		if (wantWidth <= 0 || wantHeight <= 0) {
			return getVideoFrame();
		} else {
			return null;
		}
	}

	public void setPlaySettingsReconfigHandler(PlaySettingsReconfigHandler playSettingsReconfigHandler) {
		this.playSettingsReconfigHandler = playSettingsReconfigHandler;
	}

	public Bitmap getVideoFrame() {
		return null;
	}

	public Bitmap getVideoFrame(Bitmap holder) {
		return null;
	}

	/**
	 * The factory is stored so that playInternal can apply it to a controller created later.
	 */
	public void setVideoEngineFactory(IVideoEngineFactory engineFactory) {
		this.videoEngineFactory = engineFactory;
		if (videoController != null && engineFactory != null) {
			videoController.setVideoEngineFactory(engineFactory);
		}
	}

	/**
	 * Example: a bundle without "use_video_type" falls back to XSJ_VIDEO_TYPE, and each flag is
	 * true only for a value above 0. A null entity keeps the previous settings and type, and
	 * shouldPlay is cleared in every case, so setting an entity does not start playback on its
	 * own.
	 */
	public void setPlayEntity(PlayEntity playEntity) {
		this.playEntity = playEntity;

		if (playEntity != null) {
			playSettings = this.playEntity.getPlaySettings();
			Bundle bundle = this.playEntity.getBundle();
			if (bundle != null) {
				// lastVideoType shifts only when a bundle is present, so entities without a bundle
				// leave both type fields as they were.
				lastVideoType = videoType;
				videoType = bundle.getInt("use_video_type", VideoController.XSJ_VIDEO_TYPE);
				this.setHolderNull = bundle.getInt("surface_holder_set_null", 0) > 0;
				this.doPlayAfterPreDraw = bundle.getInt("video_play_after_surface_predraw", 0) > 0;
			}
		}
		shouldPlay = false;
	}

	public PlaySettings getPlaySettings() {
		return playSettings;
	}

	public PlayEntity getPlayEntity() {
		return playEntity;
	}

	/**
	 * shouldPlay is raised before anything else, so the doPlay reached from playInternal does not
	 * immediately pause; releaseLastVideo must run first, because playInternal dereferences the
	 * controller that it creates.
	 */
	public void play() {
		if (playEntity == null) {
			VideoLogger.e(TAG, "playEntity can't be null when play");
			return;
		}
		shouldPlay = true;
		releaseLastVideo();
		playInternal();
	}

	public void setUseCurrentPlaybackTimeAsync(boolean useCurrentPlaybackTimeAsync) {
		this.useCurrentPlaybackTimeAsync = useCurrentPlaybackTimeAsync;
		if (videoController != null) {
			videoController.setUseCurrentPlaybackTimeAsync(useCurrentPlaybackTimeAsync);
		}
	}

	protected void setMaskInfoListener(MaskInfoListener listener) {
		this.maskInfoListener = listener;
	}

	/**
	 * Both option setters do nothing until the first play has created a controller.
	 */
	protected void setEngineOption(int key, Object value) {
		if (videoController != null) {
			videoController.setEngineOption(key, value);
		}
	}

	protected void setPrepareEngineOption(int key, Object value) {
		if (videoController != null) {
			videoController.setPrepareEngineOption(key, value);
		}
	}

	/**
	 * Creates the controller on the first call. Later calls act only when the controller's entity
	 * is non-null and not equal to the new one: with the same video type and engine reuse on it
	 * only stops, otherwise it releases, and either way it then takes the new entity. With an
	 * equal entity the controller is left as it is.
	 */
	protected void releaseLastVideo() {
		if (videoController == null) {
			videoController = new VideoController(videoContext, playEntity);
			if (maskInfoListener != null) {
				videoController.setMaskInfoLisenter(maskInfoListener);
			}
			videoController.setUseCurrentPlaybackTimeAsync(useCurrentPlaybackTimeAsync);
		} else {
			// 如果playEntity变化，则释放播放器
			PlayEntity lastPlayEntity = videoController.getPlayEntity();
			if (lastPlayEntity != null && !lastPlayEntity.equals(playEntity)) {
				if (lastVideoType == videoType) {
					if (mVideoEngineReuse) {
						videoController.stop();
					} else {
						videoController.release();
					}
				} else {
					videoController.release();
				}
				videoController.setPlayEntity(playEntity);
			}
		}
		// Pushed on every call, because the controller may have been created just above.
		videoController.setEngineReuse(mVideoEngineReuse);
	}

	public void setEngineReuse(boolean reuse) {
		this.mVideoEngineReuse = reuse;
		if (videoController != null) {
			videoController.setEngineReuse(reuse);
		}
	}

	/**
	 * Every stored setting is pushed again on each play, because the controller may be new and any
	 * of the fields may have changed since the previous play.
	 */
	protected void playInternal() {
		if (videoType == VideoController.XSJ_VIDEO_TYPE && playSettings != null) {
			if (forceTextureView) {
				textureVideoView.setReuseSurfaceTexture(playSettings.isReuseTexture());
			} else {
				surfaceVideoView.setReuseSurfaceTexture(playSettings.isReuseTexture());
			}
		}
		// The texture-reuse flag applied above is set only for the XSJ video type.
		if (videoEngineFactory != null) {
			videoController.setVideoEngineFactory(videoEngineFactory);
		}
		videoController.setTryToInterceptPlay(tryToInterceptPlay);
		videoController.setMute(playSettings.isMute());
		videoController.setLoop(playSettings.isLoop());
		videoController.setVideoPlayListener(this);
		videoController.setRenderMode(playSettings.getRenderMode());
		if (ttvNetClient != null) {
			videoController.setTtvNetClient(ttvNetClient);
		}
		videoController.setAsyncRelease(asyncRelease);
		// The entity is set again even after releaseLastVideo set it, which covers the first-play
		// and equal-entity cases.
		videoController.setPlayEntity(playEntity);
		videoController.setPlaybackParams(playBackParams);
		// The controller gets this layout as its configurer, not videoPlayConfiger, so stream
		// selection passes through selectVideoInfoToPlay below and resizes the container.
		videoController.setVideoPlayConfiger(this);
		videoController.setPlayUrlConstructor(playUrlConstructor);
		videoController.setRememberVideoPosition(playSettings.isKeepPosition());

		// There are three routes. Music hides the render view and plays without waiting for a
		// surface. Other non-WASU entities remove any WasuPlayerView, show the render view and
		// then play through the pre-draw or queue path. The WASU type hides both render views and
		// plays through a WasuPlayerView.
		if (!isWasuPlayer()) {
			if (playEntity.isMusic()) {
				if (forceTextureView) {
					UIUtils.setViewVisibility(textureVideoView, View.GONE);
				} else {
					UIUtils.setViewVisibility(surfaceVideoView, View.GONE);
				}
				doPlay();
			} else {
				// 则先删除WasuPlayerView
				if (wasuPlayerView != null && wasuPlayerView.getParent() != null) {
					((ViewGroup) wasuPlayerView.getParent()).removeView(wasuPlayerView);
					// Dropping the reference means a later WASU entity builds a fresh
					// WasuPlayerView.
					wasuPlayerView = null;
				}

				if (forceTextureView) {
					UIUtils.setViewVisibility(textureVideoView, View.VISIBLE);
				} else {
					UIUtils.setViewVisibility(surfaceVideoView, View.VISIBLE);
				}
				// Removes a listener left from an earlier play before one may be added again, so
				// the deferred start cannot be registered twice.
				getViewTreeObserver().removeOnPreDrawListener(doPlayPreDrawListener);
				// The deferred path needs all of the following: surface mode, the bundle flag, a
				// true result from VideoUIUtils.ratioResolutionLandscape for the new entity
				// against the current surface view, and a controller that is released or stopped.
				if (!forceTextureView
						&& doPlayAfterPreDraw
						&& VideoUIUtils.ratioResolutionLandscape(
						VideoUIUtils.getNewLandscape(playEntity),
						VideoUIUtils.getOldLandscape(surfaceVideoView))
						&& (isReleased() || isStopped())) {
					// INVISIBLE keeps the view in layout, unlike GONE, so it can be resized to the
					// model's first stream size before anything is drawn.
					surfaceVideoView.setVisibility(View.INVISIBLE);
					performChangeVideoSize();
					videoController.setEngineOption(977, -1);
					// The actual start waits for the next pre-draw, by which time the new layout
					// params have been applied.
					getViewTreeObserver().addOnPreDrawListener(doPlayPreDrawListener);
				} else {
					performExecAction();
				}
			}
		} else {
			// Each render view is hidden only when it exists and is not already GONE.
			if (textureVideoView != null && textureVideoView.getVisibility() != GONE) {
				UIUtils.setViewVisibility(textureVideoView, View.GONE);
			}
			if (surfaceVideoView != null && surfaceVideoView.getVisibility() != GONE) {
				UIUtils.setViewVisibility(surfaceVideoView, View.GONE);
			}
			// The view is inserted directly above whichever container is a child, so it draws over
			// that container; if neither container is a child, it is never added but is still
			// handed to the controller.
			if (wasuPlayerView == null) {
				wasuPlayerView = new WasuPlayerView(getContext());
				wasuPlayerView.setMinimumWidth(1);
				wasuPlayerView.setMinimumHeight(1);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.addRule(CENTER_IN_PARENT);
				if (surfaceContainer != null && surfaceContainer.getParent() == this) {
					addView(wasuPlayerView, indexOfChild(surfaceContainer) + 1, params);
				} else if (textureContainer != null && textureContainer.getParent() == this) {
					addView(wasuPlayerView, indexOfChild(textureContainer) + 1, params);
				}
			} else if (wasuPlayerView.getVisibility() != VISIBLE) {
				wasuPlayerView.setVisibility(VISIBLE);
			}
			videoController.setPlayControl(wasuPlayerView);
			doPlay();
		}
		// This runs after setPlaybackParams(playBackParams) above, so beforePlayPlayBackParams,
		// when set, are the last params applied.
		applyPlayBeforePlaybackParams();
	}

	/**
	 * Applies the before-play params only when both they and a controller exist.
	 */
	private void applyPlayBeforePlaybackParams() {
		if (videoController != null && beforePlayPlayBackParams != null) {
			videoController.setPlaybackParams(beforePlayPlayBackParams);
		}
	}

	/**
	 * Takes the width and height from the first entry of the model's video list; a missing list, a
	 * null entry or a non-positive size leaves the layout unchanged.
	 */
	private void performChangeVideoSize() {
		VideoModel videoModel = playEntity.getVideoModel();
		if (videoModel != null) {
			VideoRef videoRef = videoModel.getVideoRef();
			if (videoRef.mVideoList != null && videoRef.mVideoList.size() > 0 && videoRef.mVideoList.get(0) != null) {
				int width = videoRef.mVideoList.get(0).mVWidth;
				int height = videoRef.mVideoList.get(0).mVHeight;
				if (width > 0 && height > 0) {
					setVideoSize(width, height);
				}
			}
		}
	}

	/**
	 * Fires once: it restores visibility, starts playback through the queue, then removes itself,
	 * and returning true lets the current frame draw.
	 */
	private ViewTreeObserver.OnPreDrawListener doPlayPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			Logger.i(TAG, "onPreDraw-doPlay()");
			surfaceVideoView.setVisibility(View.VISIBLE);
			performExecAction();
			getViewTreeObserver().removeOnPreDrawListener(this);
			return true;
		}
	};

	/**
	 * In texture mode, the surface is set inside the action, because a queued action may run only
	 * after onSurfaceTextureAvailable has produced a valid surface.
	 */
	void performExecAction() {
		execAction(new Runnable() {
			@Override
			public void run() {
				if (forceTextureView) {
					videoController.setSurface(getTextureSurface());
				}
				doPlay();
			}
		});
	}

	/**
	 * play2 is used when the engine is reused, and play otherwise.
	 */
	void doPlay() {
		if (mVideoEngineReuse == true) {
			videoController.play2();
		} else {
			videoController.play();
		}
		// This pause covers a start that was reached after shouldPlay was cleared, for example
		// when setPlayEntity is called before a deferred pre-draw start fires.
		if (!shouldPlay) {
			pause();
		}
	}

	/**
	 * True if either the controller or this layout still wants playback.
	 */
	public boolean isShouldPlay() {
		return (videoController != null && videoController.isShouldPlay()) || shouldPlay;
	}

	public boolean isPlaying() {
		return videoController != null && videoController.isPlaying();
	}

	public boolean isStarted() {
		return videoController != null && videoController.isStarted();
	}

	public boolean isPaused() {
		return videoController != null && videoController.isPaused();
	}

	public boolean isPlayCompleted() {
		return videoController != null && videoController.isVideoPlayCompleted();
	}

	public boolean isCompleted() {
		return videoController != null && videoController.isCompleted();
	}

	/**
	 * With no controller, the layout counts as released and stopped, which lets the first play
	 * take the pre-draw path.
	 */
	public boolean isReleased() {
		return videoController == null || videoController.isReleased();
	}

	public boolean isRealReleased() {
		return videoController == null || videoController.isRealReleased();
	}

	public boolean isStopped() {
		return videoController == null || videoController.isStopped();
	}

	/**
	 * These getters return 0 until the first play has created a controller.
	 */
	public int getDuration() {
		return videoController == null ? 0 : videoController.getDuration();
	}

	public int getCurrentPosition() {
		return videoController == null ? 0 : videoController.getCurrentPosition();
	}

	public int getWatchedDuration() {
		return videoController == null ? 0 : videoController.getWatchedDuration();
	}

	/**
	 * Clearing the queue keeps a start that is still waiting for a surface from firing after the
	 * pause.
	 */
	public void pause() {
		VideoLogger.writeVideoLog("pause");
		shouldPlay = false;
		clearPendingActions();
		if (videoController != null) {
			videoController.pause();
		}
	}

	/**
	 * Removes both the pre-draw start and any queued actions, so nothing restarts playback after
	 * the stop.
	 */
	public void stop() {
		VideoLogger.writeVideoLog("stop");
		shouldPlay = false;
		getViewTreeObserver().removeOnPreDrawListener(doPlayPreDrawListener);
		if (videoController != null) {
			videoController.stop();
		}
		clearPendingActions();
	}

	/**
	 * Also forgets the before-play params, so the next play applies only playBackParams.
	 */
	public void release() {
		VideoLogger.writeVideoLog("release");
		shouldPlay = false;
		getViewTreeObserver().removeOnPreDrawListener(doPlayPreDrawListener);
		if (videoController != null) {
			videoController.release();
		}
		beforePlayPlayBackParams = null;
		clearPendingActions();
	}

	/**
	 * Non-positive sizes are ignored, so only a real stream size can resize the container.
	 */
	public void setVideoSize(int vWidth, int vHeight) {
		if (vWidth > 0 && vHeight > 0) {
			changeSurfaceContainerSize(vWidth, vHeight);
		}
	}

	public void setAsyncRelease(boolean asyncRelease) {
		this.asyncRelease = asyncRelease;
		if (videoController != null) {
			videoController.setAsyncRelease(asyncRelease);
		}
	}

	public boolean isWasuPlayer() {
		return videoType == VideoController.WASU_VIDEO_TYPE;
	}

	/**
	 * The value is written into playSettings as well as the controller, so the next playInternal
	 * applies it again.
	 */
	public void setMute(boolean mute) {
		playSettings.setMute(mute);
		if (videoController != null) {
			videoController.setMute(mute);
		}
	}

	public void setLoop(boolean loop) {
		playSettings.setLoop(loop);
		if (videoController != null) {
			videoController.setLoop(loop);
		}
	}

	public boolean isMute() {
		return playSettings.isMute();
	}

	public boolean isLoop() {
		return playSettings.isLoop();
	}

	public void setResolution(Resolution resolution, boolean handleVolume) {
		playSettings.setResolution(resolution);
		if (videoController != null) {
			videoController.setResolution(resolution, handleVolume);
		}
	}

	/**
	 * Uses the external configurer when one is set, otherwise
	 * VideoClarityUtils.getVideoInfo(videoRef, 0). It then sizes the container to the chosen
	 * stream: the texture container gets only the size, while the surface container also gets the
	 * controller's refresh and check flags plus the fitted size from getCheckedSurfaceViewSize.
	 * Finally it records the size and runs the orientation-flip check.
	 */
	@Override
	public VideoInfo selectVideoInfoToPlay(VideoRef videoRef) {
		VideoInfo videoInfo;
		if (videoPlayConfiger != null) {
			videoInfo = videoPlayConfiger.selectVideoInfoToPlay(videoRef);
		} else {
			videoInfo = VideoClarityUtils.getVideoInfo(videoRef, 0);
		}
		if (videoInfo != null) {
			VideoLogger.d(TAG, "selectVideoInfoToPlay width:" + videoInfo.mVWidth + " height:" + videoInfo.mVHeight);
			if (forceTextureView) {
				textureContainer.setVideoSize(videoInfo.mVWidth, videoInfo.mVHeight);
			} else {
				// Both flags default to false when no controller exists.
				boolean needRefreshSurface = videoController != null && videoController.isNeedRefreshSurface();
				boolean needCheckSurfaceSize = videoController != null && videoController.isCheckSurfaceSize();
				Pair<Integer, Integer> result = getCheckedSurfaceViewSize(videoInfo.mVWidth, videoInfo.mVHeight);
				surfaceContainer.setVideoSize(videoInfo.mVWidth, videoInfo.mVHeight, needRefreshSurface, needCheckSurfaceSize, result.first, result.second);
				// Reset after the container has consumed the flag, so a size change triggers only
				// one refresh.
				if (videoController != null) {
					//重置视频尺寸变化导致的是否需要校正RoSurfaceView尺寸的状态
					videoController.setNeedRefreshSurface(false);
				}
			}
			// Stored so that later layout changes resize the container to this stream.
			mVideoWidth = videoInfo.mVWidth;
			mVideoHeight = videoInfo.mVHeight;
			addSurfaceChangeListener(mVideoWidth, mVideoHeight);
		}
		return videoInfo;
	}

	/**
	 * Rebinds the holder at the next pre-draw of the surface view when rebinding is enabled, a
	 * size was recorded before, and width > height differs between the old and new sizes. Example:
	 * a recorded 1280x720 followed by 720x1280 rebinds; a square size counts as portrait.
	 */
	private void addSurfaceChangeListener(final int width, final int height) {
		Logger.d(TAG, "addSurfaceChangeListener, width=" + width + ",height=" + height);
		VideoLogger.d(TAG, "addSurfaceChangeListener, width=" + width + ",height=" + height);
		VideoLogger.d(TAG, "surface_holder_set_null is " + setHolderNull);
		boolean oldLandscape = setNullOldWidth > setNullOldHeight;
		boolean newLandscape = width > height;
		// Both zeros mean that no size has been recorded yet, so the first size never triggers a
		// rebind.
		if (setHolderNull && !isFirstSet(setNullOldWidth, setNullOldHeight) && oldLandscape != newLandscape) {
			if (surfaceVideoView != null && surfaceVideoView.getViewTreeObserver() != null) {
				surfaceVideoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						handleSurfaceChange(surfaceVideoView.getSurfaceHolder());
						surfaceVideoView.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
			}
		}
		// The new size is recorded even when no rebind happens.
		setNullOldHeight = height;
		setNullOldWidth = width;
	}

	/**
	 * Sets option 993 to 0, then sets each holder to null and back, so the controller sees a
	 * change even when the holder object is the same one. It dereferences videoController
	 * directly, so it must run only after play has created it.
	 */
	void handleSurfaceChange(SurfaceHolder holder) {
		setEngineOption(993, Integer.valueOf(0));
		setPrepareEngineOption(993, Integer.valueOf(0));
		videoController.setSurfaceHolder(null);
		videoController.setSurfaceHolder(holder);
		//记录最后一个状态的Holder
		videoController.setPrepareSurfaceHolder(null);
		videoController.setPrepareSurfaceHolder(holder);
		videoController.reSetGivebackCodecEarly();
	}

	/**
	 * Runs the same orientation test as addSurfaceChangeListener, using the surface size from
	 * surfaceChanged, but rebinds at once. Example: a recorded stream of 1920x1080 followed by a
	 * surface change to 1080x1920 rebinds.
	 */
	private void judgeHandleSurfaceChange(SurfaceHolder holder, int width, int height) {
		boolean oldLandscape = setNullOldWidth > setNullOldHeight;
		boolean newLandscape = width > height;
		if (setHolderNull && !isFirstSet(setNullOldWidth, setNullOldHeight) && oldLandscape != newLandscape) {
			handleSurfaceChange(holder);
		}
		setNullOldHeight = height;
		setNullOldWidth = width;
	}


	/**
	 * Makes the same choice as stream selection for playback but without resizing, so preparing
	 * the next video leaves the current layout alone; it asks the configurer through
	 * selectVideoInfoToPlay.
	 */
	@Override
	public VideoInfo selectVideoInfoToPrepare(VideoRef videoRef) {
		return videoPlayConfiger != null ? videoPlayConfiger.selectVideoInfoToPlay(videoRef)
				: VideoClarityUtils.getVideoInfo(videoRef, 0);
	}

	/**
	 * Without a configurer, playback is not intercepted.
	 */
	@Override
	public boolean interceptPlay(NetworkUtils.NetworkType networkType) {
		return videoPlayConfiger != null && videoPlayConfiger.interceptPlay(networkType);
	}

	@Override
	public boolean interceptPlayWhenVideoInfoReady(VideoRef videoRef) {
		return false;
	}

	/**
	 * The controller is given this layout again, not the new configurer, so the resizing wrapper
	 * stays in the call chain.
	 */
	public void setVideoPlayConfiger(IVideoPlayConfiger videoPlayConfiger) {
		this.videoPlayConfiger = videoPlayConfiger;
		if (videoController != null) {
			videoController.setVideoPlayConfiger(this);
		}
	}

	public void setPlayUrlConstructor(IPlayUrlConstructor playUrlConstructor) {
		this.playUrlConstructor = playUrlConstructor;
		if (videoController != null) {
			videoController.setPlayUrlConstructor(playUrlConstructor);
		}
	}

	/**
	 * The mode is kept locally for the size math and also passed to the container, then the
	 * container is resized at once using the last stream size.
	 */
	public void setTextureLayout(int textureLayout) {
		this.textureLayout = textureLayout;
		if (forceTextureView) {
			textureContainer.setTextureLayout(textureLayout);
		} else {
			surfaceContainer.setTextureLayout(textureLayout);
		}
		resizeSurfaceContainer();
	}

	/**
	 * Resizes only when the measured width changed; on API 17 and below, the resize is posted to
	 * run after the current layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
			if (getMeasuredWidth() != oldWidth) {
				if (updateSurfaceContainerSizeLater()) {
					post(new Runnable() {
						@Override
						public void run() {
							resizeSurfaceContainer();
						}
					});
				} else {
					resizeSurfaceContainer();
				}
			}
		} catch (Exception e) {
			//intentionally left blank
		}
	}

	private boolean updateSurfaceContainerSizeLater() {
		// Android 4.2及以下版本延后调整尺寸
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Records the width it resized for, so onLayout does not repeat the resize until the width
	 * changes.
	 */
	void resizeSurfaceContainer() {
		changeSurfaceContainerSize(mVideoWidth, mVideoHeight);
		oldWidth = getMeasuredWidth();
	}

	/**
	 * Computes the surface size without applying it; a non-positive video size yields (-1, -1).
	 * Mode 2 fills the view and lets one side overflow, while every other mode, 1 included, fits
	 * inside the view.
	 */
	public Pair<Integer, Integer> getCheckedSurfaceViewSize(int mVideoWidth, int mVideoHeight) {
		if (mVideoWidth <= 0 || mVideoHeight <= 0) {
			return new Pair<>(-1, -1);
		}
		int borderHeight;
		int borderWidth;
		// Example for a 1000x500 view and a 1280x720 video: the video ratio 0.5625 is above the
		// view ratio 0.5, so the width stays 1000 and the height becomes 720*1000/1280 = 562.
		if (textureLayout == 2) {
			float viewRatio = (float) getMeasuredHeight() / getMeasuredWidth();
			float videoRatio = (float) mVideoHeight / mVideoWidth;
			if (videoRatio > viewRatio) {
				borderWidth = getMeasuredWidth();
				borderHeight = (int) (mVideoHeight * ((getMeasuredWidth() * 1.0f) / mVideoWidth));
			} else {
				borderHeight = getMeasuredHeight();
				borderWidth = (int) (mVideoWidth * ((getMeasuredHeight() * 1.0f) / mVideoHeight));
			}
		} else {
			// Fit first tries the full width: in the same example, height 562 exceeds 500, so the
			// height becomes 500 and the width becomes 1280*500/720 = 888.
			borderHeight = getMeasuredHeight();
			borderWidth = getMeasuredWidth();
			int calculateHeight = (int) ((getMeasuredWidth() * 1.0f / mVideoWidth) * mVideoHeight);
			if (calculateHeight <= borderHeight) {
				borderHeight = calculateHeight;
			} else {
				borderWidth = (int) (mVideoWidth * ((borderHeight * 1.0f) / mVideoHeight));
			}
		}
		return new Pair<>(borderWidth, borderHeight);
	}

	/**
	 * Mode 1 or an unknown stream size fills the whole layout; mode 2 and the remaining modes use
	 * the same math as getCheckedSurfaceViewSize. Both the container and the inner video view
	 * receive the result, and the parent is then asked to lay out again.
	 */
	public void changeSurfaceContainerSize(int mVideoWidth, int mVideoHeight) {
		int borderHeight;
		int borderWidth;
		if (textureLayout == 1 || mVideoWidth <= 0 || mVideoHeight <= 0) {
			borderWidth = getMeasuredWidth();
			borderHeight = getMeasuredHeight();
		} else if (textureLayout == 2) {
			float viewRatio = (float) getMeasuredHeight() / getMeasuredWidth();
			float videoRatio = (float) mVideoHeight / mVideoWidth;
			if (videoRatio > viewRatio) {
				borderWidth = getMeasuredWidth();
				borderHeight = (int) (mVideoHeight * ((getMeasuredWidth() * 1.0f) / mVideoWidth));
			} else {
				borderHeight = getMeasuredHeight();
				borderWidth = (int) (mVideoWidth * ((getMeasuredHeight() * 1.0f) / mVideoHeight));
			}
		} else {
			borderHeight = getMeasuredHeight();
			borderWidth = getMeasuredWidth();
			int calculateHeight = (int) ((getMeasuredWidth() * 1.0f / mVideoWidth) * mVideoHeight);
			if (calculateHeight <= borderHeight) {
				borderHeight = calculateHeight;
			} else {
				borderWidth = (int) (mVideoWidth * ((borderHeight * 1.0f) / mVideoHeight));
			}
		}

		this.mVideoWidth = mVideoWidth;
		this.mVideoHeight = mVideoHeight;
		// The video size is stored before this early return, so a later resize still uses the
		// newest stream size even when the container size did not change.
		if (oldContainerWidth == borderWidth && oldContainerHeight == borderHeight) {
			return;
		}

		oldContainerWidth = borderWidth;
		oldContainerHeight = borderHeight;

		if (forceTextureView) {
			ViewGroup.LayoutParams containerParam = textureContainer.getLayoutParams();
			containerParam.width = borderWidth;
			containerParam.height = borderHeight;
			textureContainer.setLayoutParams(containerParam);

			ViewGroup.LayoutParams textureParam = textureVideoView.getLayoutParams();
			textureParam.width = borderWidth;
			textureParam.height = borderHeight;
			textureVideoView.setLayoutParams(textureParam);
			VideoLogger.d(TAG, "textureVideoView layout param change, width:" + borderWidth + ", height:" +
					borderHeight);
		} else {
			ViewGroup.LayoutParams containerParam = surfaceContainer.getLayoutParams();
			containerParam.width = borderWidth;
			containerParam.height = borderHeight;
			surfaceContainer.setLayoutParams(containerParam);

			ViewGroup.LayoutParams textureParam = surfaceVideoView.getLayoutParams();
			textureParam.width = borderWidth;
			textureParam.height = borderHeight;
			surfaceVideoView.setLayoutParams(textureParam);
			VideoLogger.d(TAG, "surfaceVideoView layout param change, width:" + borderWidth + ", height:" +
					borderHeight);
		}
		getParent().requestLayout();
	}

	public void setRenderMode(int mode) {
		playSettings.setRenderMode(mode);
		if (videoController != null) {
			videoController.setRenderMode(mode);
		}
	}

	/**
	 * Reads the mode back from the container rather than from the local field.
	 */
	public int getTextureLayout() {
		return forceTextureView ? textureContainer.getTextureLayout() : surfaceContainer.getTextureLayout();
	}

	public void setVolume(float left, float right) {
		if (videoController != null) {
			videoController.setVolume(left, right);
		}
	}

	/**
	 * Stored so that each play reapplies it; onVideoPreRelease clears the stored copy.
	 */
	public void setPlayBackParams(PlaybackParams playBackParams) {
		this.playBackParams = playBackParams;
		if (videoController != null) {
			videoController.setPlaybackParams(playBackParams);
		}
	}

	/**
	 * Also applied as the ordinary params; unlike them, it survives onVideoPreRelease and is
	 * applied last in playInternal.
	 */
	public void setPlayBeforePlayBackParams(PlaybackParams playBeforePlayBackParams) {
		this.beforePlayPlayBackParams = playBeforePlayBackParams;
		setPlayBackParams(beforePlayPlayBackParams);
	}

	/**
	 * Prefers the controller's current params and falls back to the stored ones when no controller
	 * exists.
	 */
	public PlaybackParams getPlayBackParams() {
		return videoController != null ? videoController.getPlaybackParams() : playBackParams;
	}

	/**
	 * Iterates a copy, so an action that enqueues another does not disturb the loop. The clear
	 * afterwards also drops any action added during the flush.
	 */
	private void execPendingActions() {
		if (executingActions) {
			return;
		}
		if (pendingActions == null || pendingActions.isEmpty()) {
			return;
		}
		executingActions = true;
		for (Runnable action : new ArrayList<>(pendingActions)) {
			action.run();
		}
		pendingActions.clear();
		executingActions = false;
	}

	private void clearPendingActions() {
		if (pendingActions == null || pendingActions.isEmpty()) {
			return;
		}
		pendingActions.clear();
	}

	/**
	 * A null action is ignored. Texture mode requires a valid Surface, while surface mode requires
	 * only a non-null holder; otherwise the action waits for the matching surface callback.
	 */
	public void execAction(Runnable action) {
		if (action == null) {
			return;
		}
		if (forceTextureView) {
			Surface surface = getTextureSurface();
			if (surface != null && surface.isValid()) {
				action.run();
			} else {
				enqueueAction(action);
			}
		} else {
			if (getSurfaceHolder() != null) {
				action.run();
			} else {
				enqueueAction(action);
			}
		}
	}

	/**
	 * The queue list is created on the first enqueue.
	 */
	private void enqueueAction(Runnable action) {
		if (pendingActions == null) {
			pendingActions = new ArrayList<>();
		}
		pendingActions.add(action);
	}

	public VideoStateInquirer getVideoStateInquirer() {
		return videoController != null ? videoController.getVideoStateInquirer() : null;
	}

	public void setTtvNetClient(TTVNetClient ttvNetClient) {
		this.ttvNetClient = ttvNetClient;
		if (videoController != null) {
			videoController.setTtvNetClient(ttvNetClient);
		}
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
	public void registerVideoPlayListener(IVideoPlayListener videoPlayListener) {
		if (videoPlayListener != null && !videoPlayListeners.contains(videoPlayListener)) {
			videoPlayListeners.add(videoPlayListener);
		}
	}

	public void unregisterVideoPlayListener(IVideoPlayListener videoPlayListener) {
		if (videoPlayListener != null) {
			videoPlayListeners.remove(videoPlayListener);
		}
	}

	/**
	 * A null lifecycle keeps the previous one.
	 */
	public void observeLifeCycle(Lifecycle observedLifecycle) {
		if (observedLifecycle != null) {
			this.observedLifecycle = observedLifecycle;
		}
	}

	public Lifecycle getObservedLifecycle() {
		return observedLifecycle;
	}

	public SurfaceVideoView getSurfaceVideoView() {
		return surfaceVideoView;
	}

	/**
	 * Does not consume any command.
	 */
	@Override
	public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
		return false;
	}

	/**
	 * Each event below goes to the listeners in registration order, with this layout adding only
	 * cover and screen-on handling where noted.
	 */
	@Override
	public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int sec, int max) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onProgressUpdate(inquirer, playEntity, sec, max);
		}
	}

	public void onFullScreen(boolean fullScreen, boolean immersive) {

	}

	@Override
	public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onVideoSizeChanged(inquirer, playEntity, width, height);
		}
	}

	/**
	 * The cover is shown here only when enabled, but onRenderStart hides it regardless of the
	 * flag.
	 */
	@Override
	public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
		if (useBlackCover) {
			UIUtils.setViewVisibility(blackCoverView, View.VISIBLE);
		}
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onEngineInitPlay(inquirer, playEntity);
		}
	}

	/**
	 * The screen stays on from play start until completion, pre-release or an error turns it off.
	 */
	@Override
	public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
		videoContext.keepScreenOn(true);
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onEnginePlayStart(inquirer, playEntity);
		}
	}

	@Override
	public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity playEntity, boolean success) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onFetchVideoModel(inquirer, playEntity, success);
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

	/**
	 * Hides the cover as soon as the first frame renders.
	 */
	@Override
	public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
		UIUtils.setViewVisibility(blackCoverView, View.GONE);
		Logger.i(TAG, "onRenderStart");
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
	public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int playbackState) {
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
	public void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onBufferStart(inquirer, playEntity);
		}
	}

	@Override
	public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onBufferingUpdate(inquirer, playEntity, percent);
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
		videoContext.keepScreenOn(false);
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onVideoCompleted(inquirer, playEntity);
		}
	}

	/**
	 * Clearing playBackParams keeps the next play from inheriting these params; the before-play
	 * params are kept.
	 */
	@Override
	public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
		videoContext.keepScreenOn(false);
		playBackParams = null;
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onVideoPreRelease(inquirer, playEntity);
		}
	}

	/**
	 * Shows the cover after release when enabled, so no stale frame stays visible.
	 */
	@Override
	public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
		if (useBlackCover) {
			UIUtils.setViewVisibility(blackCoverView, View.VISIBLE);
		}
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onVideoReleased(inquirer, playEntity);
		}
	}

	@Override
	public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, com.ss.ttvideoengine.utils.Error error) {
		videoContext.keepScreenOn(false);
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onError(inquirer, playEntity, error);
		}
	}

	@Override
	public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution resolution, boolean auto) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onResolutionChanged(inquirer, playEntity, resolution, auto);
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
	public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean state, int reason, boolean fullScreenCompat, boolean isFullScreenMode) {
		for (IVideoPlayListener listener : videoPlayListeners) {
			listener.onFullScreen(inquirer, playEntity, state, reason, fullScreenCompat, isFullScreenMode);
		}
	}

	/**
	 * Stored and pushed to the controller again on every play.
	 */
	public void setTryToInterceptPlay(boolean tryToInterceptPlay) {
		this.tryToInterceptPlay = tryToInterceptPlay;
		if (videoController != null) {
			videoController.setTryToInterceptPlay(tryToInterceptPlay);
		}
	}

	public void cleanSurfaceHolder() {
		if (videoController != null) {
			videoController.cleanSurfaceHolder();
		}
	}

	/**
	 * Does nothing before the first play has created a controller.
	 */
	public void prepareNext(PlayEntity playEntity) {
		if (videoController != null) {
			videoController.prepare(playEntity);
		}
	}

	//宽高均为0表示尚未记录过尺寸
	private boolean isFirstSet(int setNullOldWidth, int setNullOldHeight) {
		return setNullOldWidth == 0 && setNullOldHeight == 0;
	}
}
