/*
 * Builds toasts whose view context can be swapped for a ToastContextWrapper when the toast-compat
 * setting is on. makeToast creates a normal platform toast, patches its view's context through
 * reflection, then wraps it in a CompatToast that forwards every overridden setter and getter to
 * that inner toast. The swap happens only on API 24 and 25 or when the separate toast-fix setting
 * is enabled.
 */
package com.alvabex.tv.plugin.library.common.utility.toast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.lang.reflect.Field;

/**
 * A toast that delegates to a wrapped toast whose view context is replaced
 * by a {@link ToastContextWrapper}.
 */
public final class CompatToast extends Toast {
  /**
   * The toast this class forwards to, whose view carries the patched context.
   */
  private final Toast delegate;

  private CompatToast(Context context, Toast delegate) {
    super(context);
    this.delegate = delegate;
  }

  public static Toast makeToast(Context context, CharSequence text, int duration) {
    if (PluginSettings.inst().mEnableToastCompat.enable()) {
      Toast toast = Toast.makeText(context, text, duration);
      setViewContext(toast.getView(), new ToastContextWrapper(context));
      return new CompatToast(context, toast);
    }
    // With compat disabled the caller gets a plain platform toast, not a CompatToast.
    return Toast.makeText(context, text, duration);
  }

  @Override
  public void show() {
    delegate.show();
  }

  @Override
  public void setDuration(int duration) {
    delegate.setDuration(duration);
  }

  @Override
  public void setGravity(int gravity, int xOffset, int yOffset) {
    delegate. setGravity(gravity, xOffset, yOffset);
  }

  @Override
  public void setMargin(float horizontalMargin, float verticalMargin) {
    delegate.setMargin(horizontalMargin, verticalMargin);
  }

  @Override
  public void setText(int resId) {
    delegate.setText(resId);
  }

  @Override
  public void setText(CharSequence s) {
    delegate.setText(s);
  }

  @Override
  public void setView(View view) {
    delegate.setView(view);
    // A replacement view gets its context wrapped too, because only the view made in makeToast was
    // patched.
    setViewContext(view, new ToastContextWrapper(view.getContext()));
  }

  @Override
  public float getHorizontalMargin() {
    return delegate.getHorizontalMargin();
  }

  @Override
  public float getVerticalMargin() {
    return delegate.getVerticalMargin();
  }

  @Override
  public int getDuration() {
    return delegate.getDuration();
  }

  @Override
  public int getGravity() {
    return delegate.getGravity();
  }

  @Override
  public int getXOffset() {
    return delegate.getXOffset();
  }

  @Override
  public int getYOffset() {
    return delegate.getYOffset();
  }

  @Override
  public View getView() {
    return delegate.getView();
  }

  /**
   * Fix toast's context if needed.
   * ({@link ToastContextWrapper} workaround)
   */
  public static void wrapViewContext(View view) {
    // Lets code that builds its own toast view apply the same patch, still gated on the compat
    // setting.
    if (PluginSettings.inst().mEnableToastCompat.enable()) {
      setViewContext(view, new ToastContextWrapper(view.getContext()));
    }
  }

  private static boolean needsContextFix() {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
        || PluginSettings.inst().mEnableToastFix.enable();
  }

  private static void setViewContext(View view, Context context) {
    if (needsContextFix()) {
      // A failed lookup or set is swallowed and leaves the view's original context. This includes
      // Field.set throwing for a null view.
      try {
        Field mContextField = View.class.getDeclaredField("mContext");
        mContextField.setAccessible(true);
        mContextField.set(view, context);
      } catch (Throwable ignore) {
      }
    }
  }
}
