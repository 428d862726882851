package com.bytedance.android.monitorV2.lynx.blank

import com.lynx.tasm.LynxView
import java.util.WeakHashMap

/**
 * Collects the elements the blank checker finds, per view; a destroyed view's data is dropped with it.
 */
object LynxViewBlankRecoder {
    private val dataMap = WeakHashMap<LynxView, BlankDetectData>()

    @Synchronized
    fun addElement(lynxView: LynxView, element: BlankDetectData.Element) {
        dataMap.getOrPut(lynxView) { BlankDetectData() }.elements.add(element)
    }
}
