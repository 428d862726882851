/*
 * Global debug switches; VERBOSE mirrors DEBUG, which is false.
 */
package com.bytedance.config;

public final class DebugFlags {

  public static final Boolean DEBUG = false;
  public static final Boolean VERBOSE = DEBUG;
}
