package com.alvabex.tv.plugin.library.common.widget;

import android.view.KeyEvent;

/**
 * Receive all key events before the View can handle it.
 */
public interface OnKeyDispatchListener {
  boolean onKeyEvent(KeyEvent event);
}
