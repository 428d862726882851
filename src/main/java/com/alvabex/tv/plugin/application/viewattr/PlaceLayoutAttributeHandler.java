/*
 * Stores the layoutString attribute for each PlaceLayout, resolving string resources to text.
 * applyToPlaceLayout then passes the stored value to setPlaceType with the view's own context.
 * Names it does not handle go to AttrParser.applyFallback tagged "PlaceLayout". There is no shared
 * base handler, unlike the button handlers.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dynamicview.inflate.parser.AttrParser;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.application.attr.AttributeValues;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class PlaceLayoutAttributeHandler {
    private Map<View, PlaceLayoutStyle> styles = new HashMap<>();
    private Context context;

    public boolean applyAttribute(String name, AttrValue attrValue, PlaceLayout mView, ViewGroup.LayoutParams layoutParams) {
        if (applyPlaceLayoutAttribute(name, attrValue, mView)) {
            return true;
        }
        return AttrParser.applyFallback(GlobalContext.getApplication(), "PlaceLayout", name);
    }

    /**
     * The style entry is created before the key is checked, so after any attribute at all,
     * applyToPlaceLayout calls setPlaceType, with a null layoutString if that attribute never
     * came.
     */
    boolean applyPlaceLayoutAttribute(String name, AttrValue attrValue, PlaceLayout mView) {
        if (context == null) {
            context = mView.getContext();
        }
        PlaceLayoutStyle style = styles.get(mView);
        if (style == null) {
            style = new PlaceLayoutStyle();
            styles.put(mView, style);
        }
        String key = AttrParser.toKey(name);
        switch (key) {
            case "layoutString":
                // A string-resource value is turned into its text before it is stored.
                style.layoutString = AttributeValues.resolveAttributeValue(attrValue);
                return true;
        }
        return false;
    }

    public void applyToPlaceLayout(PlaceLayout mView, ViewGroup.LayoutParams attrs) {
        final PlaceLayoutStyle style = styles.get(mView);
        if (style == null) {
            return;
        }
        mView.setPlaceType(style.layoutString, mView.getContext());
    }

    static class PlaceLayoutStyle {
        String layoutString;
    }
}
