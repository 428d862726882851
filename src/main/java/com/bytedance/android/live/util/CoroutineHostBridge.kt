/*
 * Turns the host platform service's callback calls into suspend functions. Each method suspends in
 * suspendCoroutine, passes the matching service method a new ResumeCallback that wraps the
 * continuation, and returns the value that continuation is resumed with. The service is resolved
 * through ServiceManager only when the lazy property is first read, so the first call of any
 * method performs the lookup. A suspendCoroutine continuation may be resumed only once, so each
 * host call is expected to answer its callback a single time.
 */
package com.bytedance.android.live.util

import android.content.Context
import com.bytedance.android.live.service.ServiceManager
import com.bytedance.android.livehostapi.platform.HostPlatformService
import com.bytedance.android.livehostapi.platform.PlatformService
import com.bytedance.android.livehostapi.platform.UserProfile
import com.bytedance.android.livehostapi.platform.UserSelection
import com.bytedance.android.livesdkapi.service.ServiceKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * Wraps the host's callback-style platform service so callers can suspend
 * until the host answers instead of implementing a callback.
 */
class CoroutineHostBridge {

  /**
   * The platform service registered with the live SDK, looked up on first use.
   */
  private val service: HostPlatformService by lazy { ServiceManager.getService(PlatformService::class.java) }

  /**
   * The one non-suspending query: it returns the service's answer directly, with no callback.
   */
  fun isSupported(): Boolean = service.isSupported()

  /**
   * If the host never invokes the callback, the caller stays suspended indefinitely, because
   * suspendCoroutine adds no timeout and does not react to cancellation.
   */
  suspend fun checkReady(): Boolean = suspendCoroutine { inner -> service.checkReady(createCallback(inner)) }
  suspend fun checkLogin(): Boolean = suspendCoroutine { inner -> service.checkLogin(createCallback(inner)) }
  suspend fun checkBlocked(): Boolean = suspendCoroutine { inner -> service.checkBlocked(createCallback(inner)) }
  suspend fun checkAgreement(): Boolean = suspendCoroutine { inner -> service.checkAgreement(createCallback(inner)) }
  suspend fun fetchCredentials(): Pair<String, String> = suspendCoroutine { inner -> service.fetchCredentials(createCallback(inner)) }
  suspend fun fetchToken(): String = suspendCoroutine { inner -> service.fetchToken(createCallback(inner)) }
  suspend fun checkMuted(): Boolean = suspendCoroutine { inner -> service.checkMuted(createCallback(inner)) }
  /**
   * The Context goes to the host unchanged, alongside the callback.
   */
  suspend fun checkForContext(context: Context): Boolean = suspendCoroutine { inner -> service.checkForContext(context, createCallback(inner)) }
  suspend fun selectUser(context: Context): UserSelection = suspendCoroutine { inner -> service.selectUser(context, createCallback(inner)) }
  /**
   * key and param are forwarded unchanged, in that order, ahead of the callback.
   */
  suspend fun selectUserWithParams(
    context: Context,
    key: String,
    param: String,
  ): UserSelection = suspendCoroutine { inner ->
    service.selectUserWithParams(context, key, param, createCallback(inner))
  }

  suspend fun checkVerified(): Boolean = suspendCoroutine { inner -> service.checkVerified(createCallback(inner)) }

  suspend fun selectUserByKey(context: Context, key: String): UserSelection = suspendCoroutine { inner -> service.selectUserByKey(context, key, createCallback(inner)) }
  suspend fun checkPending(): Boolean = suspendCoroutine { inner -> service.checkPending(createCallback(inner)) }
  suspend fun selectUserInScope(context: Context, key: String): UserSelection = suspendCoroutine { inner -> service.selectUserInScope(context, key, createCallback(inner)) }
  suspend fun checkRestricted(): Boolean = suspendCoroutine { inner -> service.checkRestricted(createCallback(inner)) }
  suspend fun checkSubscribed(): Boolean = suspendCoroutine { inner -> service.checkSubscribed(createCallback(inner)) }
  suspend fun fetchProfile(): UserProfile = suspendCoroutine { inner -> service.fetchProfile(createCallback(inner)) }

  /**
   * A fresh wrapper per call ties each callback to exactly one continuation, so concurrent calls
   * cannot resume one another's callers.
   */
  private fun <T> createCallback(continuation: Continuation<T>): ServiceKey<T> = ResumeCallback(continuation)

  /**
   * Host callback that hands the host's answer back to the suspended caller.
   */
  class ResumeCallback<T>(private val continuation: Continuation<T>) :
    ServiceKey<T> {
  }
}
