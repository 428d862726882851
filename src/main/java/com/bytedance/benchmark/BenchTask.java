/*
 * Base benchmark task whose lifecycle methods do nothing and return 0, for subclasses to override.
 * The manager fills config, label, context and savePath after construction. It reads infoMap and
 * errCode when the task reports completion through its listener.
 */
package com.bytedance.benchmark;

import android.content.Context;

import java.util.HashMap;

public class BenchTask {

  public TaskConfig config;
  /**
   * Each entry is copied into the reported result's "info" object on completion.
   */
  protected HashMap<String, String> infoMap = null;
  public String label;
  public String savePath;
  public Context context;
  protected int errCode;
  protected StatusListener listener = null;
  protected ValueSource valueSource = null;
  protected int status;

  public BenchTask(StatusListener listener) {
    infoMap = new HashMap<String, String>();
    this.listener = listener;
    this.status = 0;
  }

  public void setValueSource(ValueSource source) {
    this.valueSource = source;
  }


  public HashMap<String, String> getInfoMap() {
    return this.infoMap;
  }


  public int start() {
    return 0;
  }

  public int resume() {
    return 0;
  }

  public int pause() {
    return 0;
  }

  public int stop() {
    return 0;
  }

  public int getStatus() {
    return 0;
  }

}
