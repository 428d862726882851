/*
 * Gson-mapped texts for random PK matching: title and subtitle pairs for the two wait states, plus
 * three countdown pop tips keyed by remaining time.
 */
package com.bytedance.android.livesdk.settings;

import com.bytedance.android.live.core.utils.ResourceUtils;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.R;

public class PkRandomTexts {

  /**
   * Static and mutable, so Gson skips it by default and any change applies to every instance; 30
   * matches the threshold named in the tip keys.
   */
  public static int defaultWaitSeconds = 30;

  /**
   * Every default is resolved from a string resource when an instance is constructed, including
   * when Gson constructs one, before any JSON value replaces it.
   */
  @SerializedName("except_time_title")
  public String exceptTimeTitle = ResourceUtils.getString(R.string.ttlive_pk_random_title_waiting);
  @SerializedName("except_time_subTitle")
  public String exceptTimeSubTitle = ResourceUtils.getString(R.string.ttlive_pk_random_subtitle_waiting);
  @SerializedName("unexcept_time_title")
  public String unexceptTimeTitle = ResourceUtils.getString(R.string.ttlive_pk_random_title_waited);
  @SerializedName("unexcept_time_subTitle")
  public String unexceptTimeSubTitle = ResourceUtils.getString(R.string.ttlive_pk_random_subtitle_waited);

  @SerializedName("plus_30_second_tips")
  public String plus30SecondTips = ResourceUtils.getString(R.string.ttlive_pk_random_pop_1);
  @SerializedName("less_30_second_tips")
  public String less30SecondTips = ResourceUtils.getString(R.string.ttlive_pk_random_pop_2);
  @SerializedName("zero_second_tips")
  public String zeroSecondTips = ResourceUtils.getString(R.string.ttlive_pk_random_pop_3);
  
}
