package com.alvabex.tv.plugin.author.view.interact;

/**
 * Follow state interface
 */
public interface FollowStateView {


  /**
   * Refresh follow state
   */
  void refreshFollowState();

  /**
   * Get follow state
   *
   * @return True if already followed
   */
  boolean getIsFollow();

  /**
   * Set new total num
   *
   * @param newTotalNum new number
   */
  void setTotalNum(int newTotalNum);

}
