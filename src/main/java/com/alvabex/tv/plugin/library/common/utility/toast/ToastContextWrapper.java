/*
 * Supplies a context chain in which the window manager reached through getApplicationContext
 * ignores failures from addView. Each getApplicationContext call builds a fresh AppContextWrapper.
 * Each window-service lookup on that wrapper builds a fresh WindowManagerWrapper around the real
 * manager. Other services and window-manager calls go straight to the platform.
 */
package com.alvabex.tv.plugin.library.common.utility.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Context whose application context hands out a window manager that swallows addView failures.
 */
final class ToastContextWrapper extends ContextWrapper {
  ToastContextWrapper(Context base) {
    super(base);
  }

  @Override
  public Context getApplicationContext() {
    // Wraps the base's application context, so code that goes from view context to application
    // context to window service receives the wrapper.
    return new AppContextWrapper(getBaseContext().getApplicationContext());
  }

  private final class AppContextWrapper extends ContextWrapper {
    private AppContextWrapper(Context base) {
      super(base);
    }

    @Override
    public Object getSystemService(String name) {
      // Only the window service is intercepted; other names use the normal lookup.
      if (Context.WINDOW_SERVICE.equals(name)) {
        return new WindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name));
      }
      return super.getSystemService(name);
    }
  }

  private final class WindowManagerWrapper implements WindowManager {
    private final WindowManager target;

    private WindowManagerWrapper(WindowManager target) {
      this.target = target;
    }

    @Override
    public Display getDefaultDisplay() {
      return target.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
      target.removeViewImmediate(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
      // BadTokenException, InvalidDisplayException and any other throwable are caught. A failed
      // add then leaves the view unattached without reaching the caller.
      try {
        target.addView(view, params);
      } catch (BadTokenException | InvalidDisplayException e) {
        e.getMessage();
      } catch (Throwable e) {
        // Any other failure while adding the view is ignored.
      }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
      target.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
      target.removeView(view);
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
      target.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    public android.graphics.Region getCurrentImeTouchRegion() {
      return target.getCurrentImeTouchRegion();
    }
  }
}
