/*
 * Gathers shadow, border and offset settings for ShadowLinearLayout views while attributes are
 * parsed and applies them in one call per view. parseAttribute tries this class's own keys and
 * passes anything else to AttrUtils.handleUnknownAttribute. Each value is kept in a holder stored
 * per view instance. applyAttributes passes the holder's twelve fields to setShadowConfig.
 * Drawables, colors and dimensions are resolved against the context of the first view parsed.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.d.b.model.AttrValue;
import com.layoutparser.inflate.util.AttrUtils;
import com.alvabex.tv.plugin.library.common.widget.ShadowLinearLayout;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class ShadowLinearLayoutAttrParser {

    /**
     * Fields left unset keep these defaults: maximumScale 1.05, clipping flags true, a white
     * border, gap from ShadowLinearLayout.defaultBorderWidth, and 0 for the rest.
     */
    static class ShadowLinearAttrs {
        Drawable ninePatch;
        float maximumScale = 1.05f;
        boolean autoDisableClipping = true;
        boolean canclip = true;
        int borderColor = Color.WHITE;
        float cornerRadius;
        float borderWidth;
        float gap = ShadowLinearLayout.defaultBorderWidth;

        float topOffset;
        float bottomOffset;
        float leftOffset;
        float rightOffset;
    }


    /**
     * Set once from the first view and reused for every later view.
     */
    private Context context;
    private Map<View, ShadowLinearAttrs> attrs = new HashMap<>();




    /**
     * Returns true for a matched key. Otherwise it returns whatever handleUnknownAttribute reports
     * for the key under the name ShadowLinearLayout.
     */
    public boolean parseAttribute(String attrKey, AttrValue value, ShadowLinearLayout view, ViewGroup.LayoutParams params) {
        if (parseLinearLayoutAttribute(attrKey, value, view)) {
            return true;
        }
        return AttrUtils.handleUnknownAttribute(GlobalContext.getApplication(), "ShadowLinearLayout", attrKey);
    }

    /**
     * Package-private, so it can be reached without the unknown-key fallback. The holder is
     * created before the switch, so an unrecognized key still gives the view an entry that
     * applyAttributes will apply with defaults.
     */
    boolean parseLinearLayoutAttribute(String attrKey, AttrValue value, ShadowLinearLayout view) {
        if (context == null) {
            context = view.getContext();
        }
        ShadowLinearAttrs linearAttrs = attrs.get(view);
        if (linearAttrs == null) {
            linearAttrs = new ShadowLinearAttrs();
            attrs.put(view, linearAttrs);
        }

        switch (AttrUtils.normalizeAttrName(attrKey)) {
            case "ninePatch":
                linearAttrs.ninePatch = AttrUtils.parseDrawable( context, value);
                return true;
            case "maximumScale":
                // maximumScale is read as a plain float, for example "1.2" becomes 1.2f. A
                // non-numeric value throws NumberFormatException.
                linearAttrs.maximumScale = Float.parseFloat(value.value);
                return true;
            case "autoDisableClipping":
                linearAttrs.autoDisableClipping = AttrUtils.parseBoolean(value);
                return true;
            case "canclip":
                linearAttrs.canclip = AttrUtils.parseBoolean(value);
                return true;
            case "borderColor":
                linearAttrs.borderColor =AttrUtils.parseColor( context, value);
                return true;
            case "cornerRadius":
                linearAttrs.cornerRadius = AttrUtils.parseDimension( context, value);
                return true;
            case "border_width":
                linearAttrs.borderWidth =AttrUtils.parseDimension( context, value);
                return true;
            case "gap":
                linearAttrs.gap =AttrUtils.parseDimension( context, value);
                return true;
            case "topOffset":
                linearAttrs.topOffset =AttrUtils.parseDimension( context, value);
                return true;
            case "bottomOffset":
                linearAttrs.bottomOffset =AttrUtils.parseDimension( context, value);
                return true;
            case "leftOffset":
                linearAttrs.leftOffset =AttrUtils.parseDimension( context, value);
                return true;
            case "rightOffset":
                linearAttrs.rightOffset =AttrUtils.parseDimension( context, value);
                return true;
            default:
                return false;
        }
    }


    public void applyAttributes(ShadowLinearLayout view, ViewGroup.LayoutParams params) {
        ShadowLinearAttrs linearAttrs = attrs.get(view);
        if (linearAttrs == null) {
            return;
        }
        // The arguments are positional. Their order, from ninePatch through rightOffset, must
        // match setShadowConfig's parameter list.
        view.setShadowConfig(linearAttrs.ninePatch,
                linearAttrs.maximumScale, linearAttrs.autoDisableClipping, linearAttrs.canclip,
                linearAttrs.borderColor, linearAttrs.cornerRadius, linearAttrs.borderWidth,linearAttrs.gap,
                linearAttrs.topOffset, linearAttrs.bottomOffset, linearAttrs.leftOffset,linearAttrs.rightOffset
        );
    }


}
