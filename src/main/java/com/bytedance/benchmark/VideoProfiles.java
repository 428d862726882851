/*
 * Names of resolution and codec combinations for video profiles.
 */
package com.bytedance.benchmark;

public class VideoProfiles {

  public static final String profileNames[] = {"720p-avc", "1080p-avc", "720p-hevc",
      "1080p-hevc",
      "4k-avc", "4k-hevc", "8k-hevc"};
}
