/*
 * Video layer that shows a full-screen error view when event type 113 or 119 arrives and hides it
 * on types 100, 105, 107, 108 and 112. The view is built late in onCreateView and then reached
 * only through the ErrorListener interface. After acting on an event, handleVideoEvent always
 * passes it on to the superclass.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.error;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorLayer extends BaseVideoLateInitLayer {

    /**
     * Holds the one object that is both the View added to the layer and the show/hide target, so
     * it must be a View as well as an ErrorListener.
     */
    private ErrorLayerContract.ErrorListener listener;

    /**
     * Event types this layer subscribes to; it must match the cases in handleVideoEvent, or a
     * handled type never arrives.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(100);
            add(105);
            add(112);
            add(113);
            add(107);
            add(108);
            add(119);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // An existing listener is reused, so a second onCreateView returns the same view instead
        // of building another one.
        if (listener == null) {
            ErrorLayerView errorLayerView = new ErrorLayerView(getContext());
            listener = errorLayerView;
        }
        return Collections.singletonList(new Pair<>((View) listener, lp));
    }

    @Override
    public int getZIndex() {
        // The z-index is the enum position: LAYER_TYPE_PLAY_ERROR is the last constant, ordinal
        // 13, so it sorts above every other layer ordered by CastVideoLayerType.
        return CastVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 100:
            case 105:
            case 107:
            case 108:
            case 112:
                hideError();
                break;
            case 113:
                Object params = event.getParams();
                // An Error payload is unpacked into its code and internalCode; any other payload,
                // including null, falls back to zeros.
                if (params instanceof Error) {
                    Error error = (Error) params;
                    showError(error.code, error.internalCode);
                } else {
                    showError(0, 0);
                }
                break;
            case 119:
                params = event.getParams();
                // An Integer payload becomes the internal code with main code 0; for example, a
                // payload of 5 gives showError(0, 5).
                if (params instanceof Integer) {
                    showError(0, (int) params);
                } else {
                    showError(0, 0);
                }
                break;
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    private void showError(int codeMain, int codeInternal) {
        // initLayer runs before the null check, so a layer whose view was not yet created gets the
        // chance to create it before show is called.
        initLayer();
        if (listener != null) {
            listener.show();
        }
    }

    private void hideError() {
        // A hide event that comes before the view exists does nothing.
        if (listener != null) {
            listener.hide();
        }
    }
}
