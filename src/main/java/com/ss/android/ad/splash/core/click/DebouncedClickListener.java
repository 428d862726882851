/*
 * Forwards a click to onDebouncedClick only when enabled, then drops further clicks until a
 * Runnable posted on the clicked view re-enables them after the delay, which is 500 ms by default.
 */
package com.ss.android.ad.splash.core.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
  private long delayMillis;
  boolean enabled = true;

  public DebouncedClickListener(long delayMillis) {
    this.delayMillis = delayMillis;
  }

  public DebouncedClickListener() {
    this(500);
  }

  @Override
  public void onClick(View v) {
    if (enabled) {
      enabled = false;
      v.postDelayed(new Runnable() {
        @Override
        public void run() {
          enabled = true;
        }
      }, delayMillis);
      onDebouncedClick(v);
    }
  }

  protected abstract void onDebouncedClick(View v);
}
