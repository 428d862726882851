// Replacement for Fresco's GenericDraweeView: a drawee view with a GenericDraweeHierarchy, set up from the layout's placeholderImage, failureImage, overlayImage, actualImageScaleType, roundAsCircle, roundedCornerRadius and fadeDuration attributes when the app declares them.
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public class GenericDraweeView extends DraweeView<GenericDraweeHierarchy> {

    public GenericDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    public GenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }

    public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
    }

    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
        if (attrs != null) {
            applyAttributes(context, attrs, hierarchy);
        }
        setHierarchy(hierarchy);
    }

    /**
     * Attributes are looked up by name in the app's own attr resources, so nothing is read when the
     * app does not declare them.
     */
    private static void applyAttributes(Context context, AttributeSet attrs, GenericDraweeHierarchy hierarchy) {
        // Only these nine attributes are read; Fresco's inflater also reads others, such as
        // retryImage, progressBarImage, backgroundImage and the rounding border and per-corner
        // attributes.
        String[] names = {"placeholderImage", "placeholderImageScaleType", "failureImage", "failureImageScaleType",
                "overlayImage", "actualImageScaleType", "roundAsCircle", "roundedCornerRadius", "fadeDuration"};
        Drawable placeholder = null;
        ScalingUtils.ScaleType placeholderScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
        Drawable failure = null;
        ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
        RoundingParams rounding = null;
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (id == 0) {
                continue;
            }
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
            try {
                if (!a.hasValue(0)) {
                    continue;
                }
                switch (name) {
                    case "placeholderImage":
                        placeholder = a.getDrawable(0);
                        break;
                    case "placeholderImageScaleType":
                        placeholderScaleType = scaleType(a);
                        break;
                    case "failureImage":
                        failure = a.getDrawable(0);
                        break;
                    case "failureImageScaleType":
                        failureScaleType = scaleType(a);
                        break;
                    case "overlayImage":
                        hierarchy.setOverlayImage(a.getDrawable(0));
                        break;
                    case "actualImageScaleType":
                        hierarchy.setActualImageScaleType(scaleType(a));
                        break;
                    case "roundAsCircle":
                        if (a.getBoolean(0, false)) {
                            rounding = RoundingParams.asCircle();
                        }
                        break;
                    case "roundedCornerRadius":
                        if (rounding == null) {
                            rounding = new RoundingParams();
                        }
                        rounding.setCornersRadius(a.getDimensionPixelSize(0, 0));
                        break;
                    case "fadeDuration":
                        hierarchy.setFadeDuration(a.getInt(0, hierarchy.getFadeDuration()));
                        break;
                    default:
                        break;
                }
            } finally {
                a.recycle();
            }
        }
        if (placeholder != null) {
            hierarchy.setPlaceholderImage(placeholder, placeholderScaleType);
        }
        if (failure != null) {
            hierarchy.setFailureImage(failure, failureScaleType);
        }
        if (rounding != null) {
            hierarchy.setRoundingParams(rounding);
        }
    }

    /**
     * Fresco's enum order for the scale type attributes, or its names when given as text.
     */
    private static ScalingUtils.ScaleType scaleType(TypedArray a) {
        ScalingUtils.ScaleType[] byIndex = {ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_START,
                ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_END, ScalingUtils.ScaleType.CENTER,
                ScalingUtils.ScaleType.CENTER_INSIDE, ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FOCUS_CROP};
        String text = a.getString(0);
        if (text != null) {
            for (ScalingUtils.ScaleType type : byIndex) {
                if (type.toString().replace("_", "").equalsIgnoreCase(text.replace("_", ""))) {
                    return type;
                }
            }
        }
        int index = a.getInt(0, -1);
        return index >= 0 && index < byIndex.length ? byIndex[index] : null;
    }
}
