/*
 * Collects shadow settings for ShadowFrameLayout views and applies them to each view through
 * setShadow. parseWidgetAttribute records the nine-patch, the maximum scale and the two clipping
 * flags in a holder kept per view instance. applyAttributes later reads that holder. There is no
 * unknown-key fallback here: unmatched keys simply return false.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.d.b.model.AttrValue;
import com.layoutparser.inflate.util.AttrUtils;
import com.alvabex.tv.plugin.library.common.widget.ShadowFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class ShadowWidgetAttrParser {

    /**
     * Defaults apply to any key not given: a null nine-patch, a scale of 1.05, and both clipping
     * flags true.
     */
    static class ShadowWidgetAttrs {
        Drawable ninePatch;
        float maximumScale = 1.05f;
        boolean autoDisableClipping = true;
        boolean canclip = true;
    }


    private Context context;
    private Map<View, ShadowWidgetAttrs> attrs = new HashMap<>();



    /**
     * The holder is created before the key is checked, so after any call applyAttributes will call
     * setShadow, at least with defaults. The context is cached from the first view only.
     */
    boolean parseWidgetAttribute(String attrKey, AttrValue value, ShadowFrameLayout view) {
        if (context == null) {
            context = view.getContext();
        }
        ShadowWidgetAttrs widgetAttrs = attrs.get(view);
        if (widgetAttrs == null) {
            widgetAttrs = new ShadowWidgetAttrs();
            attrs.put(view, widgetAttrs);
        }

        switch (AttrUtils.normalizeAttrName(attrKey)) {
            case "ninePatch":
                widgetAttrs.ninePatch = AttrUtils.parseDrawable( context, value);
                return true;
            case "maximumScale":
                // Float.parseFloat throws if the value is not numeric.
                widgetAttrs.maximumScale = Float.parseFloat(value.value);
                return true;
            case "autoDisableClipping":
                widgetAttrs.autoDisableClipping =AttrUtils.parseBoolean(value);
                return true;
            // The normalized keys "canclip" and "caniclip" both set canclip.
            case "canclip":
            case "caniclip":
                widgetAttrs.canclip =AttrUtils.parseBoolean(value);
                return true;
            default:
                return false;
        }
    }


    public void applyAttributes(ShadowFrameLayout view, ViewGroup.LayoutParams params) {
        ShadowWidgetAttrs widgetAttrs = attrs.get(view);
        if (widgetAttrs == null) {
            return;
        }
        // A view that was never parsed has no holder and is skipped entirely.
        view.setShadow(widgetAttrs.ninePatch,
                widgetAttrs.maximumScale, widgetAttrs.autoDisableClipping, widgetAttrs.canclip
        );
    }



}
