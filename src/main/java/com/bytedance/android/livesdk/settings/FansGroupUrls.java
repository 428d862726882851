/*
 * Gson-mapped holder for the fans-group chat list route, defaulting to an in-app sslocal scheme
 * address.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class FansGroupUrls {
        /**
         * The default nests a percent-encoded page address in its url parameter and a second
         * sslocal route in fallback_url, so keep the encoding intact when editing it.
         */
        @SerializedName("live_fans_group_chat_list")
        private String fansGroupChatList = " sslocal://webcast_lynxview?url=https%3A%2F%2Fs3.bytecdn.cn%2Fies%2Flive%2Fwebcast_lynx_douyin%2Fpages%2Ffansclub%2Ffans_group%2Fanchor%2Ftemplate.js&type=popup&gravity=bottom&title=&business_type=fansclub&hide_loading=0&show_error=1&height=5000&web_bg_color=#00000000&fallback_url=sslocal://webcast_webview?url=https%3A%2F%2Fs3.bytecdn.cn%2Fies%2Flive%2Fwebcast_lynx_douyin%2Fh5%2Fpages%2Ffansclub%2Ffans_group%2Fanchor%2Findex.html%3Fweb_bg_color=%2300000000&height=5000&type=popup&gravity=bottom&title=&hide_loading=0&show_error=1&height=5000";
}
