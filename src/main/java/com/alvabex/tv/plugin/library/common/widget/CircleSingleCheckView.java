/*
 * Renders a circular check box whose icon, background and focus border are chosen from three
 * inputs: whether the view has focus, the static ConfigFlags.enabled value that stands for the
 * checked state, and an optional AgreementFocusChecker. Construction inflates the layout and sets
 * the unchecked look. A focus listener then sends every focus change into updateFocusState, which
 * holds the whole state table. setIsChecked writes the shared static flag and redraws only this
 * view from its current focus. Other views that read the same flag change only on their next focus
 * change or refreshAgreementState call.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.library.common.utility.ConfigFlags;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;

public class CircleSingleCheckView extends ShadowRelativeLayout {

    /**
     * Inner image that carries the check mark; a null drawable is the unchecked, unfocused look.
     */
    private ImageView checkIcon;
    /**
     * Optional; while it is null, the unfocused checked icon is always the grey variant.
     */
    private AgreementFocusChecker agreementFocusChecker;

    public CircleSingleCheckView(Context context) {
        super(context);
        init(context);
    }

    public CircleSingleCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleSingleCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setIsAgreementFocusListener(AgreementFocusChecker checker) {
        this.agreementFocusChecker = checker;
    }

    /**
     * Sets the base frame first: a 2dp border gap, a 4dp border, a 14dp corner radius, and scale
     * fixed at 1 with no scale animation. It then shows the circle background with no icon, and
     * swaps to the checked icon if the flag is already set.
     */
    public void init(Context context) {
        inflate(context, R.layout.layout_circle_single_check, this);
        checkIcon = findViewById(R.id.check_icon);
        mFourDirectionDrawBorderGap = VUIUtils.dp2px(2);
        setBackground(ResourcesKt.getDrawable(R.drawable.bg_circle_check));
        checkIcon.setImageDrawable(null);
        setBorderWidth(VUIUtils.dp2px(4));
        setRoundRadius(VUIUtils.dp2px(14));
        setScaleXSize(1);
        setScaleYSize(1);
        setShowScaleAni(false);
        // The focus listener is attached whatever the flag is at construction, so every view
        // reacts to focus changes by itself.
        if (ConfigFlags.enabled) {
            setBackground(null);
            checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_unfocus_acitive));
        }
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateFocusState(hasFocus);
            }
        });
    }

    /**
     * Focused: the icon depends only on the flag, and the border is removed while the app is in
     * the background, otherwise restored to 4dp with a colorful 16dp background. Unfocused and
     * checked: no background, and the normal or grey icon chosen by the checker's isDismissed().
     * Unfocused and unchecked: the circle background and no icon.
     */
    public void updateFocusState(boolean hasFocus) {
        if (hasFocus) {
            if (ConfigFlags.enabled) {
                checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_focus_acitive));
            } else {
                checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_focus_unacitive));
            }
            if (AppStateUtils.isInBackground()) {
                setBorderWidth(0);
            } else {
                setBorderWidth(VUIUtils.dp2px(4));
                setBackground(FocusDrawableUtilsKt.makeColorfulFollowBtnBg(VUIUtils.dp2px(16)));
            }
        } else {
            if (ConfigFlags.enabled) {
                setBackground(null);
                if (agreementFocusChecker != null && agreementFocusChecker.isDismissed()) {
                    checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_unfocus_acitive));
                } else {
                    checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_unfocus_acitive_grey));
                }
            } else {
                setBackground(ResourcesKt.getDrawable(R.drawable.bg_circle_check));
                checkIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * The flag is static, so this checks or unchecks every view that reads it; hasFocus() picks
     * which branch redraws this one.
     */
    public void setIsChecked(boolean checked) {
        if (checked) {
            ConfigFlags.enabled = true;
        } else {
            ConfigFlags.enabled = false;
        }
        updateFocusState(hasFocus());
    }

    /**
     * Does nothing while the flag is disabled; otherwise it only swaps the icon by agreement state
     * and leaves the background as it is.
     */
    public void refreshAgreementState() {
        if (!ConfigFlags.enabled) {
            return;
        }
        if (agreementFocusChecker != null && agreementFocusChecker.isDismissed()) {
            checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_unfocus_acitive));
        } else {
            checkIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.user_login_agreement_check_unfocus_acitive_grey));
        }
    }

    /**
     * Also drops the border so that no focus frame stays drawn.
     */
    public void disableFocus() {
        setFocusable(false);
        setBorderWidth(0);
    }
}
