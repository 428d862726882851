/*
 * Lets a view take over touch, pointer and hover handling; each method reports whether it consumed
 * the event.
 */
package com.alvabex.tv.plugin.library.common.widget.gesture;

import android.view.MotionEvent;

/**
 * 处理点击事件
 */
public interface TouchInterceptor {
  /**
   * 未处理返回false, 已处理返回true
   */
  boolean onTouchEvent(MotionEvent event);

  boolean onPointerEvent(MotionEvent event, int touchSlop);

  boolean onTouchHover(MotionEvent event);

  /**
   * 控件是否应该响应Touch事件
   */
  boolean isTouchEnabled();

  /**
   * Both helpers ignore their arguments and return false, so callers fall through to normal
   * handling.
   */
  final class DefaultTouchHandler {
    public static boolean onTouchUp(TouchInterceptor interceptor, MotionEvent event) {
      return false;
    }

    public static boolean onTouchDown(TouchInterceptor interceptor, MotionEvent event) {
      return false;
    }
  }
}
