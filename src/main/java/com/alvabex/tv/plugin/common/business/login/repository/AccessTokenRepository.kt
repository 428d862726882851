/*
 * Fetches an OAuth access token with a blocking GET on the IO dispatcher and turns the reply into
 * a LoginResponse, an exception or null. An accepted token is passed to DyTokenManager before it
 * is returned, so callers get it only after that call finishes.
 */
package com.alvabex.tv.plugin.common.business.login.repository

import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.resp.LoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AccessTokenRepository {
    //retry为true时请求失败会抛出TokenInvalidException；
    //1059错误码是正常token；1或1058错误码返回空的LoginResponse
    suspend fun fetchAccessToken(retry: Boolean = true): LoginResponse? {
        return withContext(Dispatchers.IO) {
            // The wrapped code finishes synchronously, and each branch below resumes the
            // continuation exactly once, which suspendCoroutine requires.
            suspendCoroutine<LoginResponse?> { continuation ->
                val url: String = UrlBuilder(TvConstants.TV_OTT_GET_OAUTH_TOKEN)
                    .addParam("platform_app_id", 1888)
                    .build()
                val response: String? = NetworkUtilsCompat.executeGet(10240000, url)
                // With retry false, a null response resumes with null.
                if (response == null){
                    if(retry){
                        continuation.resumeWithException(TokenInvalidException())
                    } else {
                        continuation.resume(null)
                    }
                }else{
                    // A reply that parses to null or lacks data falls to the last branch and is
                    // handled like a missing response.
                    val loginToken: LoginResponse? = GsonParseUtil.gson.fromJson<LoginResponse>(response, LoginResponse::class.java)
                    val token: LoginResponse.LoginData? = loginToken?.data
                    if (loginToken != null && token != null) {
                        // A message of "success" is accepted whatever the errorCode is.
                        if (loginToken.message == "success"||token.errorCode == 1059) {
                            DyTokenManager.applyTokenResponse(loginToken)
                            continuation.resume(loginToken)
                        } else if(token.errorCode == 1 || token.errorCode == 1058){
                            // An empty LoginResponse rather than null lets callers tell these
                            // codes from a plain failure; DyTokenManager is not updated here.
                            continuation.resume(LoginResponse())
                            Logger.d("refreshDyToken（sync）","requestAccessToken error, error code is ${token.errorCode}")
                        }else{
                            // Any other error code follows the same retry rule as a missing
                            // response.
                            if(retry){
                                continuation.resumeWithException(TokenInvalidException())
                            } else {
                                continuation.resume(null)
                            }
                            Logger.d("requestAccessToken", "get_oauth_token error")
                        }
                    }else if(retry){
                        continuation.resumeWithException(TokenInvalidException())
                    }else{
                        continuation.resume(null)
                    }
                }
            }
        }
    }


}
