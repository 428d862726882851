/*
 * Holds three display strings read from settings JSON through Gson under the snake_case keys
 * shown; the no-argument constructor seeds defaults that remain for any key the JSON omits.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class AudienceListTitles {

    public AudienceListTitles() {
        this.liveAudienceListTitle = "在线观众";
        this.liveAudienceListHeaderTitle = "观众信息";
        // The number in this default text is only text; nothing here limits how many viewers are
        // shown.
        this.liveAudienceListFooterTitle = "最多显示200名观众哦";
    }

    @SerializedName("live_audience_list_title")
    public String liveAudienceListTitle;

    @SerializedName("live_audience_list_header_title")
    public String liveAudienceListHeaderTitle;

    @SerializedName("live_audience_list_footer_title")
    public String liveAudienceListFooterTitle;
}
