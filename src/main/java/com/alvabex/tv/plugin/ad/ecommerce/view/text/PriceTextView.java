/*
 * Draws a price as a row of text runs on the view's own canvas rather than through TextView text.
 * The runs are an optional label, the currency symbol, the integer and decimal parts, an optional
 * range suffix and an optional sale count. setText(FeedAdInfoBean) clears the stored runs, then
 * chooses the price and its label or suffix, rounds the price to cents and stores both parts.
 * onDraw then lays out every non-empty run from left to right, each with its own size, typeface
 * and color. The fluent setters write the same fields, and a value set through them shows at the
 * next onDraw.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;

public class PriceTextView extends AppCompatTextView {

    /**
     * Loaded from the app assets in each constructor; onDraw uses it for the currency symbol,
     * integer and decimal runs only.
     */
    private final Typeface numberTypeface;
    /**
     * clearPriceTexts puts this default back, and onDraw draws only its first character.
     */
    private String currencySymbol = "¥";

    private String priceLabel;
    private String priceInteger;
    private String priceDecimal;
    private String priceRangePrefix;
    private String saleCountText;

    /**
     * These initializers read static constants declared at the end of the class; static fields are
     * set when the class loads, before any instance exists, so the order in the file does not
     * matter.
     */
    private float labelTextSize = smallSize;
    private float currencyTextSize = mediumSize;
    private float priceTextSize = bigSize;
    private float decimalTextSize = smallSize;
    private float prefixTextSize = smallSize;
    private float saleCountTextSize = smallSize;

    /**
     * priceColor covers only the label; currencyColor stays on the paint for the currency,
     * integer, decimal and range runs until the sale count switches to saleCountColor.
     */
    private int priceColor = presentPriceColorId;
    private int currencyColor = presentPriceColorId;
    private int saleCountColor = infoTextColorId;

    public PriceTextView(Context context) {
        super(context);
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/byte_number_bold.ttf");
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/byte_number_bold.ttf");
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/byte_number_bold.ttf");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so text set through the normal TextView setText is not
        // drawn; only the stored runs appear.
        final TextPaint paint = getPaint();
        // Every run is placed against the view's own baseline, and gap (the descent at the view's
        // own text size and typeface) shifts them all down by the same amount. That size and
        // typeface are put back on the paint at the end, so every draw takes the same gap.
        int baseLine = getBaseline();
        float x = 0;
        final float textSize = paint.getTextSize();
        final Typeface typeface = paint.getTypeface();
        // Read before any run changes the paint, so it is the descent at the view's own size and
        // typeface.
        float gap = paint.descent();

        paint.setColor(priceColor);
        // 1. price label
        if (!TextUtils.isEmpty(priceLabel)) {
            paint.setTextSize(labelTextSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // The label is raised by half of its own descent, so the small text sits slightly
            // above the price digits' baseline.
            canvas.drawText(priceLabel, 0, priceLabel.length(), x, baseLine - paint.descent() / 2 + gap, paint);
            // Each run moves x by its measured width, and the label adds labelGap (2dp) before the
            // symbol.
            x += paint.measureText(priceLabel) + labelGap;
        }

        paint.setColor(currencyColor);
        // 2. currency symbol
        if (!TextUtils.isEmpty(currencySymbol)) {
            paint.setTextSize(currencyTextSize);
            paint.setTypeface(numberTypeface);
            canvas.drawText(currencySymbol, 0, 1, x, baseLine + gap, paint);
            x += paint.measureText(currencySymbol) + currencyGap;
        }

        // 3. integer part
        if (!TextUtils.isEmpty(priceInteger)) {
            paint.setTextSize(priceTextSize);
            paint.setTypeface(numberTypeface);
            canvas.drawText(priceInteger, 0, priceInteger.length(), x, baseLine + gap, paint);
            x += paint.measureText(priceInteger);
        }

        // 4. decimal part
        if (!TextUtils.isEmpty(priceDecimal)) {
            paint.setTextSize(decimalTextSize);
            paint.setTypeface(numberTypeface);
            canvas.drawText(priceDecimal, 0, priceDecimal.length(), x, baseLine + gap, paint);
            x += paint.measureText(priceDecimal);
        }

        // 5. range mark after the price, e.g. ￥4.4起
        if (!TextUtils.isEmpty(priceRangePrefix)) {
            // A fixed 4dp space separates the range suffix from the decimal part.
            x += VUIUtils.dp2px(4.0F);
            paint.setTextSize(prefixTextSize);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(priceRangePrefix, 0, priceRangePrefix.length(), x, baseLine - paint.descent() / 2 + gap, paint);
            x += paint.measureText(priceRangePrefix);
        }

        paint.setColor(saleCountColor);
        // 6. sale count
        if (!TextUtils.isEmpty(saleCountText)) {
            // The sale count starts saleCountMargin (7dp) after the last run drawn before it.
            x += saleCountMargin;
            paint.setTextSize(saleCountTextSize);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(saleCountText, 0, saleCountText.length(), x, baseLine - paint.descent() / 2 + gap, paint);
        }
        // Restoring size and typeface keeps the shared paint as TextView measuring and the next
        // draw expect.
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
    }

    /**
     * Each setter returns this so calls can be chained, as setText does when it sets the integer
     * and decimal parts.
     */
    public PriceTextView setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
        return this;
    }

    public PriceTextView setPriceInteger(String priceInteger) {
        this.priceInteger = priceInteger;
        return this;
    }

    public PriceTextView setPriceDecimal(String priceDecimal) {
        this.priceDecimal = priceDecimal;
        return this;
    }

    public PriceTextView setPriceRangePrefix(String priceRangePrefix) {
        this.priceRangePrefix = priceRangePrefix;
        return this;
    }

    public PriceTextView setSaleCountText(String saleCountText) {
        this.saleCountText = saleCountText;
        return this;
    }

    /**
     * Overloads TextView.setText with a bean that must not be null. If either SKU price is 0 or
     * both are equal, one price is shown with a label: the coupon price when it is above 0, else
     * the discount price. Otherwise the minimum SKU price is shown with a range suffix and no
     * label; for example min 2.22 and max 5.00 show 2.22 followed by the suffix.
     */
    public void setText(FeedAdInfoBean feedAdInfoBean) {
        // Clearing first stops runs from an earlier bean from staying, such as a label when this
        // bean only sets the range suffix.
        clearPriceTexts();

        double originPrice;
        if (feedAdInfoBean.getSkuMinPrice() == 0 || feedAdInfoBean.getSkuMaxPrice() == 0 || feedAdInfoBean.getSkuMinPrice() == feedAdInfoBean.getSkuMaxPrice()) {
            if (feedAdInfoBean.getCouponPrice() > 0){
                originPrice = feedAdInfoBean.getCouponPrice();
                PriceTextView.this.setPriceLabel("券后价");// ￥2.33
            } else {
                originPrice = feedAdInfoBean.getDiscountPrice();
                PriceTextView.this.setPriceLabel("活动价"); // ￥2.22
            }
        } else {
            originPrice = feedAdInfoBean.getSkuMinPrice();
            PriceTextView.this.setPriceRangePrefix("起"); // ￥2.22起
        }
        // Rounds to the nearest cent, so float error cannot lose a cent. For example, 2.33 *
        // 100.0 gives 232.99999999999997, which becomes 233.
        long cents = Math.round(originPrice * 100.0);

        // Both parts come from the same rounded cent count, so they always describe one value.
        PriceTextView.this.setPriceInteger(CommodityCardConfig.formatYuan(cents)).setPriceDecimal(CommodityCardConfig.formatDecimal(cents));
        // A count of 0 or less leaves saleCountText null, so onDraw skips that run and its margin.
        if (feedAdInfoBean.getSaleCount() > 0)
            setSaleCountText(String.format("已售%s件", NumberFormatUtils.formatCount(feedAdInfoBean.getSaleCount())));
    }


    private void clearPriceTexts() {
        priceLabel = null;
        currencySymbol = "¥";
        priceInteger = null;
        priceDecimal = null;
        priceRangePrefix = null;
        saleCountText = null;
    }

    // 价格字体大小
    private static final float bigSize = VUIUtils.dp2px(24.0F); // 优惠价格大字大小
    private static final float smallSize = VUIUtils.dp2px(12.0F); // 优惠价格文案、已售文案、优惠价格小数点、小数位大小
    private static final float mediumSize = VUIUtils.dp2px(16.0F); // 优惠价格货币符号大小


    // 文本分隔
    private static final float labelGap = VUIUtils.dp2px(2.0F); // 优惠文案与优惠价格的分隔
    private static final float currencyGap = VUIUtils.dp2px(1.0F); // 货币符号和优惠价格的分隔
    private static final float saleCountMargin = VUIUtils.dp2px(7.0F); // 优惠价格与已售的分隔


    // textColor
    private static final int presentPriceColorId = ResourcesKt.getResColor(R.color.color_present_price);
    private static final int infoTextColorId = ResourcesKt.getResColor(R.color.commodity_ad_card_info_text_color);

}
