package com.alvabex.tv.plugin.teenager.specific.viewmodel

/** A teenager-mode server reply: status_code (0 is success) and message. */
class TeenagerResult {
    var statusCode: Int = -1
    var message: String = ""
}
