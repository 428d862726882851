/*
 * Holds crash-report context: the last five video ids and the class name of the top activity's
 * current scene, both read by CrashUserDataProvider.
 */
package com.alvabex.tv.plugin.library.common.utility.crashdata;

import android.app.Activity;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.scene.Scene;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.tvbase.scene.SceneProvider;

import java.util.ArrayDeque;

public class CrashDataHelper {
  private static ArrayDeque<String> sVideoIdQueue = new ArrayDeque<>();

  public static void saveVideoId(String vid) {
    if (StringUtils.isEmpty(vid)) {
      return;
    }
    // At most five ids are kept: when full the oldest goes first, so ids a to e then f leave b to
    // f.
    if (sVideoIdQueue.size() < 5) {
      sVideoIdQueue.addLast(vid);
    } else if (sVideoIdQueue.size() == 5) {
      sVideoIdQueue.pollFirst();
      sVideoIdQueue.addLast(vid);
    }
  }

  /**
   * Drains the queue oldest first, so ids a and b give "a--b--" and a second call returns nothing.
   */
  public static String getVideoId() {
    StringBuilder sb = new StringBuilder("");
    while (sVideoIdQueue.peekFirst() != null) {
      sb.append(sVideoIdQueue.pollFirst());
      sb.append("--");
    }
    return sb.toString();
  }

  public static String getCurrentSceneName() {
    try {
      Activity activity = ActivityStack.getTopActivity();
      if (activity instanceof SceneProvider) {
        Scene scene = ((SceneProvider) activity).getCurrentScene();
        if (scene != null) {
          return scene.getClass().getName();
        }
      }
    } catch (Throwable e) {
      // Any failure is printed and yields an empty name.
      System.out.println(e.toString());
    }
    return "";
  }
}
