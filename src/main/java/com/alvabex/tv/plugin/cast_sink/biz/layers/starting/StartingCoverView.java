/*
 * Full-screen cover shown while playback starts. It shows the current cover image from
 * CastListPlayHelper if one exists, or a looping Lottie loading animation with tip text otherwise.
 * The shown flag keeps repeated show calls from rebinding until hide clears it. FpsMonitor is
 * started with this view's WeakHandler at construction, paused when the cover is bound, stopped on
 * hide and released on detach. handleMsg updates the tip text from messages posted to that
 * handler.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.starting;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger;
import com.alvabex.tv.plugin.cast_sink.biz.list.CastCoverParams;
import com.alvabex.tv.plugin.cast_sink.biz.list.CastListPlayHelper;
import com.alvabex.tv.plugin.library.common.utility.FpsMonitor;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import javax.annotation.Nullable;

public class StartingCoverView extends LinearLayout implements WeakHandler.IHandler {

  private AsyncImageView coverImage;
  private LottieAnimationView loadingView;
  private WeakHandler handler = new WeakHandler(this);
  /**
   * Fixed at construction; when true, show and hide neither play nor cancel the loading animation.
   */
  private boolean isLowerDevice;
  /**
   * Set by bindCover and cleared by hide; this flag, not the view's visibility, decides whether
   * show rebinds.
   */
  private boolean shown;
  private TextView tipText;

  public StartingCoverView(Context context, boolean isLowerDevice) {
    super(context);
    this.isLowerDevice = isLowerDevice;
    // Started before initViews, which reads FpsMonitor.getFps for the initial tip text.
    FpsMonitor.start(getContext(), handler);
    initViews();
  }

  public StartingCoverView(BaseVideoLayer layer, Context context, boolean isLowerDevice) {
    this(context, isLowerDevice);
  }

  private void bindCover() {
    FpsMonitor.pause();
    shown = true;
    setVisibility(View.VISIBLE);
    // Stays black until a sized image reports its final image. The unsized setUrl path has no
    // listener, so the background stays black there.
    setBackgroundResource(R.color.black_100);
    CastCoverParams coverParams = CastListPlayHelper.INSTANCE.getCurrentCoverInfo();
    if (null != coverParams) {
      // A sized load with a listener needs both width and height; if either is null, the plain URL
      // load is used.
      if (null != coverParams.getWidth()
              && null != coverParams.getHeight()) {
        coverImage.loadSizedWithListener(coverParams.getUrl(), coverParams.getWidth(),
                coverParams.getHeight(), new BaseControllerListener<ImageInfo>() {
                  @Override
                  public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                              @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    CastSinkLogger.INSTANCE.log("StartingCoverLayout", "onFinalImageSet.");
                    setBackgroundResource(R.color.transparent);
                  }
                });
      } else {
        coverImage.setUrl(coverParams.getUrl());
      }
      if (null != coverParams.getScaleType()) {
        coverImage.setActualScaleType(coverParams.getScaleType());
      }
      // With a cover, the loading animation and tip are hidden; without one, they take the image's
      // place.
      coverImage.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.GONE);
      tipText.setVisibility(View.GONE);
    } else {
      coverImage.setVisibility(View.GONE);
      loadingView.setVisibility(View.VISIBLE);
      tipText.setVisibility(View.VISIBLE);
    }

    // Played on any device that is not a lower device, even when a cover keeps loadingView hidden.
    if (!isLowerDevice) {
      loadingView.playAnimation();
    }
  }

  public void show() {
    if (isShowing()) {
      return;
    }
    bindCover();
  }

  boolean isShowing() {
    return this.shown;
  }

  public void hide() {
    // Stops FpsMonitor, whereas bindCover only pauses it.
    FpsMonitor.stop();
    setVisibility(View.GONE);
    if (!isLowerDevice) {
      loadingView.cancelAnimation();
    }
    // Cleared so the next show binds again and picks up the current cover info.
    shown = false;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    FpsMonitor.release();
    // Cancels regardless of isLowerDevice, but only while the animation is running.
    if (loadingView.isAnimating()) {
      loadingView.cancelAnimation();
    }
  }

  private void initViews() {
    coverImage = new AsyncImageView(getContext());
    coverImage.setBackgroundColor(getResources().getColor(R.color.transparent));
    this.addView(coverImage, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    LinearLayout container = new LinearLayout(getContext());
    container.setOrientation(LinearLayout.VERTICAL);
    this.addView(container, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.setGravity(Gravity.CENTER);

    loadingView = new LottieAnimationView(getContext());
    // Stays INVISIBLE until bindCover makes it VISIBLE when there is no cover.
    loadingView.setVisibility(INVISIBLE);
    // A 90 dp square, converted to pixels and truncated to int.
    LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(
            (int) UIUtils.dip2Px(loadingView.getContext(), 90),
            (int) UIUtils.dip2Px(loadingView.getContext(), 90));
    container.addView(loadingView, lottieParams);

    tipText = new TextView(getContext());

    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tipParams.topMargin = (int) UIUtils.dip2Px(loadingView.getContext(), 6);
    tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    tipText.setTextColor(getContext().getResources().getColor(R.color.white_70));
    container.addView(tipText, tipParams);

    loadingView.setAnimation(R.raw.lottie_loading_white);
    loadingView.loop(true);

    // With fps 24, the tip reads "24 " followed by the about_to_play string; with 0 or less, it
    // shows the string alone.
    long fps = FpsMonitor.getFps();
    if (fps > 0) {
      tipText.setText(fps + " " + getResources().getString(R.string.about_to_play));
    } else {
      tipText.setText(getResources().getString(R.string.about_to_play));
    }
    this.setGravity(Gravity.CENTER);
    // Starts GONE; only bindCover makes the root visible.
    this.setVisibility(GONE);
  }

  @Override
  public void handleMsg(Message msg) {
    // Type 101010 expects a String in obj and puts it before the about_to_play text; a non-String
    // obj throws ClassCastException. Other types are ignored.
    switch (msg.what) {
      case 101010:
        String fps = (String) msg.obj;
        tipText.setText(fps + " " + getResources().getString(R.string.about_to_play));
        break;
      default:
        break;
    }
  }
}
