/*
 * Two render kinds, each carrying an integer type code.
 */
package com.bytedance.android.livesdkapi.roomplayer

enum class RenderType(var type: Int = 3) {
    IsNOSettingRender(3),
    IsNativeRender(5)
}
