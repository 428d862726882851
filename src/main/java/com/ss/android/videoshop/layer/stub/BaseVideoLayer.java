// Replacement for the player shell's base layer: its views go into the host's containers when it is added, and it hears the events it lists.
package com.ss.android.videoshop.layer.stub;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.layer.ILayerHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoLayer implements ILayer, WeakHandler.IHandler {
    private BaseVideoLayerHost host;
    private final List<View> layerViews = new ArrayList<>();
    /** Posts to the main thread; its messages come back to handleMsg. */
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public void handleMsg(Message msg) {
    }

    /** The business model of the entity playing, or null. */
    public Object getSerializableBean() {
        PlayEntity entity = getPlayEntity();
        return entity != null ? entity.getBusinessModel() : null;
    }

    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return new ArrayList<>();
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        return false;
    }

    /** The views this layer shows, each with its place in the host's RelativeLayout. */
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        return new ArrayList<>();
    }

    /** More views of this layer, keyed view to place. */
    public Map<View, RelativeLayout.LayoutParams> onCreateView(Context context) {
        return new LinkedHashMap<>();
    }

    @Override
    public void onRegister(ILayerHost host) {
    }

    @Override
    public void onUnregister(ILayerHost host) {
    }

    /** True while one of this layer's views is attached and visible. */
    @Override
    public boolean isShowing() {
        for (View view : layerViews) {
            if (view.getParent() != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LayerStateInquirer getLayerStateInquirer() {
        return null;
    }

    public <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clazz) {
        return host == null ? null : host.getLayerStateInquirer(clazz);
    }

    @Override
    public ILayerHost getHost() {
        return host;
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    @Override
    public VideoStateInquirer getVideoStateInquirer() {
        return host == null ? null : host.getVideoStateInquirer();
    }

    public PlayEntity getPlayEntity() {
        return host == null ? null : host.getPlayEntity();
    }

    public ViewGroup getLayerRootContainer() {
        return host == null ? null : host.getLayerRootContainer();
    }

    public ViewGroup getLayerMainContainer() {
        return host == null ? null : host.getLayerMainContainer();
    }

    @Override
    public void execCommand(IVideoLayerCommand command) {
        if (host != null) {
            host.execCommand(command);
        }
    }

    /** Hands an event to the other layers of the host. */
    public boolean notifyEvent(IVideoLayerEvent event) {
        return host != null && host.notifyEvent(event);
    }

    /** True when the host has a layer with this z-index and it is showing. */
    public boolean isLayerShowing(int zIndex) {
        ILayer layer = host == null ? null : host.getLayer(zIndex);
        return layer != null && layer.isShowing();
    }

    /** True when any of these layers is showing. */
    public boolean isLayerShowing(int[] zIndexes) {
        if (zIndexes != null) {
            for (int zIndex : zIndexes) {
                if (isLayerShowing(zIndex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a view of this layer to a container of the host, in z-index order. */
    public void addView2Host(View view, ViewGroup container, RelativeLayout.LayoutParams params) {
        if (view == null || container == null || view.getParent() == container) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (host != null) {
            host.addLayerView(view, container, params, getZIndex());
        } else if (params != null) {
            container.addView(view, params);
        } else {
            container.addView(view);
        }
        if (!layerViews.contains(view)) {
            layerViews.add(view);
        }
    }

    public void removeViewFromHost(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layerViews.remove(view);
    }

    void onAttachHost(BaseVideoLayerHost host) {
        this.host = host;
        createLayerViews();
        onRegister(host);
    }

    void onDetachHost(BaseVideoLayerHost host) {
        onUnregister(host);
        for (View view : new ArrayList<>(layerViews)) {
            removeViewFromHost(view);
        }
        this.host = null;
    }

    void createLayerViews() {
        addCreatedViews();
    }

    /** Asks the layer for its views and adds them to the host's main container. */
    final void addCreatedViews() {
        Context context = getContext();
        ViewGroup container = getLayerMainContainer();
        if (context == null || container == null) {
            return;
        }
        List<Pair<View, RelativeLayout.LayoutParams>> views = onCreateView(context, LayoutInflater.from(context));
        if (views != null) {
            for (Pair<View, RelativeLayout.LayoutParams> pair : views) {
                if (pair != null && pair.first != null) {
                    addView2Host(pair.first, container, pair.second);
                }
            }
        }
        Map<View, RelativeLayout.LayoutParams> viewMap = onCreateView(context);
        if (viewMap != null) {
            for (Map.Entry<View, RelativeLayout.LayoutParams> entry : viewMap.entrySet()) {
                if (entry.getKey() != null) {
                    addView2Host(entry.getKey(), container, entry.getValue());
                }
            }
        }
    }
}
