/*
 * Extends LynxViewBuilder with both parent constructors; the companion initializer runs when the
 * class is initialized, so TTLynx is prepared before any builder exists.
 */
package com.bytedance.sdk.ttlynx.core.container.view

import android.content.Context
import com.bytedance.sdk.ttlynx.core.TTLynx
import com.lynx.tasm.LynxViewBuilder

class TTLynxViewBuilder: LynxViewBuilder {

    constructor(): super()

    constructor(context: Context): super(context)

    // 注意：该space内代码勿修改，主要逻辑为触发TTLynx单例初始化操作
    companion object {
        init {
            TTLynx.lazyInitIfNeed()
        }
    }
}
