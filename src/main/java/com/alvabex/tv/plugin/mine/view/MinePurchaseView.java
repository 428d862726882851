/*
 * Shows a purchase row of three buttons: hotline, coupon and order. Every constructor runs
 * initFocus, which keeps the frame itself unfocusable with a focus light, then inflates the layout
 * and wires the buttons. Each button forwards its own focus changes to the frame's inherited
 * onFocusChanged, so the frame reacts as if it were focused. A hotline click asks IMineService for
 * a dialog, and a coupon click opens a MineCouponDialog; both run on the activity behind this
 * view's context.
 */
package com.alvabex.tv.plugin.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.MineCouponDialog;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.utility.ContextUtils;

public class MinePurchaseView extends ButtonFrameLayout {
    private CommonButton hotlineButton;
    private CommonButton couponButton;
    private CommonButton orderButton;
    private View rootView;


    public MinePurchaseView(Context context) {
        super(context);
        initFocus(context);
    }

    public MinePurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocus(context);
    }

    public MinePurchaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocus(context);
    }

    private void initFocus(Context context) {
        setFocusable(false);
        setShowFocusLight(true);
        setIgnoreAni(true);
        initButtons(context);
    }

    private void initButtons(Context context) {
        // Inflated with this as root so the three buttons become children of this frame; the
        // lookups below depend on those ids existing in the layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.mine_layout_mine_purchase, this);
        hotlineButton = rootView.findViewById(R.id.mine_hotline);
        couponButton = rootView.findViewById(R.id.mine_coupon);
        orderButton = rootView.findViewById(R.id.mine_order);
        hotlineButton.setDescFocusBold(true);
        hotlineButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // onFocusChanged is not overridden here, so this reaches the inherited handler
                // with the button's focus state, no direction and no rect.
                onFocusChanged(hasFocus, 0, null);
            }
        });
        couponButton.setDescFocusBold(true);
        couponButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(hasFocus, 0, null);
            }
        });
        // ContextUtils.getActivity resolves the activity behind the view's context to own the
        // dialog.
        hotlineButton.setOnClickListener(v -> PluginServiceLocator.obtainService(IMineService.class)
                .showHotLineDialog(ContextUtils.getActivity(getContext())));
        couponButton.setOnClickListener(v -> new MineCouponDialog(ContextUtils.getActivity(getContext())).show());
        orderButton.setDescFocusBold(true);
        orderButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(hasFocus, 0, null);
            }
        });
    }
}
