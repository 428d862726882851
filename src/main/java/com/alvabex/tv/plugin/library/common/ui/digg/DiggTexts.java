/*
 * Supplies fixed label strings and a selector drawable id for the like control, and chooses
 * between the liked and not-liked labels from a boolean; nothing holds state, so every call is
 * independent.
 */
package com.alvabex.tv.plugin.library.common.ui.digg;

import com.alvabex.tv.plugin.R;

public class DiggTexts {
  private static final int activeIconRes = R.drawable.icon_digg_active;
  private static final int selectorDiggRes = R.drawable.selector_digg;

  public static String getLikeWord() {
    return "赞";
  }

  public static String getEmptyDiggHint() {
    return "你还没有赞过任何内容";
  }

  public static int getSelectorRes() {
    return selectorDiggRes;
  }

  public static String getDiggedText() {
    return "已点赞";
  }

  public static String getDiggText() {
    return "点赞";
  }

  /**
   * Returns getDiggedText() for true and getDiggText() for false, so callers can pass the current
   * like state straight through.
   */
  public static String getDiggStateText(boolean digged) {
    String text;
    if (digged) {
      text = getDiggedText();
    } else {
      text = getDiggText();
    }
    return text;
  }
}
