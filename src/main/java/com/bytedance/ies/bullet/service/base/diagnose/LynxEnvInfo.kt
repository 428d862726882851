/*
 * Holds global props as a string-keyed map, starting empty and mutable.
 */
package com.bytedance.ies.bullet.service.base.diagnose

class LynxEnvInfo {
    var globalProps: Map<String, Any> = mutableMapOf()
}
