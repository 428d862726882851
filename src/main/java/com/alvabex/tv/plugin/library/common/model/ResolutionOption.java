/*
 * Pairs a numeric resolution value with its display label. The engine's Resolution is attached
 * later through setResolution and has no public getter here.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.ss.ttvideoengine.Resolution;

public class ResolutionOption {
    int value;
    String label;
    Resolution resolution;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public ResolutionOption(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }
}
