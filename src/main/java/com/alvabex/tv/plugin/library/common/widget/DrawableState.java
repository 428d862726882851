/*
 * Holds a drawable and a boolean flag. Both are set once in the constructor, kept in final fields
 * and read back through the getters.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.graphics.drawable.Drawable;

/**
 * A drawable paired with a boolean flag.
 */
public final class DrawableState {
  private final Drawable drawable;

  private final boolean enabled;

  public DrawableState(Drawable drawable, boolean enabled) {
    this.drawable = drawable;
    this.enabled = enabled;
  }

  public final Drawable getDrawable() {
    return this.drawable;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }
}
