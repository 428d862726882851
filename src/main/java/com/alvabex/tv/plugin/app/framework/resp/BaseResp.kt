/*
 * Plain holder for a numeric status code and a status message.
 */
package com.alvabex.tv.plugin.app.framework.resp

class BaseResp {
    var status_code: Int = 0
    var status_message: String = ""
}
