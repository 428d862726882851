package com.alvabex.tv.plugin.library.common.widget;

/**
 * A button that can show a description text.
 */
public interface ActionButton {
  boolean isActivated();

  void setActivated(boolean activated);

  void setDescString(CharSequence title);

  /**
   * Hides the text set through setDescString.
   */
  default void hideDesc() {
    DescribedButtonHelper.hideDesc(this);
  }

  /** Plays the button's click animation; plain buttons have none. */
  default void playAnimation() {
  }

  final class DescribedButtonHelper {

    public static void hideDesc(ActionButton button){
    }

    public static void hideDescWithFlag(ActionButton button, int flag){

    }
  }
}
