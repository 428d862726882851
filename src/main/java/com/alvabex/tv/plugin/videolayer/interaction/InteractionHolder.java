/*
 * Keeps a reference to the InteractionLayer passed at construction and declares the
 * VideoLayerStateInquirer interface.
 */
package com.alvabex.tv.plugin.videolayer.interaction;

import com.alvabex.tv.plugin.common.business.videolayer.base.VideoLayerStateInquirer;

public class InteractionHolder  implements VideoLayerStateInquirer{
    private InteractionLayer owner;

    public InteractionHolder(InteractionLayer owner) {
        this.owner = owner;
    }
}
