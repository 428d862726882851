/*
 * Gson-mapped stock figures holding a sales volume and a left stock count, both 0 when their keys
 * are absent.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;

public final class StockInfo {
    @SerializedName("sales_volume")
    private int salesVolume;
    @SerializedName("left_stock")
    private int leftStock;

    public final int getLeftStock() {
        return leftStock;
    }

    public final int getSalesVolume() {
        return salesVolume;
    }
}
