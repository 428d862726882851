/*
 * Collects focus-scale settings for FocusScaleLayout views while their attributes are parsed, then
 * pushes them onto each view. parseFocusAttribute runs once per attribute and stores each
 * recognized value in a holder kept per view instance. applyAttributes runs afterwards, reads that
 * holder and passes its values to setupFocusParams. A view that never went through
 * parseFocusAttribute has no holder and is left untouched.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.d.b.model.AttrValue;
import com.layoutparser.inflate.util.AttrUtils;
import com.alvabex.tv.plugin.library.common.widget.FocusScaleLayout;

import java.util.HashMap;
import java.util.Map;

public class FocusScaleAttrParser {

    static class FocusScaleAttrs {
        float scaleSize = FocusScaleLayout.defaultScaleSize;
        boolean showFocusLight;
        boolean ignoreScaleAnim;
        boolean ignoreLongPressAnim = FocusScaleLayout.defaultIgnoreLongPressAni;
    }

    private Context context;
    private Map<View, FocusScaleAttrs> attrs = new HashMap<>();

    /**
     * The holder is created before the key is checked, so even an unrecognized key leaves an
     * entry, and applyAttributes will later configure the view with defaults. Unrecognized keys
     * return false so the caller can try its own keys.
     */
    boolean parseFocusAttribute(String attrKey, AttrValue value, FocusScaleLayout view) {

        if (context == null) {
            context = view.getContext();
        }
        FocusScaleAttrs focusAttrs = attrs.get(view);
        if (focusAttrs == null) {
            focusAttrs = new FocusScaleAttrs();
            attrs.put(view, focusAttrs);
        }

        switch (AttrUtils.normalizeAttrName(attrKey)) {
            case "scale_size":
                focusAttrs.scaleSize = Float.parseFloat(value.value);
                return true;
            case "show_focus_light":
                focusAttrs.showFocusLight = AttrUtils.parseBoolean(value);
                return true;
            case "ignore_scale_anim":
                focusAttrs.ignoreScaleAnim = AttrUtils.parseBoolean(value);
                return true;
            case "ignore_long_press_anim":
                focusAttrs.ignoreLongPressAnim = AttrUtils.parseBoolean(value);
                return true;
            default:
                return false;
        }
    }


    public void applyAttributes(FocusScaleLayout view, ViewGroup.LayoutParams params) {
        FocusScaleAttrs focusAttrs = attrs.get(view);
        if (focusAttrs == null) {
            return;
        }
        // The flag is inverted here: ignore_scale_anim=true reaches the third parameter as false.
        view.setupFocusParams(focusAttrs.scaleSize, focusAttrs.showFocusLight, !focusAttrs.ignoreScaleAnim, focusAttrs.ignoreLongPressAnim);
    }

}
