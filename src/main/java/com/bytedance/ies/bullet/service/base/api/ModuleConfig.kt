/*
 * Pairs nullable module options with a sub-module name, empty by default.
 */
package com.bytedance.ies.bullet.service.base.api

import com.bytedance.ies.bullet.service.base.ModuleOptions

class ModuleConfig(val options: ModuleOptions?, val subModule: String = "")
