/*
 * Builds a vertical column of commodity labels from a FeedAdInfoBean and, when there are several,
 * cycles them upward one at a time. bindAdInfo or setAdInfo rebuilds the labels through
 * refreshLabels and sets the gravity. show or showWithAnimation then makes the column visible and
 * sends message 1, which handleMsg turns into slideLabels; each slide moves every label up one
 * step and queues the next step 2000 ms after it ends. moveFirstToEnd recycles the top label to
 * the bottom so the cycle never runs out, and hide cancels the animators and pending messages. All
 * children share one translationY throughout, which the slide steps rely on.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.RemoteKeyHandler;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;
import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.ArrayList;
import java.util.List;

public class EcommerceLabelSlideView extends LinearLayout implements WeakHandler.IHandler {

    private FeedAdInfoBean adInfo;

    private EdgeFadeDrawer decoration = new EdgeFadeDrawer();

    /**
     * Labels added by the last refreshLabels; 0 makes show do nothing and 1 gives a static label
     * with no sliding.
     */
    private int labelCount = 0;

    /**
     * The thresholds in slideLabels and moveFirstToEnd derive from this: with 1, maxVisible + 2 is
     * 3 labels.
     */
    private final int maxVisible = 1;

    /**
     * Slide steps taken since the last refresh; it starts at -1 so the first slide makes it 0.
     */
    private int currentIndex = -1;

    WeakHandler handler = new WeakHandler(this);

    public EcommerceLabelSlideView(Context context) {
        super(context);
        setupLayout();
    }

    public EcommerceLabelSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public EcommerceLabelSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    /**
     * Fixed 381 x 123 dp size; the 123 dp height is the getHeight used to push labels below view
     * and to place recycled labels.
     */
    public static EcommerceLabelSlideView create(Context context) {
        EcommerceLabelSlideView slideView = new EcommerceLabelSlideView(context);
        LinearLayout.LayoutParams params =
                new LayoutParams(VUIUtils.dp2px(381), VUIUtils.dp2px(123));
        slideView.setLayoutParams(params);
        return slideView;
    }

    /**
     * Children are not clipped until show turns clipping on for sliding.
     */
    private void setupLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setClipChildren(false);
        decoration = new EdgeFadeDrawer();
        decoration.setFadeSize(VUIUtils.dp2px(50));
        decoration.setFadeEdges(false, true, false, false);
    }

    public void setAdInfo(FeedAdInfoBean adInfo) {
        bindAdInfo(adInfo, false);
    }

    /**
     * isHalf picks the half-screen label style. One label sits at the bottom right and several
     * stack from the top right; with none, the gravity stays as it was.
     */
    public void bindAdInfo(FeedAdInfoBean adInfo, boolean isHalf) {
        this.adInfo = adInfo;
        refreshLabels(isHalf);
        if (labelCount == 1) {
            setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (labelCount > 1) {
            setGravity(Gravity.RIGHT);
        }
    }

    private EcommerceLabelView createLabel(boolean isHalf) {
        if (isHalf) {
            return EcommerceLabelView.createHalfScreenLabel(getContext());
        } else {
            return EcommerceLabelView.createSlideLabel(getContext());
        }
    }

    /**
     * adInfo must be non-null, so bindAdInfo or setAdInfo comes first. Resets to an invisible
     * empty column, then appends up to five labels in a fixed order: first coupon tag, sales
     * count, comment rate, billboard rank, free delivery, skipping each one whose value is empty
     * or not positive.
     */
    public void refreshLabels(boolean isHalf) {
        setAlpha(0.0f);
        removeAllViews();
        labelCount = 0;
        currentIndex = -1;
        List<String> coupons = adInfo.getCouponTags();
        if (!CollectionUtils2.isEmpty(coupons)) {
            EcommerceLabelView view = createLabel(isHalf);
            StringBuilder builder = new StringBuilder();
            if (!CollectionUtils2.isEmpty(coupons)) {
                builder.append(coupons.get(0));
                builder.append("优惠券");
            }
            view.setText(builder.toString());
            view.setLabelIcon(ResourcesKt.getDrawable(R.drawable.icon_coupon));
            addView(view);
            labelCount++;
        }
        long saleCount = adInfo.getSaleCount();
        if (saleCount > 0) {
            EcommerceLabelView view = createLabel(isHalf);
            view.setLabelIcon(ResourcesKt.getDrawable(R.drawable.icon_sale_count));
            StringBuilder prefix = new StringBuilder("");
            // At 10000 or more a + follows the formatted count.
            if (saleCount >= 10000) {
                prefix.append("已售");
                prefix.append(NumberFormatUtils.formatCountChinese(saleCount));
                prefix.append("+");
            } else {
                prefix.append("已售");
                prefix.append(NumberFormatUtils.formatCountChinese(saleCount));
            }

            view.setText(prefix.toString());
            addView(view);
            labelCount++;
        }
        double gAd = adInfo.getCommentRate();
        if (gAd > 0) {
            EcommerceLabelView view = createLabel(isHalf);
            view.setLabelIcon(ResourcesKt.getDrawable(R.drawable.icon_good_comment));
            view.setText("好评率" + gAd + "%");
            addView(view);
            UIUtils.setViewVisibility(view, VISIBLE);
            labelCount++;
        }
        String brand = adInfo.getBillboardTitle();
        int rank = adInfo.getBillboardRank();
        if (!TextUtils.isEmpty(brand) && rank > 0) {
            EcommerceLabelView view = createLabel(isHalf);
            view.setLabelIcon(ResourcesKt.getDrawable(R.drawable.icon_rank_top));
            // Ranks under 10 get a leading zero, so rank 3 shows as TOP03 and rank 12 as TOP12.
            if (rank < 10) {
                view.setText(brand + "TOP0" + rank);
            } else {
                view.setText(brand + "TOP" + rank);
            }
            addView(view);
            labelCount++;
        }
        if (adInfo.isDeliverFree()) {
            EcommerceLabelView view = createLabel(isHalf);
            view.setLabelIcon(ResourcesKt.getDrawable(R.drawable.icon_delivery_free));
            view.setText("包邮");
            addView(view);
            labelCount++;
        }
    }

    /**
     * A single label just becomes opaque. For several, the setup is posted so that it runs after
     * layout, when getHeight is known.
     */
    public void show() {
        if (labelCount == 0) {
            return;
        }

        if (labelCount == 1) {
            setAlpha(1.0f);
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                // Clipping hides the labels while they are translated outside the column.
                setClipChildren(true);
                translateLabelsDown();
                setAlpha(1.0f);
                // Starts the cycle at once; slideLabels schedules every later step itself.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Stops the cycle: cancels the fade, the running slide and pending slide messages. With zero
     * or one label nothing is animating, so alpha alone is enough.
     */
    public void hide() {
        if (labelCount == 0) {
            setAlpha(0);
            return;
        }

        if (labelCount == 1) {
            setAlpha(0);
            return;
        }

        if (animator != null) {
            animator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        setAlpha(0);
    }

    /**
     * Fades in over 200 ms and starts sliding when the fade ends, and does nothing while
     * RemoteKeyHandler reports it is showing. Unlike show, it does not first translate the labels
     * down.
     */
    public void showWithAnimation() {
        if (RemoteKeyHandler.INSTANCE.isShowing()) return;
        if (labelCount == 0) {
            return;
        }

        if (labelCount == 1) {
            setAlpha(1.0f);
            return;
        }

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                EcommerceLabelSlideView.this.setAlpha((float) animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.sendEmptyMessage(1);
            }
        });
        animator.start();

    }

    // Moves every label below the visible area before sliding starts.
    void translateLabelsDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            // Offsetting every label by the full column height puts the whole stack just below the
            // visible area and keeps all translations equal.
            child.setTranslationY(getHeight());
        }
    }

    private ValueAnimator animator;
    private AnimatorSet animatorSet = null;

    /**
     * Once every label has slid in, each step first recycles the top label to the end. With up to
     * 3 labels that happens when currentIndex exceeds labelCount - 1; with 4 or 5 labels it
     * happens from step 3. Example with labels A and B: steps 0 and 1 bring A and then B to the
     * bottom, and step 2 moves A behind B before sliding.
     */
    private void slideLabels() {
        if (getChildCount() <= 0) {
            return;
        }

        currentIndex++;

        int index = labelCount;
        if (labelCount <= maxVisible + 2) {
            if (currentIndex > index - 1) {
                moveFirstToEnd();
            }
        } else {
            if (currentIndex >= maxVisible + 2) {
                moveFirstToEnd();
            }
        }

        List<Animator> animators = buildSlideAnimations();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(480);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        animatorSet.start();
    }

    // Moves the first label to the end so the labels keep cycling.
    private void moveFirstToEnd() {
        // The new offset is the column height minus one unit, which is the label height plus its
        // margin, for each label that stays above the recycled one: 2 units with 3 or more labels,
        // 1 unit with 2 labels. Removing the first child shifts the others up one unit in layout.
        // Giving them all this offset keeps them where they were on screen, because they already
        // shared one translation.
        View child = getChildAt(0);
        int translationY;
        if (labelCount >= maxVisible + 2) {
            translationY = getHeight() - child.getHeight() * (maxVisible + 1)
                    - ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin * (maxVisible + 1);
        } else {
            translationY = getHeight() - child.getHeight() * (labelCount - 1)
                    - (labelCount - 1) * ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin;
        }
        removeView(child);
        for (int i = 0; i < getChildCount(); i++) {
            View next = getChildAt(i);
            next.setTranslationY(translationY);
        }
        child.setTranslationY(translationY);
        addView(child);
    }

    /**
     * Every label moves up by the first label's height plus its bottom margin, so all labels are
     * assumed to match it in size; each one starts from its current translation.
     */
    private List<Animator> buildSlideAnimations() {
        List<Animator> animators = new ArrayList<>();
        float unit = getChildAt(0).getHeight()
                + ((ViewGroup.MarginLayoutParams) getChildAt(0).getLayoutParams()).bottomMargin * 1.0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ValueAnimator animator = ValueAnimator.ofFloat(child.getTranslationY(), child.getTranslationY() - unit);
            animator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    child.setTranslationY((float) animation.getAnimatedValue());
                }
            });
            animators.add(animator);
        }
        return animators;
    }


    @Override
    public void handleMsg(Message msg) {
        if (msg == null) return;
        if (msg.what == 1) {
            slideLabels();
        }
    }

    /**
     * This is not the framework detach callback; it stops the cycle only when a caller invokes it.
     */
    public void onDetached() {
        hide();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (decoration == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean more = super.drawChild(canvas, child, drawingTime);
        decoration.drawFade(canvas, getWidth(), getHeight());
        canvas.restoreToCount(saveCount);
        return more;
    }
}
