package com.alvabex.tv.plugin.library.common.widget;

/**
 * A view with a configurable border and corner radius.
 */
public interface ChannelUiTarget {
  /**
   * The default body is empty, so only implementers that override it use the two colors.
   */
  default void setBorderColor(int borderColor, int backgroundColor) {
  }

  void setBorderColor(int borderColor);

  float getGapWidth();

  void setRoundRadius(int roundRadius);
}
