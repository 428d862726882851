/*
 * Registers a Lynx behavior under the tag "inline-image" whose layout node is a new Fresco inline
 * image shadow node on each call.
 */
package com.bytedance.sdk.ttlynx.core.view.image;

import com.lynx.tasm.behavior.Behavior;
import com.lynx.tasm.behavior.shadow.ShadowNode;
import com.lynx.tasm.ui.image.FrescoInlineImageShadowNode;

public final class InlineImageBehavior extends Behavior {
    public InlineImageBehavior() {
        super("inline-image");
    }

    public ShadowNode createShadowNode() {
        return new FrescoInlineImageShadowNode();
    }
}
