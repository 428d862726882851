/*
 * Mutable record of one plugin's package name, version and state.
 */
package com.bytedance.ies.bullet.service.base.diagnose

class Plugin(
    var packageName: String,
    var pluginVersion: String,
    var pluginState: String
) {
}
