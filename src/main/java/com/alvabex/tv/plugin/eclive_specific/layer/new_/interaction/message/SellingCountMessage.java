/*
 * Immutable PureLiveOption message carrying one selling count, with equality and hashing based
 * only on that count.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message;

import com.bytedance.android.purelive.api.model.PureLiveOption;

public final class SellingCountMessage extends PureLiveOption {
    private final int sellingCount;

    public final int getSellingCount() {
        return this.sellingCount;
    }

    public SellingCountMessage(int sellingCount) {
        // Passes true to the PureLiveOption constructor, as StockInfoMessage does.
        super(true);
        this.sellingCount = sellingCount;
    }

    @Override
    public String toString() {
        return "SellingCountMessage(sellingCount=" + this.sellingCount + ")";
    }

    @Override
    public int hashCode() {
        // The count itself serves as the hash, so equal counts always give equal hashes, as equals
        // requires.
        return this.sellingCount;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal to itself. Otherwise only another SellingCountMessage with
        // the same count is equal: counts 5 and 5 match, but 5 and 6, or a StockInfoMessage
        // holding 5, do not.
        if (this != other) {
            if (other instanceof SellingCountMessage) {
                SellingCountMessage message = (SellingCountMessage)other;
                if (this.sellingCount == message.sellingCount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
