/*
 * Treats an error code from 100 through 199 inclusive as a render failure, so 150 counts and 200
 * does not; null gives false.
 */
package com.bytedance.sdk.ttlynx.core.monitor;

import kotlin.ranges.IntRange;

public final class LynxErrCodeUtilsKt {
  public static final boolean isRenderFailedCode(Integer num) {
    return (num != null ? new IntRange(100, 199).contains(num.intValue()) : false);
  }
}
