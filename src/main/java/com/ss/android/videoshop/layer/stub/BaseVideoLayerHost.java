// Replacement for the player shell's layer host: keeps layers ordered by z-index, puts their views into the proxy's containers and hands them events.
package com.ss.android.videoshop.layer.stub;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.videoshop.api.IVideoControllerMonitor;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.PlaySettingsExecutor;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.settings.PlaySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the layers in a list sorted by ascending z-index with at most one layer per z-index,
 * answers layer lookups from that list and hands events to the layers from the top down. Context,
 * entity, containers and lifecycle are read from the proxy, and each is null while no proxy is
 * set.
 */
public class BaseVideoLayerHost implements ILayerHost {

    /** What the host needs from the view it lives in. */
    public interface IVideoLayerHostProxy {
        boolean isDispatchingEvent();

        VideoStateInquirer getVideoStateInquirer();

        PlaySettingsExecutor getPlaySettingsExecutor();

        ViewGroup getLayerRootContainer();

        ViewGroup getLayerForePlayContainer();

        ViewGroup getLayerMainContainer();

        PlayEntity getBindPlayEntity();

        Lifecycle getObservedLifecycle();

        void registerVideoPlayListener(IVideoPlayListener listener);

        void unregisterVideoPlayListener(IVideoPlayListener listener);

        void registerVideoMonitor(IVideoControllerMonitor monitor);

        void unregisterVideoMonitor(IVideoControllerMonitor monitor);

        void execCommand(IVideoLayerCommand command);

        PlaySettings getPlaySettings();

        PlayEntity getPlayEntity();
    }

    /**
     * Sorted ascending by z-index; addLayers keeps that order and replaces any layer of the same
     * z-index, so each z-index appears at most once.
     */
    private final List<BaseVideoLayer> layers = new ArrayList<>();
    /**
     * Z-index of each view placed through addLayerView; weak keys let views dropped from the
     * containers be collected, and children missing from the map are ignored when new views are
     * placed.
     */
    private final Map<View, Integer> viewZIndex = new WeakHashMap<>();
    private IVideoLayerHostProxy hostProxy;

    public void setHostProxy(IVideoLayerHostProxy hostProxy) {
        this.hostProxy = hostProxy;
    }

    public IVideoLayerHostProxy getHostProxy() {
        return hostProxy;
    }

    public void addLayers(BaseVideoLayer... layers) {
        if (layers != null) {
            addLayers(Arrays.asList(layers));
        }
    }

    public void addLayers(List<BaseVideoLayer> newLayers) {
        if (newLayers == null) {
            return;
        }
        for (BaseVideoLayer layer : newLayers) {
            // Null entries and layers already held are skipped, so adding the same list twice
            // attaches nothing new.
            if (layer == null || layers.contains(layer)) {
                continue;
            }
            // A layer with the same z-index is detached first; for example, adding a second layer
            // at z-index 20 removes the first one and its views.
            BaseVideoLayer old = (BaseVideoLayer) getLayer(layer.getZIndex());
            if (old != null) {
                removeLayer(old);
            }
            // Insert after every layer whose z-index is not above the new one; with z-indexes 10,
            // 20, 40 a layer at 30 lands at index 2.
            int index = 0;
            while (index < layers.size() && layers.get(index).getZIndex() <= layer.getZIndex()) {
                index++;
            }
            layers.add(index, layer);
            // Attached only after insertion, so views made in onAttachHost and the onRegister
            // callback already find this layer through getLayer.
            layer.onAttachHost(this);
        }
    }

    public void removeLayer(BaseVideoLayer layer) {
        // onDetachHost runs only when the layer was in the list, so a second removal does not
        // unregister it again.
        if (layer != null && layers.remove(layer)) {
            layer.onDetachHost(this);
        }
    }

    public void removeLayer(int zIndex) {
        ILayer layer = getLayer(zIndex);
        if (layer instanceof BaseVideoLayer) {
            removeLayer((BaseVideoLayer) layer);
        }
    }

