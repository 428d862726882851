/*
 * Stateless helpers that hash strings into upper-case hex and encrypt or decrypt strings with
 * AES/ECB/PKCS5Padding. Ciphertext travels as Base64 without line breaks, so encryptAes output can
 * be passed straight to decryptAes with the same key.
 */
package com.bytedance.android.live.saas.middleware.utuid

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object CryptoUtil {

    fun sha1(input: String): String {
        return digest("SHA-1", input)
    }

    fun md5(input: String): String {
        return digest("MD5", input)
    }

    // Hashes the UTF-8 bytes and returns them as upper-case hex.
    internal fun digest(alg: String, str: String): String {
        val messageDigest = MessageDigest.getInstance(alg)
        // Kotlin's toByteArray() uses UTF-8, so non-ASCII input hashes by its UTF-8 bytes.
        val raw = messageDigest.digest(str.toByteArray())
        val stringBuilder = StringBuilder(raw.size * 2)
        for (i in raw.indices) {
            // Each byte gives two characters, high nibble first; masking after the shift removes
            // sign extension, e.g. byte -1 gives (-1 shr 4) and 15 = 15, so "F", then "F".
            stringBuilder.append("0123456789ABCDEF"[raw[i].toInt() shr 4 and 15])
            stringBuilder.append("0123456789ABCDEF"[raw[i].toInt() and 15])
        }
        return stringBuilder.toString()
    }

    fun decryptAes(content: String, key: String): String {
        // The key's UTF-8 bytes are the AES key as is, so AES needs 16, 24 or 32 bytes or
        // cipher.init throws InvalidKeyException.
        val secretKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF8")), "AES")
        val result = Base64.decode(content, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        // doFinal throws when the padding does not check out, e.g. with a wrong key or damaged
        // input.
        return String(cipher.doFinal(result), Charset.forName("UTF8"))
    }

    fun encryptAes(content: String, key: String): String {
        val secretKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF8")), "AES")
        val result = content.toByteArray(Charset.forName("UTF8"))
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return Base64.encodeToString(cipher.doFinal(result), Base64.NO_WRAP)
    }

}
