/*
 * A start-up overlay for a video player that shows a cover image, a looping loading animation and
 * an about-to-play text while playback starts, then hides at once or fades out. show and
 * showDelayed go on only when the parent is really on screen and the shown flag is clear. display
 * then sizes the loading animation, picks mask and background from the fullscreen, immersive and
 * live state, and loads the cover; the cover's final-image callback hides the loading views. hide
 * and fadeOut clear the flag so a later show paints again. FpsMonitor is started in the
 * constructor, paused by display, stopped by hide and fadeOut, and released on detach, and it
 * posts text updates through the WeakHandler.
 */
package com.alvabex.tv.plugin.videolayer.starting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.view.LayerViewBase;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView;
import com.alvabex.tv.plugin.library.common.utility.FpsMonitor;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.ImageBinder;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;

/**
 * Implements the handler callback so messages sent through the WeakHandler below reach handleMsg.
 */
public class StartingLayer extends LayerViewBase implements WeakHandler.IHandler {

  private AsyncImageView coverImage;
  private TextView aboutToPlayText;
  private View bottomMask;
  private TrackedLottieView loadingLottie;
  private View imageCover;
  /**
   * Built at field initialisation, before the constructor body runs, so it already exists when it
   * is passed to FpsMonitor.start.
   */
  private WeakHandler handler = new WeakHandler(this);

  private String coverUrl;
  /**
   * Stays null with the two-argument constructor; isPlayerFullScreen is then false and
   * updateCoverStyle returns early.
   */
  private BaseVideoLayer videoLayer = null;
  private StreamBean streamBean = null;
  /**
   * A one-shot switch: false hides the cover for the next updateCoverImage only, which sets it
   * back to true.
   */
  private boolean showCover = true;

  /**
   * True means the gray placeholder may still be set; it goes false once that placeholder is
   * applied and true again when the transparent one replaces it.
   */
  private boolean placeholderShown = true;

  private ObjectAnimator alphaAnimator = null;
  /**
   * True while the fade-out animator runs; fadeOut returns early so that a second animator is
   * never started on top of it.
   */
  boolean animating = false;
  /**
   * When true, display never starts the loading animation, and hide and fadeOut skip cancelling
   * it.
   */
  private boolean skipAnimation;

  /**
   * FpsMonitor is started before initView, which reads FpsMonitor.getFps for the first text.
   */
  public StartingLayer(Context context, boolean skipAnimation) {
    super(context);
    this.skipAnimation = skipAnimation;
    FpsMonitor.start(getContext(), handler);
    initView();
  }

  /**
   * The layer is assigned after initView has run, so nothing in initView can rely on it.
   */
  public StartingLayer(BaseVideoLayer videoLayer, Context context, boolean skipAnimation) {
    this(context, skipAnimation);
    this.videoLayer = videoLayer;
  }

  @Override
  public void show() {
    // The shown flag stops a second display while the overlay is already up.
    if (isShownToUser()) {
      if (isShowing()) {
        return;
      }
      display();
    }
  }

  void display() {
    // Alpha is reset to 1 after a fadeOut, which left the view visible but at alpha 0.
    adjustLoadingSize(isPlayerFullScreen());
    FpsMonitor.pause();
    shown = true;
    setAlpha(1f);
    this.setVisibility(View.VISIBLE);
    updateCoverImage();

    // The bottom mask only appears in the inline, non-immersive player.
    if (isPlayerFullScreen() || isImmersivePlay()) {
      UIUtils.setViewVisibility(bottomMask, View.GONE);
    } else {
      UIUtils.setViewVisibility(bottomMask, View.VISIBLE);
    }

    // A live stream gets a transparent background with no animation or text.
    if (isLiveStream()) {
      this.setBackgroundResource(R.color.transparent);
      loadingLottie.setVisibility(View.GONE);
      loadingLottie.cancelAnimation();
      aboutToPlayText.setVisibility(View.GONE);
    } else {
      this.setBackgroundResource(R.color.black_100);
      loadingLottie.setVisibility(View.VISIBLE);
      aboutToPlayText.setVisibility(View.VISIBLE);
      // With skipAnimation the animation view is visible but stays on its first frame.
      if (!skipAnimation) {
        loadingLottie.playAnimation();
      }
    }
  }

