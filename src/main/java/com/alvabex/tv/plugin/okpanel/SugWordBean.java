/*
 * A Gson model of the suggest-word response; message defaults to empty, while sugWordList stays
 * null when suggest_word_list is absent, so callers must check it.
 */
package com.alvabex.tv.plugin.okpanel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SugWordBean {
  private final String message;
  @SerializedName("suggest_word_list")
  private List<SugWord> sugWordList;

  public SugWordBean() {
    message = "";
  }

  public final String getMessage() {
    return message;
  }

  public final List<SugWord> getSugWordList() {
    return sugWordList;
  }
}
