/*
 * Stores the imageSize attribute for each PlaceView as a numeric size code, and applyToPlaceView
 * passes it to setPlaceSize. Names it does not handle go to AttrParser.applyFallback tagged
 * "PlaceView". Attributes must be applied first, because the stored style is read only when
 * applyToPlaceView runs.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dynamicview.inflate.parser.AttrParser;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.library.common.ui.PlaceView;
import com.alvabex.utility.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class PlaceViewAttributeHandler {
    private Map<View, PlaceViewStyle> styles = new HashMap<>();
    private Context context;

    public boolean applyAttribute(String name, AttrValue attrValue, PlaceView mView, ViewGroup.LayoutParams layoutParams) {
        if (applyPlaceViewAttribute(name, attrValue, mView)) {
            return true;
        }
        return AttrParser.applyFallback(GlobalContext.getApplication(), "PlaceView", name);
    }

    boolean applyPlaceViewAttribute(String name, AttrValue attrValue, PlaceView mView) {
        if (context == null) {
            context = mView.getContext();
        }
        // Any attribute creates the entry, so setPlaceSize is then called, with the default 1 if
        // imageSize was never given.
        PlaceViewStyle style = styles.get(mView);
        if (style == null) {
            style = new PlaceViewStyle();
            styles.put(mView, style);
        }
        String key = AttrParser.toKey(name);
        switch (key) {
            case "imageSize":
                style.size = parseImageSize(attrValue.value);
                return true;
        }
        return false;
    }


    public void applyToPlaceView(PlaceView mView, ViewGroup.LayoutParams attrs) {
        final PlaceViewStyle style = styles.get(mView);
        if (style == null) {
            return;
        }
        mView.setPlaceSize(style.size);
    }

    /**
     * tv_big gives 2, tv_normal gives 1 and tv_small gives 0; any other value throws
     * IllegalArgumentException out of applyAttribute.
     */
    private int parseImageSize(String value) {
        switch (value) {
            case "tv_big":
                return 2;
            case "tv_normal":
                return 1;
            case "tv_small":
                return 0;
            default:
                throw new IllegalArgumentException("unsuported mode " + value);
        }
    }

    static class PlaceViewStyle {
        /**
         * The default of 1 is the same code as tv_normal.
         */
        int size = 1;
    }
}
