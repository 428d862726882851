/*
 * Holds a user id and user type, taken from an encrypted local store or from a signed, encrypted
 * form POST, and exposes them with AES-encrypted copies and a salt. restoreAsync decrypts what is
 * already stored, and resolveUid registers with a device id that is either given or awaited from a
 * subject. Both paths end in decryptStored, the only place that fills the fields and sets ready.
 * Background work reports its true or false result through ReplaySubjects, so a subscriber that
 * arrives after the thread finishes still receives it.
 */
package com.bytedance.android.live.saas.middleware.utuid

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.bytedance.common.utility.NetworkClient
import com.google.gson.JsonParser
import com.pluto.Pluto
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.random.asKotlinRandom

object UtUidManager : UtUidProvider {

    /**
     * Set only when decryptStored finishes a successful decryption; the lateinit getters below
     * throw until then, so callers check isReady first.
     */
    private var ready: Boolean = false

    private lateinit var ut: String
    private lateinit var uid: String

    private lateinit var secUt: String
    private lateinit var secUid: String
    /**
     * First 10 characters of sha1(seed + generalAppId); it feeds both the response key and the
     * data key.
     */
    private lateinit var salt: String

    override fun isReady(): Boolean = ready

    fun getUt(): String = ut

    fun getUid(): String = uid

    override fun getSecUt(): String = secUt

    override fun getSecUid(): String = secUid

    override fun getSalt(): String = salt

    fun restoreAsync(cxt: Context, params: UtUidConfig): Observable<Boolean> {
        // Must name the same store that registerUid writes to, or a restore never finds the
        // registered seed.
        val kvMmkv = Pluto.getSharedPreferences(cxt, "IUtUidStore", Context.MODE_PRIVATE)
        val saltSeed = kvMmkv.getString("salt_seed", null)
        if (saltSeed != null) {
            return decryptStoredAsync(kvMmkv, saltSeed, params)
        }
        // No seed means nothing was registered, so this emits false and completes without starting
        // a thread.
        return PublishSubject.just(false)
    }

    private fun decryptStoredAsync(
        kvMmkv: SharedPreferences,
        saltSeed: String,
        params: UtUidConfig
    ): Observable<Boolean> {
        // A ReplaySubject keeps the value emitted on the worker thread for a subscriber that
        // attaches later.
        val ps = ReplaySubject.create<Boolean>()
        thread {
            try {
                decryptStored(kvMmkv, saltSeed, params)
                // decryptStored can return early without touching ready, so this reports ready as
                // it stands after the call, including a true left from an earlier run.
                if (ready) {
                    ps.onNext(true)
                } else {
                    ps.onNext(false)
                }
            } catch (e: Throwable) {
                ps.onError(e)
            }
            ps.onComplete()
        }
        return ps
    }

    private var loading = false

    @Synchronized
    private fun decryptStored(
        kvMmkv: SharedPreferences,
        saltSeed: String,
        params: UtUidConfig
    ) {
        // Other threads wait on the object lock, so this flag only stops a nested call on the same
        // thread from running the decryption again.
        if (loading) {
            return
        }
        loading = true
        try {
            val encContenting = kvMmkv.getString("enc_content", null)
            if (!encContenting.isNullOrEmpty()) {
                if (encContenting.startsWith("{")) {
                    //为cache json
                    return
                }
                // Derived exactly as in registerUid, so the persisted seed reproduces the salt and
                // key used for the stored reply.
                salt = CryptoUtil.sha1(saltSeed + params.generalAppId).substring(0, 10)
                // An "enc_" prefix marks an encrypted secret; the text after it is AES-decrypted
                // with the first 16 characters of sha1(webcastAppId).
                val partner = if (params.partnerSecret.startsWith("enc_")) {
                    val partComputedKey = CryptoUtil.sha1(params.webcastAppId).substring(0, 16)
                    CryptoUtil.decryptAes(params.partnerSecret.substring(4), partComputedKey)
                } else {
                    params.partnerSecret
                }
                // The same md5-based 16-character key that registerUid used to encrypt the request
                // and decrypt the reply.
                val decKey =
                    CryptoUtil.md5(partner + salt).lowercase(Locale.getDefault()).substring(0, 16)
                val dec = CryptoUtil.decryptAes(encContenting, decKey)
                val json = JsonParser().parse(dec).asJsonObject
                val ret = json["ret"].asInt
                // Only ret 0 counts as success; any other value leaves the fields unset and ready
                // false.
                if (ret != 0) {
                    return
                }
                val data = json.getAsJsonObject("data")

                uid = data["user_id"].asString
                ut = data["user_type"].asString
                val dataKey =
                    CryptoUtil.sha1(params.webcastAppId + salt).substring(0, 16)

                // The plain values are re-encrypted with a key derived from webcastAppId and the
                // salt, giving the secUid and secUt that the getters expose.
                secUid = CryptoUtil.encryptAes(uid, dataKey)
                secUt = CryptoUtil.encryptAes(ut, dataKey)
                ready = true
            }
        } finally {
            loading = false
        }
    }

    fun resolveUid(
        app: Application,
        params: UtUidConfig,
        did: String?,
        idSubject: PublishSubject<Pair<String?, String?>>,
    ): Observable<Boolean> {

        if (!did.isNullOrEmpty()) {
            return registerAsync(app, params, did)
        }
        // Without an id this waits on idSubject. Each emission whose first element is non-empty
        // starts its own registration, so a repeated id registers again.
        return idSubject.filter(IdNonEmptyFilter)
            .flatMap(IdRegisterMapper(app, params))
    }

