// Stand-in for the Lynx renderer's BackgroundLayerManager: the image and gradient layers of a background.
package com.lynx.tasm.behavior.ui.background;

import java.util.ArrayList;
import java.util.List;

public class BackgroundLayerManager {
    private final List<Object> layers = new ArrayList<>();

    public void addLayer(Object layer) {
        layers.add(layer);
    }

    public boolean hasBackgroundLayers() {
        return !layers.isEmpty();
    }
}
