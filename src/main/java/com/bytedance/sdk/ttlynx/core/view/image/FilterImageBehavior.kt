/*
 * Registers the "filter-image" element with Lynx, creating a new UIFilterImage for each use.
 */
package com.bytedance.sdk.ttlynx.core.view.image

import com.lynx.tasm.behavior.Behavior
import com.lynx.tasm.behavior.LynxContext
import com.lynx.tasm.behavior.ui.LynxUI
import com.lynx.tasm.ui.image.UIFilterImage

class FilterImageBehavior : Behavior("filter-image") {
    override fun createUI(context: LynxContext): LynxUI<*> {
        return UIFilterImage(context);
    }
}
