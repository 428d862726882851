/*
 * Collects zoom and animation settings for TvAutoScaleTextView views and applies them in one
 * applyConfig call per view. parseAttribute tries the six known keys and passes anything else to
 * AttrUtils.handleUnknownAttribute. Parsed values are kept in a holder stored per view instance. A
 * view that was never parsed is skipped by applyAttributes.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.d.b.model.AttrValue;
import com.layoutparser.inflate.util.AttrUtils;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class TvAutoScaleTextViewAttrParser {

    /**
     * The defaults scale 1 for zoom in and 1.05 for zoom out on both axes, with the default
     * interpolator on. pivotX, pivotY, autoScale and gravity have no parse case, so they stay 0 or
     * false.
     */
    static class AutoScaleTextAttrs {
        float zoomInX = 1f;
        float zoomInY = 1f;
        float zoomOutX = 1.05f;
        float zoomOutY = 1.05f;
        boolean ignoreAnimation;
        boolean useDefaultInterpolator = true;
        float pivotX;
        float pivotY;
        boolean autoScale;
        int gravity;
    }


    private Context context;
    private Map<View, AutoScaleTextAttrs> attrs = new HashMap<>();



    public boolean parseAttribute(String attrKey, AttrValue value, TvAutoScaleTextView view, ViewGroup.LayoutParams params) {
        if (parseAutoScaleAttribute(attrKey, value, view)) {
            return true;
        }
        return AttrUtils.handleUnknownAttribute(GlobalContext.getApplication(), "TvAutoScaleTextView", attrKey);
    }

    /**
     * The holder is created before the switch, so any call, even with an unknown key, leads to
     * applyConfig running with defaults. The context is cached from the first view.
     */
    boolean parseAutoScaleAttribute(String attrKey, AttrValue value, TvAutoScaleTextView view) {
        if (context == null) {
            context = view.getContext();
        }
        AutoScaleTextAttrs autoScaleAttrs = attrs.get(view);
        if (autoScaleAttrs == null) {
            autoScaleAttrs = new AutoScaleTextAttrs();
            attrs.put(view, autoScaleAttrs);
        }
        switch (AttrUtils.normalizeAttrName(attrKey)){
            case "zoomInX" :
                // The zoom values are read as raw floats, for example "1.1" becomes 1.1f, and a
                // non-numeric value throws NumberFormatException.
                autoScaleAttrs.zoomInX = Float.parseFloat(value.value);
                return true;
            case "zoomInY" :
                autoScaleAttrs.zoomInY = Float.parseFloat(value.value);
                return true;
            case "zoomOutX" :
                autoScaleAttrs.zoomOutX = Float.parseFloat(value.value);
                return true;
            case "zoomOutY" :
                autoScaleAttrs.zoomOutY = Float.parseFloat(value.value);
                return true;
            // The key "ignoreAni" is stored uninverted in ignoreAnimation and passed through as
            // is.
            case "ignoreAni" :
                autoScaleAttrs.ignoreAnimation = AttrUtils.parseBoolean(value);
                return true;
            case "useDefaultInterpolator" :
                autoScaleAttrs.useDefaultInterpolator = AttrUtils.parseBoolean(value);
                return true;
            default:
                return false;
        }
    }


    public void applyAttributes(TvAutoScaleTextView view, ViewGroup.LayoutParams params) {
        AutoScaleTextAttrs autoScaleAttrs = attrs.get(view);
        if (autoScaleAttrs == null) {
            return;
        }
        // The order is positional and interleaved: gravity comes between pivotX and pivotY, so any
        // reordering must follow applyConfig's parameter list.
        view.applyConfig(autoScaleAttrs.zoomInX, autoScaleAttrs.zoomInY,autoScaleAttrs.zoomOutX,
        autoScaleAttrs.zoomOutY, autoScaleAttrs.ignoreAnimation, autoScaleAttrs.useDefaultInterpolator,autoScaleAttrs.pivotX,
                autoScaleAttrs.gravity, autoScaleAttrs.pivotY, autoScaleAttrs.autoScale);
    }



}
