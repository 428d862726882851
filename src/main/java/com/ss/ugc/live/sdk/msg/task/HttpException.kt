/*
 * Failure for an unsuccessful HTTP status, carrying the status code and log id.
 */
package com.ss.ugc.live.sdk.msg.task

class HttpException(
    val code: Int,
    val logId: String
) : Exception("Http response is not success, code: $code, logId: $logId")
