/*
 * Shows purchasable commodities as focusable cards. setCommodities copies the data into the
 * adapter's own list and refreshes it. The base adapter then calls the count, create and bind
 * hooks, which size each card by layoutStyle and fill it through CommodityViewHolder.bind. A card
 * reports its commodity to the CommodityClickListener when it gains focus, not on a click, and
 * switches between a gradient-text normal look and a solid-colour focused look.
 */
package com.alvabex.tv.plugin.vip.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.log.FontCache;
import com.alvabex.tv.plugin.library.common.widget.LinearGradientTextView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.vip.checkout.VipDrawables;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品的Adapter
 */
public class CommodityAdapter extends AbsHeaderFooterAdapter {

    /**
     * Called each time a card's container gains focus, so moving focus onto a card is enough to
     * trigger it.
     */
    public interface CommodityClickListener {
        void onCommodityClick(Commodity commodity);
    }

    /**
     * Colours are resolved once per adapter. The start/end pair draws the normal gradient text and
     * label, purchaseTextColor is the flat text colour of a focused card, and
     * purchaseTextColorAlpha70 colours a focused card's bottom text.
     */
    int gradientStartColor = ResourcesKt.getResColor(R.color.vip_tv_gradient_start_color);
    int gradientEndColor = ResourcesKt.getResColor(R.color.vip_tv_gradient_end_color);
    int purchaseTextColor = ResourcesKt.getResColor(R.color.vip_purchase_btn_text_color);
    int purchaseTextColorAlpha70 = ResourcesKt.getResColor(R.color.vip_purchase_btn_text_color_70);
    com.alvabex.tv.plugin.vip.adapter.CommodityAdapter.CommodityClickListener clickListener;
    /**
     * Stays null until the first non-empty setCommodities; the count methods and bind treat null
     * as an empty list.
     */
    private ArrayList<Commodity> commodities;
    /**
     * A value of 1 gives 86dp cards; any other value gives 74dp cards.
     */
    private int layoutStyle;

    public CommodityAdapter(Context context, com.alvabex.tv.plugin.vip.adapter.CommodityAdapter.CommodityClickListener commodityClickListener, int layoutStyle) {
        super(context);
        this.clickListener = commodityClickListener;
        this.layoutStyle = layoutStyle;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int position) {
        return createCommodityViewHolder(parent, position);
    }


