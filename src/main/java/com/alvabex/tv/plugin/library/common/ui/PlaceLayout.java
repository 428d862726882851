/*
 * Shows a loading placeholder inside a RelativeLayout, chosen by a place type read from the
 * PlaceLayout styleable at construction or set later. When ChannelUtils.useStaticPlaceholder() is
 * true it inflates a static layout for the type; otherwise it adds a looping animation view from
 * LoadingViewFactory, centered in the layout. setPlaceType swaps out the previously added
 * placeholder, and startLoading and stopLoading act only on the animated variant.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class PlaceLayout extends RelativeLayout {

    /**
     * Current place type; after setPlaceType it is never empty, falling back to "default".
     */
    public String placeType = null;

    /**
     * The placeholder currently added to this layout, kept so the next setPlaceType can remove it.
     */
    private View loadingView;

    /**
     * Animated placeholder, set only by the animated branch; the loading and text-size methods
     * check it for null.
     */
    private AnimationController lottieLoadingView;

    public PlaceLayout(Context context) {
        this(context, null);
    }

    public PlaceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlaceLayout);
        // Index 0 of the PlaceLayout styleable; a missing attribute yields null, which
        // setPlaceType turns into "default".
        String placeType = ta.getString(0);
        ta.recycle();
        setPlaceType(placeType, context);
    }

    public void setPlaceType(String placeType, Context context) {
        this.placeType = placeType;
        if (TextUtils.isEmpty(this.placeType)) {
            this.placeType = "default";
        }
        // Removing the old placeholder first keeps repeated calls from stacking views.
        if (loadingView != null) {
            removeView(loadingView);
        }
        if (ChannelUtils.useStaticPlaceholder()) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int resourceId = R.layout.loading_short_place_view;
            // Types without a case, including "default" and "short", keep the short layout.
            switch (this.placeType) {
                case "index":
                    resourceId = R.layout.loading_index_place_view;
                    break;
                case "detail":
                    resourceId = R.layout.loading_detail_place_view;
                    break;
                case "small":
                    resourceId = R.layout.loading_small_place_view;
                    break;
                case "mine":
                    resourceId = R.layout.loading_mine_place_view;
                    break;
                case "long":
                    resourceId = R.layout.loading_long_place_view;
                    break;
                case "author":
                    resourceId = R.layout.loading_author_place_view;
                    break;
                case "follow":
                    resourceId = R.layout.loading_follow_place_view;
                    break;
                case "immersive_feed":
                    resourceId = R.layout.loading_immersive_feed_view;
                    break;

                default:
                    break;
            }
            // Inflated with attachToRoot false so layout params come from this parent while the
            // view is added explicitly below.
            loadingView = layoutInflater.inflate(resourceId, this, false);
            // 开关打开时，long/short/small 类型的占位图向下偏移20dp
            if (SwitchState.INSTANCE.isEnabled()) {
                // Tests the argument rather than this.placeType, so an empty argument never
                // matches; "short" reaches here through the default case. Example: "small" with
                // the switch on gets 20dp more top padding.
                if ("long".equals(placeType) || "short".equals(placeType) || "small".equals(placeType)) {
                    loadingView.setPadding(loadingView.getPaddingLeft(), loadingView.getPaddingTop() + VUIUtils.dp2px(20), loadingView.getPaddingRight(), loadingView.getPaddingBottom());
                }
            }
            addView(loadingView);
        } else {
            if (context != null) {
                lottieLoadingView = LoadingViewFactory.createLoadingView(context, 18.0F, 90.0F);
            }
            lottieLoadingView.setAnimationX(R.raw.lottie_loading);
            lottieLoadingView.loopX(true);
            // The square size is the width the factory put in the view's layout params, and the
            // view is centered in this layout.
            int size = ((View) lottieLoadingView).getLayoutParams().width;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            // Small placeholders are lifted 30dp above center.
            if (this.placeType.equals("small")) {
                ((View) lottieLoadingView).setTranslationY(VUIUtils.dp2px(-30));
            }

            loadingView = (View) lottieLoadingView;
            addView(loadingView,params);
        }

    }

    public void startLoading() {
        if (lottieLoadingView != null) {
            lottieLoadingView.playAnimationX();
        }
    }

    public void stopLoading() {
        if (lottieLoadingView != null) {
            lottieLoadingView.cancelAnimationX();
        }
    }

    public void setLoadingViewTextSize(float size){
        if(lottieLoadingView != null){
            if(lottieLoadingView instanceof TextView) {
                ((TextView) lottieLoadingView).setTextSize(size);
            }
        }
    }
}
