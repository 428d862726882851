/*
 * Declares the contract for a prize list: replace, append, read, count and clear
 * CommodityCardEntity items, check whether any exist, set an empty-state text, and register a
 * ListDiffer.CurrentListListener.
 */
package com.alvabex.tv.plugin.eclive_specific.adapter;

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity;
import com.alvabex.tv.plugin.eclive_specific.utils.ListDiffer;

import java.util.List;

public interface PrizeList {
    public void setOnPrizeClickListener(ListDiffer.CurrentListListener onPrizeClickListener);

    public void addPrizes (List<CommodityCardEntity> tempList);
    public void setPrizes (List<CommodityCardEntity> tempList);
    public List<CommodityCardEntity> getPrizes();
    public CommodityCardEntity getPrizeAt (int index);
    public int getPrizeCount();
    public void clearPrizes();
    public boolean hasPrizes();

    public void setEmptyText(String text);

    /**
     * Its static setEmptyTextDefault takes the list and a text, but its body is empty, so calling
     * it has no effect.
     */
    final class PrizeListHelper{
        public static void setEmptyTextDefault(PrizeList v,String text){

        }
    }
}
