/*
 * Applies layout attributes to ButtonFrameLayout views in two phases. applyAttribute is called
 * once per attribute: shared widget attributes go to ShadowWidgetAttrParser first, and the rest
 * are stored in a per-view ButtonFrameStyle. applyToLayout then applies the shared attributes and
 * passes the whole stored style to the layout in a single configure call. All attribute calls for
 * a view must come before its applyToLayout call, because later values are never pushed.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dynamicview.inflate.parser.AttrParser;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class ButtonFrameAttributeHandler {

    /**
     * Holds one pending style per view instance; nothing in this class removes entries.
     */
    private Map<View, ButtonFrameStyle> styles = new HashMap<>();
    private ShadowWidgetAttrParser commonHandler = new ShadowWidgetAttrParser();
    /**
     * Taken from the first layout that reaches the style switch, and then used for dimension and
     * color parsing for every later view this handler sees.
     */
    private Context context;

    public boolean applyAttribute(String name, AttrValue attrValue, ButtonFrameLayout layout) {
        // An attribute claimed by the shared parser creates no style entry here.
        if (commonHandler.parseWidgetAttribute(name, attrValue, layout)) {
            return true;
        }
        if (context == null) {
            context = layout.getContext();
        }
        // The entry is created before the key is checked, so even an unrecognized name makes
        // applyToLayout call configure, using the defaults.
        ButtonFrameStyle style = styles.get(layout);
        if (style == null) {
            style = new ButtonFrameStyle();
            styles.put(layout, style);
        }
        // Names are normalized by AttrParser.toKey before matching; an unmatched key returns false
        // so the caller can try other handlers.
        String key = AttrParser.toKey(name);
        switch (key) {
            case "zoomOutX":
                // Zoom values are plain floats, such as "0.95", and Float.parseFloat throws
                // NumberFormatException on any other text.
                style.zoomOutX = Float.parseFloat(attrValue.value);
                return true;
            case "zoomOutY":
                style.zoomOutY = Float.parseFloat(attrValue.value);
                return true;
            case "zoomInX":
                style.zoomInX = Float.parseFloat(attrValue.value);
                return true;
            case "zoomInY":
                style.zoomInY = Float.parseFloat(attrValue.value);
                return true;
            case "ignoreAni":
                style.ignoreAnimation = AttrParser.parseBoolean(attrValue);
                return true;
            case "useDefaultInterpolator":
                style.useDefaultInterpolator = AttrParser.parseBoolean(attrValue);
                return true;
            case "border_width":
                style.borderWidth = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "borderColor":
                style.borderColor = AttrParser.parseColor(context, attrValue);
                return true;
            case "cornerRadius":
                style.cornerRadius = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "gap":
                style.gap = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "showPressScaleAni":
                style.showPressScaleAnimation = AttrParser.parseBoolean(attrValue);
                return true;
            case "ignoreHorizontalAni":
                style.ignoreHorizontalAnimation = AttrParser.parseBoolean(attrValue);
                return true;
            case "ignoreVerticalAni":
                style.ignoreVerticalAnimation = AttrParser.parseBoolean(attrValue);
                return true;
            case "topOffset":
                style.topOffset = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "bottomOffset":
                style.bottomOffset = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "leftOffset":
                style.leftOffset = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "rightOffset":
                style.rightOffset = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
        }
        return false;
    }

    public void applyToLayout(ButtonFrameLayout layout, ViewGroup.LayoutParams layoutParams) {
        // Shared widget attributes are applied even when the view has no stored button-frame
        // style.
        commonHandler.applyAttributes(layout, layoutParams);
        final ButtonFrameStyle style = styles.get(layout);
        // With no style recorded, configure is never called and the layout keeps its own settings.
        if (style == null) {
            return;
        }
        // extraOffset and extraFlags are not set by applyAttribute, so they always arrive as 0
        // here.
        layout.configure(style.zoomOutX, style.zoomOutY, style.zoomInX, style.zoomInY,
                style.ignoreAnimation, style.useDefaultInterpolator,
                style.borderWidth, style.borderColor, style.cornerRadius, style.gap, style.showPressScaleAnimation,
                style.ignoreHorizontalAnimation, style.ignoreVerticalAnimation, style.topOffset, style.bottomOffset,
                style.leftOffset, style.rightOffset,
                style.extraOffset, style.extraFlags);
    }

    /**
     * Default values: a zoom-out scale of 1, a zoom-in scale of 1.05 (5% larger), a white border,
     * a gap equal to ButtonFrameLayout.defaultBorderWidth, and the default interpolator and
     * press-scale animation both on. Every other field defaults to zero or false.
     */
    static class ButtonFrameStyle {
        float zoomOutX = 1;
        float zoomOutY = 1;
        float zoomInX = 1.05f;
        float zoomInY = 1.05f;
        boolean ignoreAnimation;
        boolean useDefaultInterpolator = true;
        float borderWidth;
        int borderColor = Color.WHITE;
        float cornerRadius;
        float gap = ButtonFrameLayout.defaultBorderWidth;
        boolean showPressScaleAnimation = true;
        boolean ignoreHorizontalAnimation;
        boolean ignoreVerticalAnimation;
        float topOffset;
        float bottomOffset;
        float leftOffset;
        float rightOffset;
        float extraOffset;
        int extraFlags;
    }
}
