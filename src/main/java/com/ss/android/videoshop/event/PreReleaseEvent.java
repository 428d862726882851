// Replacement for the player shell's PreReleaseEvent (layer event type 115).
package com.ss.android.videoshop.event;

import com.ss.android.videoshop.entity.PlayEntity;

public class PreReleaseEvent extends CommonLayerEvent {
    private final PlayEntity playEntity;

    public PreReleaseEvent(PlayEntity playEntity) {
        super(115, playEntity);
        this.playEntity = playEntity;
    }

    public PlayEntity getPlayEntity() {
        return playEntity;
    }
}
