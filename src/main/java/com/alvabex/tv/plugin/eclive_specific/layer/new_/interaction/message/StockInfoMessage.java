/*
 * Immutable PureLiveOption message carrying one stock number, compared and hashed by that number
 * alone.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message;

import com.bytedance.android.purelive.api.model.PureLiveOption;

public final class StockInfoMessage extends PureLiveOption{
    private final int stock;

    public final int getStock() {
        return stock;
    }

    public StockInfoMessage(int stock) {
        super(true);
        this.stock = stock;
    }

    @Override
    public String toString() {
        return "StockInfoMessage(stock=" + this.stock + ")";
    }

    @Override
    public int hashCode() {
        // Using the stock value directly as the hash keeps it consistent with equals.
        return this.stock;
    }

    @Override
    public boolean equals(Object other) {
        // Only another StockInfoMessage with the same stock is equal, so stock 3 matches stock 3
        // but not a SellingCountMessage with count 3.
        if (this != other) {
            if (other instanceof StockInfoMessage) {
                StockInfoMessage message = (StockInfoMessage)other;
                if (this.stock == message.stock) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
