/*
 * Gson-mapped display strings for currency names and an icon address, each with a built-in default
 * that is kept when the JSON omits the key.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

public class CoinNames {

    @SerializedName("point")
    String point = "音浪";

    @SerializedName("coin")
    String coin = "抖币";

    @SerializedName("short_coin")
    String shortCoin = "抖币";

    @SerializedName("ic_coin")
    String icCoin = "http://cdn.example/images/ic_coin.png";
}
