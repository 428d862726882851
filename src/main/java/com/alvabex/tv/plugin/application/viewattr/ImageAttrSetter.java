/*
 * Gathers image attributes for each AsyncImageView while its layout is parsed, then applies them
 * together. applyAttribute is called once per attribute and keeps the value in an ImageStyle held
 * per view. Anything it does not recognise goes to the parser's fallback. applyToView runs after
 * the view's last attribute: it takes the style out of the map and sets placeholder, rounding and
 * scale type in one pass, so arrival order does not matter.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dynamicview.inflate.parser.AttrParser;
import com.d.b.model.AttrValue;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the image attributes of generated layouts (placeholder, corner radius, circle, scale
 * type) per view and applies them to the view's hierarchy.
 */
public class ImageAttrSetter {
    /**
     * An entry lives from the view's first parsed attribute, of any name, until applyToView
     * removes it.
     */
    private Map<View, ImageStyle> styles = new HashMap<>();

    /**
     * The result is true when either this class or the fallback handled the attribute.
     */
    public boolean applyAttribute(String name, AttrValue attrValue, AsyncImageView view, ViewGroup.LayoutParams layoutParams) {
        if (applyImageAttribute(name, attrValue, view)) {
            return true;
        }
        return AttrParser.applyFallback(GlobalContext.getApplication(), "AsyncImageView", name);
    }

    boolean applyImageAttribute(String name, AttrValue attrValue, AsyncImageView view) {
        Context context = view.getContext();
        ImageStyle style = styles.get(view);
        if (style == null) {
            style = new ImageStyle();
            styles.put(view, style);
        }
        switch (AttrParser.toKey(name)) {
            case "placeholderImage":
                style.placeholder = attrValue;
                return true;
            case "roundedCornerRadius":
                // A dimension such as value 8 with label dp becomes the literal 8dp, which
                // parseDimensionPixelSize then turns into pixels for this view's context.
                if (attrValue instanceof AttrValue.DimensionAttributeValue) {
                    attrValue = new AttrValue.LiteralAttrValue(attrValue.value + ((AttrValue.DimensionAttributeValue) attrValue).label);
                }
                style.radius = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "roundAsCircle":
                style.circle = AttrParser.parseBoolean(attrValue);
                return true;
            // An unknown scale name leaves scaleType null and returns false, so applyAttribute
            // hands the attribute to the fallback.
            case "actualImageScaleType":
                style.scaleType = parseScaleType(attrValue.value);
                return style.scaleType != null;
        }
        // Other names return false, though the view already has a style entry from above.
        return false;
    }

    public void applyToView(AsyncImageView view, ViewGroup.LayoutParams layoutParams) {
        // Removing the style means a second call for the same view does nothing.
        ImageStyle style = styles.remove(view);
        if (style == null) {
            return;
        }
        Context context = view.getContext();
        // A drawable resource is set by its id; any other placeholder value is parsed as a color
        // and shown as a ColorDrawable.
        if (style.placeholder instanceof AttrValue.ResourceAttrValue
                && "drawable".equals(((AttrValue.ResourceAttrValue) style.placeholder).extra)) {
            view.setPlaceHolderImage(AttrParser.parseResourceId(context, style.placeholder));
        } else if (style.placeholder != null) {
            view.setPlaceHolderImage(new ColorDrawable(AttrParser.parseColor(context, style.placeholder)));
        }
        // A circle wins over a corner radius; a radius of 0, the default, leaves rounding
        // unchanged.
        if (style.circle) {
            view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        } else if (style.radius > 0) {
            view.setRoundRadius(style.radius);
        }
        if (style.scaleType != null) {
            view.setActualScaleType(style.scaleType);
        }
    }

    /**
     * Maps the layout's scale type names to Fresco's ScaleType; null for any other name.
     */
    private static ScalingUtils.ScaleType parseScaleType(String value) {
        switch (value) {
            case "fitXY":
                return ScalingUtils.ScaleType.FIT_XY;
            case "fitStart":
                return ScalingUtils.ScaleType.FIT_START;
            case "fitCenter":
                return ScalingUtils.ScaleType.FIT_CENTER;
            case "fitEnd":
                return ScalingUtils.ScaleType.FIT_END;
            case "center":
                return ScalingUtils.ScaleType.CENTER;
            case "centerInside":
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case "centerCrop":
                return ScalingUtils.ScaleType.CENTER_CROP;
            case "focusCrop":
                return ScalingUtils.ScaleType.FOCUS_CROP;
            default:
                return null;
        }
    }

    /**
     * Defaults mean unset: a null placeholder and scale type, radius 0 and circle false leave the
     * view as it is.
     */
    static class ImageStyle {
        AttrValue placeholder;
        int radius;
        boolean circle;
        ScalingUtils.ScaleType scaleType;
    }
}