    public void clearLayers() {
        // Iterates a copy because removeLayer shrinks the list.
        for (BaseVideoLayer layer : new ArrayList<>(layers)) {
            removeLayer(layer);
        }
    }

    public List<BaseVideoLayer> getLayers() {
        return new ArrayList<>(layers);
    }

    @Override
    public ILayer getLayer(int zIndex) {
        for (BaseVideoLayer layer : layers) {
            if (layer.getZIndex() == zIndex) {
                return layer;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends LayerStateInquirer> T getLayerStateInquirer(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // Layers are asked from the lowest z-index up and the first matching inquirer wins; a null
        // inquirer never passes isInstance.
        for (BaseVideoLayer layer : layers) {
            LayerStateInquirer inquirer = layer.getLayerStateInquirer();
            if (clazz.isInstance(inquirer)) {
                return (T) inquirer;
            }
        }
        return null;
    }

    /** Top layer first, to every layer that lists the event; true when one of them handled it. A handled event still
     * reaches the layers below (the cast's guide layer answers true to all it lists, render start included). */
    @Override
    public boolean notifyEvent(IVideoLayerEvent event) {
        if (event == null) {
            return false;
        }
        // The snapshot lets a handler add or remove layers mid-dispatch; layers added then miss
        // this event, and layers removed then are skipped below.
        List<BaseVideoLayer> snapshot = new ArrayList<>(layers);
        boolean handled = false;
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            BaseVideoLayer layer = snapshot.get(i);
            if (!layers.contains(layer)) {
                continue;
            }
            List<Integer> supportEvents = layer.getSupportEvents();
            if (supportEvents != null && supportEvents.contains(event.getType()) && layer.handleVideoEvent(event)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void execCommand(IVideoLayerCommand command) {
        // Commands go to the proxy; with no proxy or a null command nothing happens.
        if (hostProxy != null && command != null) {
            hostProxy.execCommand(command);
        }
    }

    @Override
    public Context getContext() {
        // The context comes from the proxy's root container, so it is null until a proxy with that
        // container is set.
        ViewGroup root = getLayerRootContainer();
        return root == null ? null : root.getContext();
    }

    @Override
    public PlayEntity getPlayEntity() {
        return hostProxy == null ? null : hostProxy.getBindPlayEntity();
    }

    @Override
    public VideoStateInquirer getVideoStateInquirer() {
        return hostProxy == null ? null : hostProxy.getVideoStateInquirer();
    }

    @Override
    public ViewGroup getLayerRootContainer() {
        return hostProxy == null ? null : hostProxy.getLayerRootContainer();
    }

    @Override
    public ViewGroup getLayerMainContainer() {
        return hostProxy == null ? null : hostProxy.getLayerMainContainer();
    }

    @Override
    public ViewGroup getLayerForePlayContainer() {
        return hostProxy == null ? null : hostProxy.getLayerForePlayContainer();
    }

    @Override
    public Lifecycle getObservedLifecycle() {
        return hostProxy == null ? null : hostProxy.getObservedLifecycle();
    }

    /** Adds a layer's view above the views of lower layers and below those of higher ones. */
    void addLayerView(View view, ViewGroup container, ViewGroup.LayoutParams params, int zIndex) {
        // The index goes after the last child whose z-index is not above this one; with children
        // at 10, an untracked view and 30, a view at 20 goes to index 1, and with no lower child
        // it goes to 0, the bottom.
        int index = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            Integer childZ = viewZIndex.get(container.getChildAt(i));
            if (childZ != null && childZ <= zIndex) {
                index = i + 1;
            }
        }
        // Recorded so that views added later can be placed around this one; with equal z-indexes,
        // newer views go above older ones.
        viewZIndex.put(view, zIndex);
        if (params != null) {
            container.addView(view, index, params);
        } else {
            container.addView(view, index);
        }
    }
}