    private fun registerAsync(
        app: Application,
        params: UtUidConfig,
        did: String
    ): Observable<Boolean> {
        val ps = ReplaySubject.create<Boolean>()
        thread {
            try {
                registerUid(app, params, did)
                if (ready) {
                    ps.onNext(true)
                } else {
                    ps.onNext(false)
                }
            } catch (e: Throwable) {
                ps.onError(e)
            }
            ps.onComplete()
        }
        return ps
    }

    private fun registerUid(app: Application, params: UtUidConfig, s: String): Boolean {
        val ranXt = SecureRandom().asKotlinRandom()
        // nextInt excludes its upper bound, so the seed is a seven-digit number from 1000000 to
        // 9999998.
        val uidSaltSeed = ranXt.nextInt(1000000, 9999999)
        val salt = CryptoUtil.sha1(uidSaltSeed.toString() + params.generalAppId).substring(0, 10)

        val partner = if (params.partnerSecret.startsWith("enc_")) {
            val partComputedKey = CryptoUtil.sha1(params.webcastAppId).substring(0, 16)
            CryptoUtil.decryptAes(params.partnerSecret.substring(4), partComputedKey)
        } else {
            params.partnerSecret
        }
        val originalPartner = if (params.partner.startsWith("enc_")) {
            val partComputedKey = CryptoUtil.sha1(params.webcastAppId).substring(0, 16)
            CryptoUtil.decryptAes(params.partner.substring(4), partComputedKey)
        } else {
            params.partner
        }
        val url =
            "http://sdk-api.example/access_token/register/wap/v4/?partner=$originalPartner"
        val headers = mutableMapOf(
            "Salt" to salt,
            "webcast_app_id" to params.webcastAppId,
            "webcast_sdk_version" to 1890.toString(),
            "Content-Type" to "application/x-www-form-urlencoded"
        )
        val reqContext = NetworkClient.ReqContext().apply {
            this.addCommonParams = true
        }
        val encTimestamp = (System.currentTimeMillis() / 1000).toString()
        val encNonce = ranXt.nextInt(100000, 999999).toString()
        // The four values are sorted as strings and concatenated before hashing. For example,
        // partner "p1", timestamp "1000", nonce "123456" and id "abc" give "1000123456abcp1".
        val sig = listOf(
            partner,
            encTimestamp,
            encNonce,
            s
        ).sorted().joinToString("")
        val encSign =
            CryptoUtil.sha1(sig)
        val formParams = mutableMapOf(
            "sdk_version" to 1890.toString(),
            "uuid" to s,
            "timestamp" to encTimestamp,
            "appid" to params.generalAppId,
            "nonce" to encNonce,
            "signature" to encSign
        )
        // The optional original fields are sent only when non-empty.
        if (params.originalPartner.isNotEmpty()) {
            formParams["original_partner"] = params.originalPartner
        }
        if (params.originalUUID.isNotEmpty()) {
            formParams["original_uuid"] = params.originalUUID
        }
        // Only the values are URL-encoded, and pairs are joined in the map's insertion order.
        val body = formParams.entries.joinToString("&") {
            """${it.key}=${
                URLEncoder.encode(it.value, "utf-8")
            }"""
        }
        // request body and response share one key derived from partner and salt
        val partComputedKey =
            CryptoUtil.md5(partner + salt).lowercase(Locale.getDefault())
                .substring(0, 16)
        val encBody = CryptoUtil.encryptAes(body, partComputedKey)
        val result = NetworkClient.getDefault()
            .post(url, encBody.toByteArray(Charsets.UTF_8), headers, reqContext)

        // A reply starting with "{" is treated as an unencrypted error and thrown, so it never
        // reaches the store.
        if (result.startsWith("{")) {
            throw IllegalStateException("request failed:$result")
        }
        val dec = CryptoUtil.decryptAes(result, partComputedKey)
        val json = JsonParser().parse(dec).asJsonObject
        val ret = json["ret"].asInt
        if (ret != 0) {
            throw IllegalStateException("request failed(dec):$dec")
        }

        val kvMmkv = Pluto.getSharedPreferences(app, "IUtUidStore", Context.MODE_PRIVATE)
        // The seed and the still-encrypted reply are saved before decrypting, so a later
        // restoreAsync can rebuild the same state.
        kvMmkv.edit()
            .putString("salt_seed", uidSaltSeed.toString())
            .putString("enc_content", result)
            .commit()
        // Decrypting through the shared path sets the fields and ready; registerAsync reports
        // ready rather than this return value.
        decryptStored(kvMmkv, uidSaltSeed.toString(), params)
        return true
    }

    private class IdRegisterMapper(private val app: Application,private val params: UtUidConfig): Function<Pair<String?, String?>, Observable<Boolean>> {
        override fun apply(t: Pair<String?, String?>): Observable<Boolean> {
            // The !! depends on IdNonEmptyFilter having already dropped pairs whose first element
            // is null or empty.
            return registerAsync(
                app,
                params,
                t.first!!
            )
        }
    }

    private object IdNonEmptyFilter: Predicate<Pair<String?, String?>> {
        override fun test(t: Pair<String?, String?>): Boolean  = isNonEmptyId(t)

        /**
         * Only the first element, the id, is checked; the second may be null.
         */
        fun isNonEmptyId(t: Pair<String?, String?>) = !t.first.isNullOrEmpty()
    }
}
