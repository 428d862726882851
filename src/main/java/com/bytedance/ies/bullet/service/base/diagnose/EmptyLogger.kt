/*
 * Internal DiagnoseListener with no overrides, serving as DiagnoseConfig's default loggers.
 */
package com.bytedance.ies.bullet.service.base.diagnose

internal class EmptyLogger : DiagnoseListener {
    companion object
}
