/*
 * Video layer that shows a StartingCoverView over the player. Event type 100 shows it, and types
 * 115, 119, 112 and 113 hide it. Its z-index is the LAYER_TYPE_VIDEO_STARTING ordinal, which
 * PlayControlLayer2 checks so that long presses are ignored while this cover is up. The
 * lower-device flag is read from PlayerLocalDefaultSettings when the view is created and passed to
 * the cover.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.starting;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartingLayer extends BaseVideoLateInitLayer {

  private StartingCoverView coverView;

  private boolean isLowerDevice;

  /**
   * Type 300 is subscribed but has no case in handleVideoEvent, so it only reaches the base class.
   */
  private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
    {
      add(115);
      add(100);
      add(112);
      add(113);
      add(119);
      add(300);
    }
  };

  @Override
  public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(
          Context context, LayoutInflater inflater) {
    // Without a context, no view is created and null is returned.
    if (context == null) {
      return null;
    }
    isLowerDevice = PlayerLocalDefaultSettings.isLowerDevice();
    if (null == coverView) {
      coverView = new StartingCoverView(this, context, isLowerDevice);
    }

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(coverView, params));
  }

  @Override
  public int getZIndex() {
    return CastVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal();
  }

  @Override
  public boolean isShowing() {
    // Uses the view's visibility rather than the cover's shown flag; bindCover and hide change
    // both together.
    return coverView != null && coverView.getVisibility() == View.VISIBLE;
  }

  @Override
  public ArrayList<Integer> getSupportEvents() {
    return this.supportEvents;
  }

  @Override
  public boolean handleVideoEvent(IVideoLayerEvent event) {
    switch (event.getType()) {
      case 100:
        showCover();
        break;
      case 115:
      case 119:
      case 112:
      case 113:
        hideCover();
        break;
      default:
        break;
    }
    return super.handleVideoEvent(event);
  }

  /**
   * Calls initLayer only when the cover does not exist yet; show does nothing if the cover is
   * already showing.
   */
  protected void showCover() {
    if (coverView == null) {
      initLayer();
    }
    coverView.show();
  }


  /**
   * Does nothing when the cover was never created.
   */
  protected void hideCover() {
    if (coverView != null) {
      coverView.hide();
    }
  }
}