  public void setShowCover(boolean show) {
    this.showCover = show;
  }

  private FeedView categoryService;

  private void updateCoverImage() {
    // Resetting showCover here makes the suppression last for a single display.
    if (PluginSettings.inst().mIgnoreStartingCoverImageShow.enable() || !this.showCover) {
      UIUtils.setViewVisibility(coverImage, View.GONE);
      this.showCover = true;
      return;
    }
      updateCoverStyle();

    UIUtils.setViewVisibility(coverImage, View.VISIBLE);
    if (isLiveStream()) {
      ImageListBean imageListBean = VideoPreloader.getFirstFrameImage(streamBean);
      String imageUrl = imageListBean == null ? "" : imageListBean.url;
      ((GenericDraweeHierarchy) coverImage.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
      ImageBinder.loadUrl(coverImage, imageUrl, VUIUtils.dp2px(303), VUIUtils.dp2px(540), new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
          onImageReady(id, imageInfo, anim);
        }

        public void onImageReady(String id, ImageInfo imageInfo, Animatable anim) {
          hideLoading();
        }
      });
      setPlaceHolderImage(true);
      return;
    }
    // A stream that is neither live nor a video leaves the cover visible with its earlier image
    // and placeholder.
    if (StreamTypeUtils.isVideo(streamBean)) {
      coverImage.setBackgroundResource(R.color.transparent);
      ((GenericDraweeHierarchy) coverImage.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
      ImageListBean imageListBean = VideoPreloader.getFirstFrameImage(streamBean);
      String imageUrl = imageListBean == null ? "" : imageListBean.url;
      ImageBinder.loadUrl(coverImage, imageUrl, VUIUtils.dp2px(960), VUIUtils.dp2px(540), new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
          onImageReady(id, imageInfo, anim);
        }

        public void onImageReady(String id, ImageInfo imageInfo, Animatable anim) {
          hideLoading();
        }
      });
      setPlaceHolderImage(false);

    }
  }

  private void updateCoverStyle() {
    if (coverImage != null) {
      // The filter is cleared first so a gray tint from an earlier display does not stay when no
      // gray is applied below.
      coverImage.setColorFilter(null);
    }

    if (streamBean == null || videoLayer == null || videoLayer.getVideoStateInquirer() == null
            || videoLayer.getVideoStateInquirer().isFullScreen()
            || streamBean.isImmersivePagePlay()
    ) {
      return;
    }
    // The service is looked up once and cached; a null result is looked up again on the next call.
    if (categoryService == null)
    categoryService = PluginServiceLocator.obtainService(
            FeedView.class
    );
    if (categoryService != null) {
      CategoryBean category = null;
      // The tab category comes back as Object; anything that is not a CategoryBean gets no gray.
      Object obj = categoryService.getCurrentTabCategory();
      if (obj instanceof CategoryBean) {
        category = (CategoryBean) obj;
      }
      if (category != null && category.categoryUiConf != null)
      ChannelStyleUtils.applyImageGray(category.categoryUiConf, (ImageView) coverImage);
    }
  }

  /**
   * Only the visibility checks run now; shown is set when the posted display runs, so the guard
   * does not cover calls made before then.
   */
  public void showDelayed() {
    if (isShownToUser()) {
      if (isShowing()) {
        return;
      }
      post(new Runnable() {
        @Override
        public void run() {
          display();
        }
      });
    }
  }

  /**
   * Serves as the cover-load callback, so the loading views go once the first frame is shown.
   */
  void hideLoading() {
    UIUtils.setViewVisibility(loadingLottie, View.GONE);
    UIUtils.setViewVisibility(aboutToPlayText, View.GONE);
    loadingLottie.cancelAnimation();
  }

  private void setPlaceHolderImage(boolean gray) {
    // The gray placeholder is set once per switch; a non-gray call always resets to the
    // transparent one.
    if (gray && placeholderShown) {
      ((GenericDraweeHierarchy) coverImage.getHierarchy()).setPlaceholderImage(ResourcesKt.getDrawable(R.drawable.gauss_image_background), ScalingUtils.ScaleType.FIT_CENTER);
      placeholderShown = false;
    } else if (!gray) {
      ((GenericDraweeHierarchy) coverImage.getHierarchy()).setPlaceholderImage(ResourcesKt.getDrawable(R.color.transparent));
      placeholderShown = true;
    }
  }

  /**
   * Set by display, cleared by hide and fadeOut, and read only through isShowing.
   */
  private boolean shown;

  private boolean isShowing() {
    return shown;
  }

  public void fadeOut() {
    // With no cover to fade, the overlay is hidden at once.
    if (coverImage.getVisibility() == View.GONE) {
      hide();
      return;
    }
    if (animating) {
      return;
    }
    FpsMonitor.stop();
    // Fades alpha from 1 to 0 over the duration from settings; the view stays VISIBLE at alpha 0
    // until display or showWithUrl resets it.
    alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
    alphaAnimator.setDuration((Integer) PluginSettings.inst().mVideoRenderAnimDuration.get());
    alphaAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        animating = false;
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        animating = false;
      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
    alphaAnimator.start();
    // The listener sets this back to false on end or cancel.
    animating = true;

    if (!skipAnimation) {
      loadingLottie.cancelAnimation();
    }
    // The flag is cleared when the fade starts, not when it ends, so a show during the fade can
    // call display again.
    shown = false;
  }

  @Override
  public void hide() {
    FpsMonitor.stop();
    this.setVisibility(View.GONE);

    if (!skipAnimation) {
      loadingLottie.cancelAnimation();
    }
    shown = false;
  }

  /**
   * Shows a static cover without calling display, so the shown flag is left untouched; the image
   * reloads only when the url differs from coverUrl.
   */
  public void showWithUrl(String url, boolean imageCoverGone) {
    // Unlike setUrl, an empty url here keeps coverUrl, so the same url given later is not
    // reloaded.
    if (StringUtils.isEmpty(url)) {
      UIUtils.setViewVisibility(coverImage, View.GONE);
      UIUtils.setViewVisibility(imageCover, View.GONE);
    } else {
      if (!TextUtils.equals(url, coverUrl)) {
        coverImage.setUrl(url);
        coverUrl = url;
      }
      UIUtils.setViewVisibility(coverImage, View.VISIBLE);
      if (imageCoverGone) {
        UIUtils.setViewVisibility(imageCover, View.GONE);
      } else {
        UIUtils.setViewVisibility(imageCover, View.VISIBLE);
      }
    }

    // The overlay is always made opaque and visible, with the loading animation hidden and
    // stopped.
    setAlpha(1f);
    this.setVisibility(View.VISIBLE);
    UIUtils.setViewVisibility(loadingLottie, View.GONE);
    loadingLottie.cancelAnimation();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    FpsMonitor.release();
    if (loadingLottie.isAnimating()) {
      loadingLottie.cancelAnimation();
    }
    if (alphaAnimator != null) {
      // Cancelling fires onAnimationCancel, which clears animating; the reference is dropped
      // afterwards.
      alphaAnimator.cancel();
      alphaAnimator = null;
    }
  }

  /**
   * With no parent this returns false; otherwise visibility is tested on this view for that media
   * layout type, or else on the parent group.
   */
  private boolean isShownToUser() {
    ViewParent parent = getParent();
    if (parent != null) {
      if (((Object) this) instanceof LayerHostMediaLayout) {
        return isViewVisible(this);
      } else if (parent instanceof ViewGroup) {
        return isViewVisible((ViewGroup) parent);
      }
    }
    return false;
  }

  private boolean isViewVisible(View view) {
    if (view == null) {
      return false;
    }

    // isShown needs this view and all its ancestors to be visible, and getGlobalVisibleRect
    // returns false when no part of it is on screen.
    if (!view.isShown()) {
      return false;
    }
    try {
      Rect rect = new Rect();
      return view.getGlobalVisibleRect(rect);
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * An empty url also clears coverUrl, so the next non-empty url is always loaded, even if it
   * matches the earlier one.
   */
  public void setUrl(String url) {
    if (StringUtils.isEmpty(url)) {
      coverImage.setUrl(null);
      coverUrl = null;
      UIUtils.setViewVisibility(coverImage, View.GONE);
      UIUtils.setViewVisibility(imageCover, View.GONE);
    } else {
      if (!TextUtils.equals(url, coverUrl)) {
        coverImage.setUrl(url);
        coverUrl = url;
      }
      UIUtils.setViewVisibility(coverImage, View.VISIBLE);
      UIUtils.setViewVisibility(imageCover, View.VISIBLE);
    }
  }

  public void setStreamBean(StreamBean streamBean) {
    this.streamBean = streamBean;
  }

  /**
   * This replaces any FPS-prefixed text set by initView or handleMsg.
   */
  public void setTitle(String title) {
    if (StringUtils.isEmpty(title)) {
      aboutToPlayText.setText("正在加载中...");
    } else {
      aboutToPlayText.setText("即将播放" + title);
    }
  }

  public void showImageCover() {
    UIUtils.setViewVisibility(imageCover, View.VISIBLE);
  }

  public void hideImageCover() {
    UIUtils.setViewVisibility(imageCover, View.GONE);
  }

  private void initView() {
    // The layout is inflated straight into this view with attach set to true, so the lookups below
    // find its children.
    ViewPreLoadFacade.getView(R.layout.layout_layer_video_cover, this, getContext(), true);
    aboutToPlayText = findViewById(R.id.about_to_play);
    bottomMask = findViewById(R.id.bottom_mask);
    coverImage = findViewById(R.id.video_cover_image);
    imageCover = findViewById(R.id.image_cover);
    loadingLottie = findViewById(R.id.layout_content_lottie);
    loadingLottie.setAnimation(R.raw.lottie_loading_white);

    long fps = FpsMonitor.getFps();
    // A positive FPS reading is placed in front of the about-to-play text; otherwise the plain
    // string is used.
    if (fps > 0) {
      aboutToPlayText.setText(fps + " " + getResources().getString(R.string.about_to_play));
    } else {
      aboutToPlayText.setText(getResources().getString(R.string.about_to_play));
    }
    setGravity(Gravity.CENTER);
    // The overlay starts hidden until show, showDelayed or showWithUrl.
    this.setVisibility(View.GONE);
  }

  /**
   * Sizes change only when the width differs: fullscreen gives 90x90 dp with text scale 1, inline
   * gives 60x60 dp with text scale 0.78.
   */
  public void adjustLoadingSize(boolean isFullScreen) {
    ViewGroup.LayoutParams layoutParams = loadingLottie.getLayoutParams();
    if (isFullScreen && layoutParams.width != VUIUtils.dp2px(90)) {
      layoutParams.width = VUIUtils.dp2px(90);
      layoutParams.height = VUIUtils.dp2px(90);
      aboutToPlayText.setScaleX(1f);
      aboutToPlayText.setScaleY(1f);
    } else if (!isFullScreen && layoutParams.width != VUIUtils.dp2px(60)) {
      layoutParams.width = VUIUtils.dp2px(60);
      layoutParams.height = VUIUtils.dp2px(60);
      aboutToPlayText.setScaleX(0.78f);
      aboutToPlayText.setScaleY(0.78f);
    }
  }

  @Override
  public void handleMsg(Message msg) {
    // Only what 101010 is handled; obj must be a String, which is put in front of the
    // about-to-play text.
    if (msg.what == 101010) {
      String fps = (String)msg.obj;
      aboutToPlayText.setText(fps + " " + getResources().getString(R.string.about_to_play));
    }
  }

  /**
   * False when there is no layer or no state inquirer.
   */
  private boolean isPlayerFullScreen() {
    return videoLayer != null
            && videoLayer.getVideoStateInquirer() != null
            && videoLayer.getVideoStateInquirer().isFullScreen();
  }

  /**
   * Only a businessModel with videoType 3 counts as live; a null bean or model gives false.
   */
  public boolean isLiveStream() {
    return streamBean != null
            && streamBean.businessModel != null
            && streamBean.businessModel.videoType == 3;
  }

  private boolean isImmersivePlay() {
    if (streamBean != null) {
      return streamBean.isImmersivePagePlay();
    }
    return false;
  }
}
