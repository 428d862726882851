/*
 * Contract for a room stream player. A named instance comes from PlayerFactory, takes a source and
 * a RenderView, and exposes its state as RoomPlayerState live data alongside play, pause, stop,
 * release and destroy controls.
 */
package com.bytedance.android.livesdkapi.roomplayer;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.bytedance.android.live.base.BaseService;
import com.bytedance.android.livesdkapi.view.RenderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface RoomPlayer {
  /**
   * Looked up as a BaseService; provide builds a player for the given name.
   */
  interface PlayerFactory extends BaseService {
    RoomPlayer provide(String name);
  }

  boolean prepare(Context context);

  boolean isPlaying();

  RoomPlayerState getState();

  LifecycleOwner getLifecycleOwner();

  void play();

  void pause();

  void stop();

  void release();

  boolean isReleased();

  void destroy();

  void setSource(String source);

  void setRenderView(RenderView renderView);

  RenderView getRenderView();

  void observe(RoomPlayRequest roomPlayRequest, Function1<? super LifecycleOwner, Unit> revJava);

}
