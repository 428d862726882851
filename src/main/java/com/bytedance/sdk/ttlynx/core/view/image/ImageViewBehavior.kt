/*
 * Binds the "image" element to Lynx image UIs. createUI returns a UIImage, while createFlattenUI
 * supplies a FlattenUIImage for the flattened rendering path.
 */
package com.bytedance.sdk.ttlynx.core.view.image

import com.lynx.tasm.behavior.Behavior
import com.lynx.tasm.behavior.LynxContext
import com.lynx.tasm.behavior.ui.LynxFlattenUI
import com.lynx.tasm.behavior.ui.LynxUI
import com.lynx.tasm.ui.image.FlattenUIImage
import com.lynx.tasm.ui.image.UIImage

class ImageViewBehavior : Behavior("image") {
    override fun createUI(context: LynxContext): LynxUI<*> {
        return UIImage(context)
    }

    override fun createFlattenUI(context: LynxContext): LynxFlattenUI {
        return FlattenUIImage(context)
    }
}
