/*
 * Builds banner text from a VideoInfo2: its tag when both it and the tag are present, otherwise
 * its type, and "0" when the VideoInfo2 itself is null.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner;

import com.alvabex.tv.plugin.player.host.model.VideoInfo2;

public final class BannerTextUtils {
  public static final String getDisplayText(VideoInfo2 videoInfo2) {
    Object text;
    if ((videoInfo2 != null ? videoInfo2.getTag() : null) != null) {
      if (videoInfo2 != null) {
        text = videoInfo2.getTag();
        if (text == null) {
          text = 0;
        }
      } else {
        text = 0;
      }
    } else if (videoInfo2 != null) {
      text = videoInfo2.getType();
    } else {
      text = 0;
    }
    return text.toString();
  }
}
