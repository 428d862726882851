/*
 * Declares five status constants: OK and four error kinds.
 */
package com.alvabex.tv.plugin.lynx.util;

public enum LynxPluginErrorCode {
    OK, INVALID, LOCK_ERROR, THREAD_ERROR, INIT_ERROR
}
