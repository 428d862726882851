/*
 * Base Runnable for the idle dispatcher, carrying a name and an idleSafe flag that chooses between
 * running on the main thread and on the worker thread.
 */
package com.bytedance.idletask;

import android.text.TextUtils;

public abstract class IdleTask implements Runnable {

  private final String name;
  private final boolean idleSafe;

  public IdleTask() {
    this.name = getClass().getName();
    this.idleSafe = true;
  }

  public IdleTask(String name) {
    this(name, true);
  }


  public IdleTask(String name, boolean idleSafe) {
    // A null or empty name falls back to the subclass's class name.
    if (TextUtils.isEmpty(name))
      this.name = getClass().getName();
    else
      this.name = name;

    this.idleSafe = idleSafe;
  }


  public String getName2() {
    return name;
  }

  public boolean isIdleSafe() {
    return idleSafe;
  }



}
