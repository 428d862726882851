/*
 * Describes one benchmark task by type plus an optional map of resource keys to URLs. copy clones
 * the object and gives the clone its own urls map.
 */
package com.bytedance.benchmark;

import java.util.HashMap;

public class TaskConfig implements Cloneable {

  /* test types*/
  public int type;
  public HashMap<String, String> urls = null;
  public TaskConfig(){

  }

  /**
   * deep copy
   */
  @Override
  public Object clone() {
    return copy();
  }

  public TaskConfig copy() {
    TaskConfig config = null;
    try {
      config = (TaskConfig) super.clone();
      if (this.urls != null) {
        // Cloning the map shares its strings, but removing entries from a task's copy leaves the
        // caller's config untouched.
        config.urls = (HashMap<String, String>) this.urls.clone();
      }
      else {
        config.urls = null;
      }
    } catch (final CloneNotSupportedException e) {
      return null;
    }
    return config;
  }
}
