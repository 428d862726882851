// Replacement for the player shell's DefinitionChangeEvent (layer event type given by the sender): the new resolution and whether the user chose it.
package com.ss.android.videoshop.event;

import com.ss.ttvideoengine.Resolution;

public class DefinitionChangeEvent extends CommonLayerEvent {
    private final Resolution resolution;
    private final boolean byUser;

    public DefinitionChangeEvent(int type, Resolution resolution, boolean byUser) {
        super(type, resolution);
        this.resolution = resolution;
        this.byUser = byUser;
    }

    public Resolution getResolution() {
        return resolution;
    }

    /** The definition name of the new resolution, e.g. "1080p". */
    public String getDefinition() {
        return resolution == null ? null : resolution.toString();
    }

    public boolean isByUser() {
        return byUser;
    }
}
