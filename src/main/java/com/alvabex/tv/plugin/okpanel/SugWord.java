/*
 * A Gson model of one suggested word and its group id; both default to empty strings when the JSON
 * omits them.
 */
package com.alvabex.tv.plugin.okpanel;

import com.google.gson.annotations.SerializedName;

public final class SugWord {
  @SerializedName("group_id")
  private final String groupId;
  private final String word;

  public SugWord() {
    groupId = "";
    word = "";
  }

  public final String getGroupId() {
    return groupId;
  }

  public final String getWord() {
    return word;
  }
}
