/*
 * Applies CommonButton attributes, layered on top of a private ButtonFrameAttributeHandler. For
 * each attribute, the frame handler gets the first chance to claim it. Otherwise the
 * button-specific value is stored in a per-view CommonButtonStyle, and names nobody claims go to
 * AttrParser.applyFallback tagged "CommonButton". applyToButton pushes the frame settings first
 * and then the stored button values in one applyAttributes call, so every attribute must be
 * applied before it.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;

import com.dynamicview.inflate.parser.AttrParser;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.application.attr.AttributeValues;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class CommonButtonAttributeHandler {
    private Map<View, CommonButtonStyle> styles = new HashMap<>();
    /**
     * Frame and shadow settings for buttons are kept in this instance's own map, separate from any
     * other ButtonFrameAttributeHandler.
     */
    private ButtonFrameAttributeHandler commonHandler = new ButtonFrameAttributeHandler();
    private Context context;

    public boolean applyAttribute(String name, AttrValue attrValue, CommonButton mView, ViewGroup.LayoutParams layoutParams) {
        if (applyButtonAttribute(name, attrValue, mView)) {
            return true;
        }
        // Whatever the fallback returns becomes the result for names that no handler recognizes.
        return AttrParser.applyFallback(GlobalContext.getApplication(), "CommonButton", name);
    }

    /**
     * This is the claiming step without the fallback; it returns false for unknown names.
     */
    boolean applyButtonAttribute(String name, AttrValue attrValue, CommonButton mView) {
        if (commonHandler.applyAttribute(name, attrValue, mView)) {
            return true;
        }
        if (context == null) {
            context = mView.getContext();
        }
        // As in the frame handler, the entry exists once any non-frame attribute arrives, so
        // applyToButton then always calls applyAttributes.
        CommonButtonStyle style = styles.get(mView);
        if (style == null) {
            style = new CommonButtonStyle();
            styles.put(mView, style);
        }
        String key = AttrParser.toKey(name);
        switch (key) {
            case "desc":
                // A string-resource description is resolved to its text rather than kept as an id.
                style.description = AttributeValues.resolveAttributeValue(attrValue);
                return true;
            case "bgResId":
                style.backgroundResId = AttrParser.parseResourceId(context, attrValue);
                return true;
            case "textColorResId":
                // The value must be a decimal XML resource id. The color list is read from the
                // application resources, not the view context. A parse failure is swallowed and
                // leaves textColor unchanged (null by default), and the parser is closed in every
                // case.
                int textColorResId = Integer.parseInt(attrValue.value);
                XmlResourceParser parser = GlobalContext.getApplication().getResources().getXml(textColorResId);
                try {
                    style.textColor = ColorStateList.createFromXml(GlobalContext.getApplication().getResources(), parser);
                } catch (Exception e) {
                } finally {
                    parser.close();
                }
                return true;
            case "ignoreIconAutoChangeColor":
                style.ignoreIconAutoChangeColor = AttrParser.parseBoolean(attrValue);
                return true;
            case "contentTextSize":
                style.contentTextSize = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "imageIconSize":
                style.imageIconSize = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "commonButtonOrientation":
                // An unknown orientation or shape name throws IllegalArgumentException out of
                // applyAttribute.
                style.orientation = parseOrientation(attrValue.value);
                return true;
            case "content_width":
                style.contentWidth = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "content_height":
                style.contentHeight = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "iconResId":
                style.iconResId = AttrParser.parseResourceId(context, attrValue);
                return true;
            case "commonButtonRadius":
                style.radius = AttrParser.parseDimensionPixelSize(context, attrValue);
                return true;
            case "commonButtonShape":
                style.shape = parseShape(attrValue.value);
                return true;
            case "commonButtonFocusBold":
                style.focusBold = AttrParser.parseBoolean(attrValue);
                return true;
            case "withoutNormalBg":
                style.withoutNormalBg = AttrParser.parseBoolean(attrValue);
                return true;
            case "withoutBgBorder":
                style.withoutBgBorder = AttrParser.parseBoolean(attrValue);
                return true;
            case "textBold":
                style.textBold = AttrParser.parseBoolean(attrValue);
                return true;
        }
        return false;
    }

    public void applyToButton(CommonButton mView, ViewGroup.LayoutParams attrs) {
        // Frame settings are applied before the button-specific ones.
        commonHandler.applyToLayout(mView, attrs);
        final CommonButtonStyle style = styles.get(mView);
        // A button that never received a button-specific attribute skips applyAttributes and keeps
        // its own values.
        if (style == null) {
            return;
        }

        mView.applyAttributes(style.description, style.backgroundResId, style.textColor, style.ignoreIconAutoChangeColor,
                style.contentTextSize, style.imageIconSize, style.orientation, style.contentWidth, style.contentHeight,
                style.iconResId, style.radius, style.shape, style.focusBold, style.withoutNormalBg, style.withoutBgBorder, style.textBold);
    }

    /**
     * Maps orientation names to codes: left_right gives 0, topLeft_bottomRight gives 1,
     * topRight_bottomLeft gives 2.
     */
    private int parseOrientation(String value) {
        switch (value) {
            case "left_right":
                return 0;
            case "topLeft_bottomRight":
                return 1;
            case "topRight_bottomLeft":
                return 2;
            default:
                throw new IllegalArgumentException("unsuported mode " + value);
        }
    }

    /**
     * Maps shape names to codes: _all gives 0, _left gives 1, _right gives 2.
     */
    private int parseShape(String value) {
        switch (value) {
            case "commonButtonShape_all":
                return 0;
            case "commonButtonShape_left":
                return 1;
            case "commonButtonShape_right":
                return 2;
            default:
                throw new IllegalArgumentException("unsuported mode " + value);
        }
    }

    /**
     * With no defaults set, every field is zero, false or null until an attribute is applied.
     */
    static class CommonButtonStyle {
        String description;
        int backgroundResId;
        ColorStateList textColor;
        boolean ignoreIconAutoChangeColor;
        float contentTextSize;
        float imageIconSize;
        int orientation;
        float contentWidth;
        float contentHeight;
        int iconResId;
        float radius;
        int shape;
        boolean focusBold;
        boolean withoutNormalBg;
        boolean withoutBgBorder;
        boolean textBold;
    }
}
