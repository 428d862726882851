/*
 * Task names, indexed by task type when results are reported.
 */
package com.bytedance.benchmark;

public class BenchNames {
  public static String taskNames[] = {"hwInfo", "ioBandwidth", "vdecAvc", "vdecHevc",
      "mcAsync","hdr"};
}
