/*
 * Static helpers that read neighbouring items and boundary timestamps from a StreamBean feed list.
 * Each helper returns null or 0 instead of throwing when the list is null or empty, or when the
 * index is out of range. The two behot-time getters feed getPagingBehotTime, which picks the last
 * item's value or 0 depending on the refresh type.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import android.support.v4.util.Pair;

import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public class FeedListUtils {
  public static Pair<Integer, StreamBean> findPreviousItem(int position, List<StreamBean> itemList) {
    if (itemList != null && itemList.size() > 0) {
      // A position past the end is clamped to the last index before stepping back, so with 5 items
      // position 9 becomes 4 and the previous item is index 3.
      if (position >= itemList.size()) {
        position = itemList.size() - 1;
      }

      // The pre-decrement also changes the parameter; position 0 gives -1, which fails the range
      // check and returns null.
      int previousPosition = --position;
      if (previousPosition >= 0 && previousPosition < itemList.size()) {
        return new Pair<>(previousPosition, itemList.get(previousPosition));
      }
    }

    return null;
  }

  public static Pair<Integer, StreamBean> findNextItem(int position, List<StreamBean> itemList) {
    if (itemList != null && itemList.size() > 0) {
      // Position -1 gives index 0, so the first item is returned; the last position gives size and
      // returns null.
      int nextPosition = position + 1;
      if (nextPosition >= 0 && nextPosition < itemList.size()) {
        return new Pair<>(nextPosition, itemList.get(nextPosition));
      }
    }
    return null;
  }

  public static StreamBean getItemAt(int position, List<StreamBean> itemList) {
    if (itemList != null && itemList.size() > 0) {
      if (position >= 0 && position < itemList.size()) {
        return itemList.get(position);
      }
    }

    return null;
  }

  public static long getFirstBehotTime(List<StreamBean> itemList) {
    return itemList != null && itemList.size() > 0 ? itemList.get(0).getBehot_time() : 0L;
  }

  public static long getLastBehotTime(List<StreamBean> itemList) {
    return itemList != null && itemList.size() > 0 ? itemList.get(itemList.size() - 1).getBehot_time() : 0L;
  }

  public static long getPagingBehotTime(int refreshType, List<StreamBean> itemList) {
    // Returns 0 for the three refresh ordinals and the last item's behot time for any other type.
    return refreshType != RefreshType.refreshOrdinal && refreshType != RefreshType.forceRefreshOrdinal && refreshType != RefreshType.refreshClickOrdinal ? getLastBehotTime(itemList) : 0L;
  }

}
