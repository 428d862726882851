/*
 * Declares how a stream scene is created and driven. It gives the scene's class and whether an
 * activity may enter it. It creates, pushes and pops the scene through a StreamSceneHolder,
 * replaces or appends its streams, and builds a progress controller for a VideoContext.
 */
package com.alvabex.tv.plugin.service.player;

import android.app.Activity;

import com.bytedance.scene.Scene;
import com.bytedance.scene.navigation.NavigationScene;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController;
import com.ss.android.videoshop.context.VideoContext;

import java.util.List;

public interface StreamSceneFactory {

  Class<?> getSceneClass();

  boolean canEnter(Activity activity);

  Scene createScene(StreamSceneHolder streamSceneHolder);

  void updateStreams(List<? extends StreamBean> streams, boolean append);

  VideoProgressController createProgressController(VideoContext videoContext);

  void pushScene(NavigationScene navigationScene, StreamSceneHolder holder);

  void popScene(StreamSceneHolder streamSceneHolder);
}
