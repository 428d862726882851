/*
 * Holds a mutable list of Plugin entries, empty at start.
 */
package com.bytedance.ies.bullet.service.base.diagnose

class PluginInfo {
    var plugins: MutableList<Plugin> = mutableListOf()
}
