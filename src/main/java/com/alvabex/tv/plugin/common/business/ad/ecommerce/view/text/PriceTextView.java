/*
 * Draws an ad card's price line by hand: an optional label, the currency symbol, the integer and
 * decimal parts of the price, an optional range suffix and a sales count, placed left to right in
 * one pass. setText(FeedAdInfoBean) clears the previous parts, chooses which price and label to
 * show, and formats the sales count; the chained setters can also fill parts directly. Each part
 * has its own size, typeface and color, and empty parts take no horizontal space. Neither the
 * setters nor setText call invalidate or requestLayout.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.utility.log.FontCache;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class PriceTextView extends AppCompatTextView {

    /**
     * Pixel sizes are computed once, when the class loads.
     */
    private static final float LARGE_TEXT_SIZE = VUIUtils.dp2px(24f);
    private static final float SMALL_TEXT_SIZE = VUIUtils.dp2px(12f);
    private static final float MEDIUM_TEXT_SIZE = VUIUtils.dp2px(16f);

    private static final float LABEL_SPACING = VUIUtils.dp2px(2f);

    private static final float CURRENCY_GAP = VUIUtils.dp2px(1f);
    private static final float SALE_COUNT_GAP = VUIUtils.dp2px(7f);

    /**
     * Colors are resolved once and shared by every instance.
     */
    private static final int PRESENT_PRICE_COLOR = ResourcesKt.getResColor(R.color.color_present_price);
    private static final int INFO_TEXT_COLOR = ResourcesKt.getResColor(R.color.commodity_ad_card_info_text_color);

    /**
     * Loaded once per instance and used for the currency symbol and the price digits.
     */
    private final Typeface mNumberTypeface = FontCache.loadTypeface(getContext(), "byte_number_bold.ttf");

    private String mPriceLabel;

    private String mCurrencySymbol = "¥";

    private String mPriceInteger;

    private String mPriceDecimal;

    private String mRangePrefix;

    private String mSaleCount;

    private float mLabelTextSize = SMALL_TEXT_SIZE;
    private float mCurrencyTextSize = MEDIUM_TEXT_SIZE;
    private float mPriceIntegerTextSize = LARGE_TEXT_SIZE;
    /**
     * Initializers run in order, so the decimal, range and sale count sizes all equal the 12dp
     * label size.
     */
    private float mPriceDecimalTextSize = mLabelTextSize;
    private float mRangeTextSize = mPriceDecimalTextSize;
    private float mSaleCountTextSize = mRangeTextSize;

    private int mLabelColor = PRESENT_PRICE_COLOR;
    /**
     * Starts equal to the label color.
     */
    private int mCurrencyColor = mLabelColor;
    private int mSaleCountColor = INFO_TEXT_COLOR;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the view's own paint, so the size and typeface set below are put back at the end,
        // and every draw takes the same descent. super.onDraw is not called, so the TextView's own
        // text is never drawn.
        TextPaint paint = getPaint();
        // Every part is drawn relative to this same baseline.
        int baseline = getBaseline();
        final float textSize = paint.getTextSize();
        final Typeface typeface = paint.getTypeface();
        // Read before any text size change in this pass, at the view's own size and typeface.
        float descent = paint.descent();

        // Grows by each drawn part's measured width plus its gap, so a skipped part leaves no
        // space.
        float xOffset = 0;
        paint.setColor(mLabelColor);
        if (!TextUtils.isEmpty(mPriceLabel)) {
            paint.setTextSize(mLabelTextSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Smaller text sits at the baseline plus the view's descent, minus half its own
            // descent: with a view descent of 6px and a label descent of 3px, y = baseline + 4.5.
            canvas.drawText(mPriceLabel, 0, mPriceLabel.length(), xOffset, baseline - (paint.descent() / 2) + descent, paint);
            xOffset += paint.measureText(mPriceLabel) + LABEL_SPACING;
        }

        // Set outside the check, so the price digits and the range suffix use this color even when
        // the symbol is empty.
        paint.setColor(mCurrencyColor);
        if (!TextUtils.isEmpty(mCurrencySymbol)) {
            paint.setTextSize(mCurrencyTextSize);
            paint.setTypeface(mNumberTypeface);
            // Only the first character is drawn, while the advance below measures the whole symbol
            // string.
            canvas.drawText(mCurrencySymbol, 0, 1, xOffset, baseline + descent, paint);
            xOffset += paint.measureText(mCurrencySymbol) + CURRENCY_GAP;
        }

        if (!TextUtils.isEmpty(mPriceInteger)) {
            paint.setTextSize(mPriceIntegerTextSize);
            paint.setTypeface(mNumberTypeface);
            canvas.drawText(mPriceInteger, 0, mPriceInteger.length(), xOffset, baseline + descent, paint);
            // The decimal part follows directly, with no gap.
            xOffset += paint.measureText(mPriceInteger);
        }

        if (!TextUtils.isEmpty(mPriceDecimal)) {
            paint.setTextSize(mPriceDecimalTextSize);
            paint.setTypeface(mNumberTypeface);
            canvas.drawText(mPriceDecimal, 0, mPriceDecimal.length(), xOffset, baseline + descent, paint);
            xOffset += paint.measureText(mPriceDecimal);
        }

        if (!TextUtils.isEmpty(mRangePrefix)) {
            // A 4dp gap separates the range suffix from the price.
            xOffset += VUIUtils.dp2px(4f);
            paint.setTextSize(mRangeTextSize);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(mRangePrefix, 0, mRangePrefix.length(), xOffset, baseline - (paint.descent() / 2) + descent, paint);
            xOffset += paint.measureText(mRangePrefix);
        }


        // Only the sales count uses this color.
        paint.setColor(mSaleCountColor);
        if (!TextUtils.isEmpty(mSaleCount)) {
            xOffset += SALE_COUNT_GAP;
            paint.setTextSize(mSaleCountTextSize);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(mSaleCount, 0, mSaleCount.length(), xOffset, baseline - (paint.descent() / 2) + descent, paint);
        }
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
    }

    /**
     * The setters store the value and return this, so calls can be chained.
     */
    public PriceTextView setPriceLabel(String priceLabel) {
        mPriceLabel = priceLabel;
        return this;
    }

    public PriceTextView setPriceInteger(String priceInteger) {
        mPriceInteger = priceInteger;
        return this;
    }

    public PriceTextView setPriceDecimal(String priceDecimal) {
        mPriceDecimal = priceDecimal;
        return this;
    }

    public PriceTextView setRangePrefix(String rangePrefix) {
        mRangePrefix = rangePrefix;
        return this;
    }

    public PriceTextView setSaleCount(String saleCount) {
        mSaleCount = saleCount;
        return this;
    }

    /**
     * feedAdInfoBean must not be null, since its getters are called without a check.
     */
    public void setText(FeedAdInfoBean feedAdInfoBean) {
        resetFields();

        double price;
        // A range shows when both min and max are nonzero and differ: min 9.9 and max 19.9 shows
        // 9.9 with suffix "起" and no label. Otherwise a positive coupon price gets "券后价", and in
        // every other case the discount price gets "活动价", even when it is 0.
        if (feedAdInfoBean.getSkuMinPrice() != 0 && feedAdInfoBean.getSkuMaxPrice() != 0 && feedAdInfoBean.getSkuMinPrice() != feedAdInfoBean.getSkuMaxPrice()) {
            price = feedAdInfoBean.getSkuMinPrice();
            setRangePrefix("起");
        } else if (feedAdInfoBean.getCouponPrice() > 0) {
            price = feedAdInfoBean.getCouponPrice();
            setPriceLabel("券后价");
        } else {
            price = feedAdInfoBean.getDiscountPrice();
            setPriceLabel("活动价");
        }

        // Converts to cents by rounding to the nearest cent, e.g. 12.5 becomes 1250.
        long priceInCents = Math.round(price * 100);
        // Both the integer and decimal text come from the same cent value.
        setPriceInteger(CommodityCardConfig.formatYuan(priceInCents)).setPriceDecimal(CommodityCardConfig.formatDecimal(priceInCents));

        // A sales count of zero or less leaves the count empty, so it is not drawn.
        if (feedAdInfoBean.getSaleCount() > 0) {
            setSaleCount(String.format("已售%s件", NumberFormatUtils.formatCountChinese(feedAdInfoBean.getSaleCount())));
        }
    }

    /**
     * The currency symbol goes back to its default, while sizes and colors stay as they are.
     */
    private void resetFields() {
        mPriceLabel = null;
        mCurrencySymbol = "¥";
        mPriceInteger = null;
        mPriceDecimal = null;
        mRangePrefix = null;
        mSaleCount = null;
    }
}
