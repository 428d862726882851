// Stand-in for the Lynx renderer's FrescoInlineImageShadowNode: the layout node of an image inside text.
package com.lynx.tasm.ui.image;

import com.lynx.tasm.behavior.shadow.ShadowNode;

public class FrescoInlineImageShadowNode extends ShadowNode {
}
