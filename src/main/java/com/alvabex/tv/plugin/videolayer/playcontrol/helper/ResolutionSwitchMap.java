package com.alvabex.tv.plugin.videolayer.playcontrol.helper;

import com.ss.ttvideoengine.Resolution;

/**
 * Maps a {@link Resolution} ordinal to a case index; resolutions not listed stay 0.
 */
public final class ResolutionSwitchMap {

  /**
   * Sized from the enum so every ordinal has a slot; resolutions with no entry below map to 0.
   */
  public static final int[] RESOLUTION_INDEX = new int[Resolution.values().length];

  static {
      RESOLUTION_INDEX[Resolution.ExtremelyHigh.ordinal()] = 1;
      RESOLUTION_INDEX[Resolution.SuperHigh.ordinal()] = 2;
      RESOLUTION_INDEX[Resolution.High.ordinal()] = 3;
      RESOLUTION_INDEX[Resolution.FourK.ordinal()] = 4;
      RESOLUTION_INDEX[Resolution.ExtremelyHighPlus.ordinal()] = 5;
  }

}
