/*
 * Lists render modes with the integer code each mode carries.
 */
package com.bytedance.purelive.player.ttplayer

enum class RenderType(var type: Int = 3) {
    IsNOSettingRender(3), //没有设置surface
    IsNativeRender(5);//用的原生的surface

}
