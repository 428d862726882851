/*
 * Gson data holder for a room's cart: item totals, an icon string, an int show flag and a boolean
 * contain flag.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class RoomCart {
    @SerializedName("total")
    public int total;

    @SerializedName("flash_total")
    public int flashTotal;

    @SerializedName("cart_icon")
    public String cartIcon;

    @SerializedName("show_cart")
    public int showCart;

    @SerializedName("contain_cart")
    public boolean containCart;

}
