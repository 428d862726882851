/*
 * Gathers shadow, border and offset settings for ShadowConstrainLayout views during attribute
 * parsing and applies them once per view. Each attribute goes first to a nested
 * FocusScaleAttrParser, then to this class's own keys, and only then to
 * AttrUtils.handleUnknownAttribute. Values are stored in a holder kept per view instance.
 * applyAttributes applies the focus settings first, then passes the shadow holder to
 * applyShadowConfig. Drawables, colors and dimensions are resolved against the context of the
 * first view that was parsed.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.d.b.model.AttrValue;
import com.layoutparser.inflate.util.AttrUtils;
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class ShadowConstrainLayoutAttrParser {

    /**
     * maximumScale starts at 1.1 here, compared with 1.05 in the linear and frame-layout parsers.
     * gap starts from ShadowConstrainLayout.defaultBorderWidth rather than 0.
     */
    static class ShadowConstrainAttrs {
        Drawable ninePatch;
        float maximumScale = 1.1f;
        boolean autoDisableClipping = true;
        boolean canclip = true;
        int borderColor = Color.WHITE;
        float cornerRadius;
        float borderWidth;
        float gap = ShadowConstrainLayout.defaultBorderWidth;

        float topOffset;
        float bottomOffset;
        float leftOffset;
        float rightOffset;
        float shadowRadius;
        int shadowColor;
    }


    private Context context;
    private Map<View, ShadowConstrainAttrs> attrs = new HashMap<>();
    /**
     * ShadowConstrainLayout is passed where a FocusScaleLayout is expected, so the focus keys such
     * as scale_size are accepted on this view as well.
     */
    private FocusScaleAttrParser focusParser = new FocusScaleAttrParser();


    /**
     * @return true for already consume this attribute_key
     */
    public boolean parseAttribute(String attrKey, AttrValue value, ShadowConstrainLayout view, ViewGroup.LayoutParams params) {
        // Returns true whenever a focus key or one of this class's own keys matched. Otherwise the
        // result of handleUnknownAttribute becomes the return value.
        if (parseLayoutAttribute(attrKey, value, view)) {
            return true;
        }
        return AttrUtils.handleUnknownAttribute(GlobalContext.getApplication(), "ShadowConstrainLayout", attrKey);
    }

    private boolean parseLayoutAttribute(String attrKey, AttrValue value, ShadowConstrainLayout view) {
        // Focus-scale attributes are handled by the shared focus parser first.
        if (focusParser.parseFocusAttribute(attrKey, value, view)) {
            return true;
        }
        // Only the first view's context is cached, and it serves every later view that this parser
        // handles.
        if (context == null) {
            context = view.getContext();
        }
        // This holder is created before the switch, just as in the focus parser, so any call
        // leaves entries in both maps.
        ShadowConstrainAttrs heightFixViewAttrs = attrs.get(view);
        if (heightFixViewAttrs == null) {
            heightFixViewAttrs = new ShadowConstrainAttrs();
            attrs.put(view, heightFixViewAttrs);
        }

        switch (AttrUtils.normalizeAttrName(attrKey)) {
            case "ninePatch":
                heightFixViewAttrs.ninePatch = AttrUtils.parseDrawable( context, value);
                return true;
            case "maximumScale":
                // A value that is not numeric makes Float.parseFloat throw, and the throw happens
                // before the holder is updated.
                heightFixViewAttrs.maximumScale = Float.parseFloat(value.value);
                return true;
            case "autoDisableClipping":
                heightFixViewAttrs.autoDisableClipping = AttrUtils.parseBoolean(value);
                return true;
            case "canclip":
                heightFixViewAttrs.canclip = AttrUtils.parseBoolean(value);
                return true;
            case "borderColor":
                heightFixViewAttrs.borderColor =AttrUtils.parseColor( context, value);
                return true;
            case "cornerRadius":
                heightFixViewAttrs.cornerRadius = AttrUtils.parseDimension( context, value);
                return true;
            case "border_width":
                heightFixViewAttrs.borderWidth =AttrUtils.parseDimension( context, value);
                return true;
            case "gap":
                heightFixViewAttrs.gap =AttrUtils.parseDimension( context, value);
                return true;
            case "topOffset":
                heightFixViewAttrs.topOffset =AttrUtils.parseDimension( context, value);
                return true;
            case "bottomOffset":
                heightFixViewAttrs.bottomOffset =AttrUtils.parseDimension( context, value);
                return true;
            case "leftOffset":
                heightFixViewAttrs.leftOffset =AttrUtils.parseDimension( context, value);
                return true;
            case "rightOffset":
                heightFixViewAttrs.rightOffset =AttrUtils.parseDimension( context, value);
                return true;
            default:
                return false;
        }
    }


    public void applyAttributes(ShadowConstrainLayout view, ViewGroup.LayoutParams params) {
        // This runs before the shadow holder is checked. parseFocusAttribute creates its holder on
        // every call, so any view that went through parseAttribute gets setupFocusParams, even
        // with default values.
        focusParser.applyAttributes(view, params);
        ShadowConstrainAttrs heightFixViewAttrs = attrs.get(view);
        if (heightFixViewAttrs == null) {
            return;
        }
        // The arguments are positional and must match the order of applyShadowConfig's parameters.
        // No parse case sets shadowRadius or shadowColor, so both arrive at their field defaults
        // of 0.
        view.applyShadowConfig(heightFixViewAttrs.ninePatch,
                heightFixViewAttrs.maximumScale, heightFixViewAttrs.autoDisableClipping, heightFixViewAttrs.canclip,
                heightFixViewAttrs.borderColor, heightFixViewAttrs.cornerRadius, heightFixViewAttrs.borderWidth,heightFixViewAttrs.gap,
                heightFixViewAttrs.topOffset, heightFixViewAttrs.bottomOffset, heightFixViewAttrs.leftOffset,heightFixViewAttrs.rightOffset,
                heightFixViewAttrs.shadowRadius, heightFixViewAttrs.shadowColor
        );
    }


}