    /**
     * Only the height is overridden. For example, style 1 gives dp2px(86), while style 0 or 2
     * gives dp2px(74). The position argument is not used.
     */
    protected CommodityViewHolder createCommodityViewHolder(ViewGroup parent, int position) {
        CommodityViewHolder viewHolder = new CommodityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_commodity_item, parent, false));
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        if (this.layoutStyle == 1) {
            layoutParams.height = VUIUtils.dp2px(86);
        } else {
            layoutParams.height = VUIUtils.dp2px(74);
        }
        viewHolder.itemView.setLayoutParams(layoutParams);
        return viewHolder;
    }


    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommodityViewHolder((CommodityViewHolder) holder, position);
    }

    /**
     * Positions past the list and null entries leave the holder unbound. The bottom margin is set
     * on every bind because recycled holders move between positions: the last card gets 0 and
     * every other card gets an 18dp gap.
     */
    protected void bindCommodityViewHolder(CommodityViewHolder holder, int position) {
        if (commodities != null && position < commodities.size()) {
            Commodity commodity = commodities.get(position);
            if (commodity == null) {
                return;
            } else {
                if (position == commodities.size() - 1) {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
                } else {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = VUIUtils.dp2px(18);
                }
                holder.bind(commodity);
            }
        }
    }

    @Override protected int getGeneralItemCount() {
        if (commodities == null) {
            return 0;
        }
        return commodities.size();
    }

    /**
     * All rows share one view type, so any holder can be recycled for any commodity.
     */
    @Override protected int getGeneralItemType(int position) {
        return 0;
    }

    @Override protected int getGeneralSpanSize(int position) {
        return 1;
    }

    /**
     * A null or empty list is ignored and the current cards stay. Otherwise the elements replace
     * those in the adapter's own list, so later additions or removals in the caller's list are not
     * seen, and the whole list is redrawn.
     */
    public void setCommodities(ArrayList<Commodity> commodities) {
        if (commodities != null && !CollectionUtils2.isEmpty(commodities)) {
            if (this.commodities == null) {
                this.commodities = new ArrayList<>();
            }
            this.commodities.clear();
            this.commodities.addAll(commodities);
            notifyDataSetChanged();
        }
    }

    public int getCommodityCount() {
        if (commodities != null) {
            return commodities.size();
        }
        return 0;
    }

    /**
     * Holds one card's views and the commodity last bound to it. The focus listener reads that
     * field when it fires, so it acts on the current commodity even after recycling.
     */
    protected final class CommodityViewHolder extends RecyclerView.ViewHolder {

        private ShadowRelativeLayout container;
        private LinearGradientTextView nameView;
        private TextView descView;
        private LinearGradientTextView priceView;
        private LinearGradientTextView recommendView;
        private ImageView priceTagView;
        private TextView originalPriceView;
        private ImageView arrowView;
        private View itemBgView;
        private Typeface priceTypeface = FontCache.loadTypeface(getContext(), "byte_number_bold.ttf");
        private View labelLayout;

        Commodity commodity;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_commodity);

            container.mDrawBorderWithGap = true;
            // The gap is given in dp and converted to pixels once.
            container.mDrawBoarderGap = VUIUtils.dp2px(57.5f);
            container.setBorderWidth(0);

            nameView = itemView.findViewById(R.id.tv_commodity_name);
            descView = itemView.findViewById(R.id.tv_commodity_desc);
            priceView = itemView.findViewById(R.id.tv_commodity_price);
            recommendView = itemView.findViewById(R.id.tv_commodity_recommend_icon);
            priceTagView = itemView.findViewById(R.id.tv_price_tag);
            labelLayout = itemView.findViewById(R.id.layout_commodity_label);
            originalPriceView = itemView.findViewById(R.id.tv_commodity_original_price);
            arrowView = itemView.findViewById(R.id.icon_arraw);
            itemBgView = itemView.findViewById(R.id.item_bg);
            itemBgView.setBackground(VipDrawables.createCornerBackground());
            UIUtils.setViewVisibility(arrowView, View.GONE);

            priceView.setTypeface(priceTypeface);
        }

        /**
         * Every visibility, paint flag and layout rule is set in both branches because the holder
         * may still carry state from a previously bound commodity.
         */
        public void bind(Commodity commodity) {
            if (commodity == null) {
                return;
            }
            this.commodity = commodity;
            nameView.setText(commodity.getName());
            descView.setText(commodity.getDesc());

            // 价格以分为单位，整数价格不显示小数
            float price = commodity.getOriginPrice() / 100f;
            // temp is the whole part of the price. When there is no fraction, only the integer is
            // shown: 1800 gives 18.0, shown as "18".
            int temp = (int) price;
            if (price - temp == 0) {
                priceView.setText(temp + "");
            } else {
                // Fractional prices below 1 keep two decimals and others keep one. For example, 50
                // gives 0.5, shown as "0.50", and 1990 gives 19.9, shown as "19.9".
                DecimalFormat decimalFormat;
                if (price < 1) {
                    decimalFormat = new DecimalFormat("0.00");
                } else {
                    decimalFormat = new DecimalFormat("0.0");
                }
                String priceStr = decimalFormat.format(price);
                priceView.setText(priceStr);
            }

            // With no bottom text the price aligns to the parent's right edge. Otherwise
            // ALIGN_PARENT_RIGHT is removed and the price is placed left of the original-price
            // view.
            RelativeLayout.LayoutParams priceViewParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            if (TextUtils.isEmpty(commodity.getBottomText())) {
                UIUtils.setViewVisibility(originalPriceView, View.GONE);
                priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                // setFlags replaces all flags, so a strike-through left from an earlier commodity
                // is cleared when getDeleteLine is false.
                if (commodity.getDeleteLine()) {
                    originalPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originalPriceView.getPaint().setFlags(0);
                }
                UIUtils.setViewVisibility(originalPriceView, View.VISIBLE);
                originalPriceView.setText(commodity.getBottomText());
                priceViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                priceViewParams.addRule(RelativeLayout.LEFT_OF, originalPriceView.getId());
            }

            // A non-empty label shows the label area with bold gradient text. Otherwise the area
            // is hidden and bold is reset for the next reuse.
            if (!TextUtils.isEmpty(this.commodity.getLabel())) {
                UIUtils.setViewVisibility(labelLayout, View.VISIBLE);
                recommendView.setText(commodity.getLabel());
                recommendView.setTextBold(true);
                recommendView.applyGradient(gradientStartColor, gradientEndColor, true);
                UIUtils.setViewVisibility(recommendView, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(labelLayout, View.GONE);
                recommendView.setTextBold(false);
                UIUtils.setViewVisibility(recommendView, View.GONE);
            }
            // Both start hidden; refreshFocusState shows them again if the card already has focus.
            UIUtils.setViewVisibility(arrowView, View.GONE);
            UIUtils.setViewVisibility(descView, View.GONE);

            // A rebound card can already hold focus, and the listener below only fires on the next
            // focus change, so the style is applied here directly.
            refreshFocusState();

            // Replaced on every bind, so each card has one listener. Gaining focus restyles the
            // card and reports the commodity; losing focus only restyles it.
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    applyFocusState(hasFocus);

                    if (hasFocus) {
                        if (clickListener != null) {
                            clickListener.onCommodityClick(CommodityViewHolder.this.commodity);
                        }
                    }
                }
            });
        }

        /**
         * Passing true delegates to applyFocusedStyle. Passing false restores the normal
         * background, price tag and gradient text, hides the arrow and description, and un-bolds
         * the name.
         */
        void applyFocusState(boolean hasFocus) {
            if(hasFocus){
                applyFocusedStyle();
            }else{
                // 变为未选中状态
                itemBgView.setBackground(VipDrawables.createCornerBackground());
                priceTagView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_price_tag_normal));

                UIUtils.setViewVisibility(arrowView, View.GONE);
                UIUtils.setViewVisibility(descView, View.GONE);

                nameView.setTextBold(false);
                nameView.applyGradient(gradientStartColor, gradientEndColor, true);
                priceView.applyGradient(gradientStartColor, gradientEndColor, true);
                originalPriceView.setTextColor(ResourcesKt.getResColor(R.color.white_70));
            }
        }

        /**
         * Reads commodity, so bind must have run first. The description is shown only when it has
         * text, while the arrow is always shown.
         */
        private void applyFocusedStyle() {
            itemBgView.setBackground(VipDrawables.createRoundedFocusDrawable());

            nameView.setTextBold(true);
            nameView.applyGradient(purchaseTextColor, purchaseTextColor, true);
            priceView.applyGradient(purchaseTextColor, purchaseTextColor, true);
            originalPriceView.setTextColor(purchaseTextColorAlpha70);
            priceTagView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_price_tag_select));

            if(!TextUtils.isEmpty(commodity.getDesc())){
                UIUtils.setViewVisibility(descView, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(descView, View.GONE);
            }
            UIUtils.setViewVisibility(arrowView, View.VISIBLE);
        }

        /**
         * Applies the style matching itemView's current focus. The unfocused branch leaves the
         * name's bold setting as it is.
         */
        private void refreshFocusState() {
            if (itemView.hasFocus()) {
                applyFocusedStyle();
                UIUtils.setViewVisibility(arrowView, View.VISIBLE);
            } else {
                // 变为未选中状态
                itemBgView.setBackground(VipDrawables.createCornerBackground());
                priceTagView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_price_tag_normal));

                UIUtils.setViewVisibility(arrowView, View.GONE);
                UIUtils.setViewVisibility(descView, View.GONE);

                nameView.applyGradient(gradientStartColor, gradientEndColor, true);
                priceView.applyGradient(gradientStartColor, gradientEndColor, true);
                originalPriceView.setTextColor(ResourcesKt.getResColor(R.color.white_70));
            }
        }
    }
}
