/*
 * Collects corner radius and playback-surface flags for SimpleMediaView instances while their
 * attributes are parsed. Each value is kept in a holder stored per view instance. parseAttribute
 * tries the three known keys and otherwise defers to AttrUtils.handleUnknownAttribute.
 * applyAttributes passes the holder to onSimpleMediaViewAttrParsed.
 */
package com.alvabex.tv.plugin.application.viewattr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.d.b.model.AttrValue;
import com.layoutparser.inflate.util.AttrUtils;
import com.alvabex.utility.GlobalContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.HashMap;
import java.util.Map;

public class SimpleMediaViewAttrParser {

    static class MediaViewAttrs {
        float radius = 0;
        boolean forceTexture;
        boolean observeScrollState;
    }


    private Context context;
    private Map<View, MediaViewAttrs> attrs = new HashMap<>();



    public boolean parseAttribute(String attrKey, AttrValue value, SimpleMediaView view, ViewGroup.LayoutParams params) {
        if (parseMediaViewAttribute(attrKey, value, view)) {
            return true;
        }
        return AttrUtils.handleUnknownAttribute(GlobalContext.getApplication(), "SimpleMediaView", attrKey);
    }

    /**
     * The holder is created before the switch, so an unmatched key still causes applyAttributes to
     * call the view with radius 0 and both flags false. The cached context comes from the first
     * view seen.
     */
    boolean parseMediaViewAttribute(String attrKey, AttrValue value, SimpleMediaView view) {
        if (context == null) {
            context = view.getContext();
        }
        MediaViewAttrs mediaViewAttrs = attrs.get(view);
        if (mediaViewAttrs == null) {
            mediaViewAttrs = new MediaViewAttrs();
            attrs.put(view, mediaViewAttrs);
        }

        switch (AttrUtils.normalizeAttrName(attrKey)) {
            case "simple_radius":
                // simple_radius is parsed as a dimension against the cached context, unlike the
                // raw floats read elsewhere in these parsers.
                mediaViewAttrs.radius =AttrUtils.parseDimension(context, value);
                return true;
            case "force_texture":
                mediaViewAttrs.forceTexture = AttrUtils.parseBoolean(value);
                return true;
            case "observeScrollState":
                mediaViewAttrs.observeScrollState = AttrUtils.parseBoolean(value);
                return true;

            default:
                return false;
        }
    }


    public void applyAttributes(SimpleMediaView view, ViewGroup.LayoutParams params) {
        MediaViewAttrs mediaViewAttrs = attrs.get(view);
        if (mediaViewAttrs == null) {
            return;
        }
        // Unlike parsing, this passes the view's own context rather than the cached one.
        view.onSimpleMediaViewAttrParsed(view.getContext(), mediaViewAttrs.radius, mediaViewAttrs.forceTexture, mediaViewAttrs.observeScrollState);

    }


}
