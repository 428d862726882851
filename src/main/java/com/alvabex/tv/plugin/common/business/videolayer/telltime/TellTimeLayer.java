/*
 * Puts a clock overlay into the video player's layer stack. The layer subscribes to two event
 * types and builds one full-size TellTimeView on demand. It hands itself to that view so the view
 * can check full-screen state before showing the time. Leaving full screen resets the view, and
 * event 112 runs the layer's lazy initialization.
 */
package com.alvabex.tv.plugin.common.business.videolayer.telltime;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TellTimeLayer extends BaseVideoLateInitLayer {

    /**
     * Event types this layer receives; handleVideoEvent casts type 300 to FullScreenChangeEvent,
     * so that type must carry that event class.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(300);
            add(112);
        }
        
    };
    private TellTimeView tellTimeView;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater
            inflater) {
        // Created once and reused if the framework asks for the views again; the back-link lets
        // the view query full-screen state.
        if (this.tellTimeView == null) {
            this.tellTimeView = new TellTimeView(context);
            this.tellTimeView.setVideoLayer(this);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(this.tellTimeView, layoutParams));

    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_TELL_TIME.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    private void hideTellTime() {
        if (tellTimeView != null) {
            tellTimeView.reset();
        }
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {

        // Only the switch out of full screen acts here, hiding the clock at once; entering full
        // screen changes nothing.
        if (event.getType() == 300 && !((FullScreenChangeEvent) event).isFullScreen()) {
            hideTellTime();
        }

        if (event.getType() == 112) {
            initLayer();
        }

        return super.handleVideoEvent(event);
    }

}
