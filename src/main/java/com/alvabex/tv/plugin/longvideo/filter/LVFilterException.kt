/*
 * Exception for filter failures, optionally carrying an extra server string.
 */
package com.alvabex.tv.plugin.longvideo.filter

class LVFilterException(message: String, val tvServerExtra: String? = null) : Exception(message)
