/*
 * Declares key dispatch and interception for a scene, plus visible, enabled and attached state, a
 * reset and a tab title setter.
 */
package com.alvabex.tv.plugin.service.login2;

import android.view.KeyEvent;

import com.bytedance.scene.Scene;

/**
 * 用于处理场景的key事件
 */
public interface SceneKeyHandler {

  boolean dispatchKeyEvent(KeyEvent event);

  boolean shouldInterceptKeyEvent(Scene scene);

  void setVisible(boolean visible);

  boolean isVisible();

  void setEnabled(boolean enabled);

  boolean isEnabled();

  void reset();

  boolean isAttached();

  void setTabTitle(String title);
}
