/*
 * Builds and sends the device authorisation POST and turns the reply into an `UpmAuthResult`.
 * `computeSlot` hashes the device id into a key slot from 1 to 8, and the matching public key is
 * looked up for that slot. The device info is RSA-encrypted chunk by chunk with that key, posted
 * over an HTTP/1.1 OkHttp client, and the 200 reply body is RSA-reversed with the same key and
 * read as JSON. In debug mode a plain, unencrypted request goes to a different endpoint instead.
 * The byte helpers `splitBytes`, `toPairList` and `concatBytes` are shared by both cipher loops.
 */
package com.alvabex.tv.plugin.auth.request;

import android.os.Build;
import android.util.Base64;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.tv.plugin.application.util.StringCompat;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.network.Tls12SocketFactory;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.SSLContext;

import lombok.SneakyThrows;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class UpmClient {

    /**
     * Reads digest bytes 4 to 7 as an unsigned 32-bit value, with byte 7 as the most significant.
     * It then maps the value into 1 to 8. For example, bytes 4 to 7 of 0x0A, 0, 0, 0 give 10,
     * which becomes 10 % 8 = 2, plus 1 = 3.
     */
    static long computeSlot(String strId) {
        byte[] buf = md5(strId);
        long ret = (long) (buf[7] & 0x00FF) << 24;
        ret |= (long) (buf[6] & 0x00FF) << 16;
        ret |= (long) (buf[5] & 0x00FF) << 8;
        ret |= (long) (buf[4] & 0x00FF);
        // Equivalent to `ret % 8` for the non-negative value built above.
        ret -= ((ret / 8) * 8);
        ret += 1;
        return ret;
    }

    /**
     * Hashes the string's bytes in the platform default charset. Returns null if the MD5 algorithm
     * is unavailable.
     */
    static byte[] md5(String text) {
        byte[] bts = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            bts = md.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return bts;
    }


    /**
     * Only changes the builder on API levels 16 to 21, where Android supports TLS 1.2 but does not
     * enable it by default. Any setup exception is swallowed and the builder is returned as it
     * stands.
     */
    private static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT < 16 || Build.VERSION.SDK_INT >= 22) {
            return client;
        }
        try {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, null, null);
            client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

            // The connection specs are tried in this order: modern TLS limited to 1.2, then the
            // compatible TLS fallback. Cleartext stays in the list so that plain http URLs still
            // connect.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);

            client.connectionSpecs(specs);
        } catch (Exception exc) {

        }
        return client;
    }

    @SneakyThrows
    public static UpmAuthResult postAuth(String url, String uuid) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (DebugUtils.isDebugMode()) {
            return queryTvidAuth(uuid);
        }
        // The slot picks the public key and is also sent in the `V` header, so the receiver knows
        // which key was used.
        int slot = (int) computeSlot(uuid);
        String publicKey = AuthHelper.getPublicKey(slot);
        // Flag 2 is `Base64.NO_WRAP`; the key string is expected without line breaks.
        byte[] publicbuf = Base64.decode(publicKey, 2);
        String msg = AuthHelper.buildDeviceInfo(uuid);
        byte[] rsa_test_text = msg.getBytes();
        byte[] bodyBytes = rsaEncrypt(rsa_test_text, publicbuf);
        // The body is RSA ciphertext bytes, even though the declared type is JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyBytes);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("Msg", "130001")//SDK访问平台鉴权的接口消息号为130001
                .addHeader("uuid", uuid)
                .method("POST", body)
                .addHeader("V", "" + slot)
                .build();
        // All three timeouts use the same settings value, read as milliseconds.
        OkHttpClient.Builder ob = new OkHttpClient.Builder()
                .connectTimeout((int) PluginSettings.inst().mUpmTimeout.get(), TimeUnit.MILLISECONDS)
                .readTimeout((int) PluginSettings.inst().mUpmTimeout.get(), TimeUnit.MILLISECONDS)
                .writeTimeout((int) PluginSettings.inst().mUpmTimeout.get(), TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        enableTls12(ob);
        OkHttpClient okHttpClient = ob.build();
        Response response = null;
        UpmAuthResult ret = null;
        // A network failure throws here, so no result object is built.
        response = okHttpClient.newCall(request).execute();
        ret = new UpmAuthResult();
        ret.httpCode = response.code();
        // Only a 200 response with a body is decrypted. `bytes()` reads the whole body and closes
        // it.
        if (null != response.body()&&200==response.code()) {
            // The reply is reversed with the same public key whose slot was sent in the request.
            byte[] tm = rsaDecrypt(response.body().bytes(), publicbuf);
            String json = StringCompat.newString(tm, "utf-8");
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                // `optInt` yields 0 when "code" is absent, which the manager treats as success if
                // the HTTP status was 200.
                ret.code = obj.optInt("code");
                ret.description = obj.optString("description");
                ret.uuid = obj.optString("uuid");
            } catch (JSONException ee) {
                // On a parse failure, `code` keeps its default of -1, so the manager counts it as
                // a failure.
                ret.description = ("返回值JSON解析失败");
            }

        } else {
            // For any non-200 status, the HTTP status doubles as the reply code, and the body is
            // closed explicitly.
            ret.code = response.code();
            ret.description =(response.message());
            if (null != response.body()) response.body().close();
        }
        return ret;
    }


    @SneakyThrows
    private static UpmAuthResult queryTvidAuth(String tvid) {
        String msg = AuthHelper.buildDeviceInfo(tvid);
        byte[] rsa_test_text = msg.getBytes();
        byte[] bodyBytes = rsa_test_text;
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyBytes);
        Request request = new Request.Builder()
                .url("http://itf.upm.wasu.tv/um")
                .addHeader("Content-Type", "application/json")
                .addHeader("Msg", "1101002")
                .addHeader("x_tvid", tvid)
                .method("POST", body)
                .addHeader("V", "" + 0)
                .build();
        OkHttpClient.Builder ob = new OkHttpClient.Builder()
                .connectTimeout((int) PluginSettings.inst().mUpmTimeout.get(), TimeUnit.MILLISECONDS)
                .readTimeout((int) PluginSettings.inst().mUpmTimeout.get(), TimeUnit.MILLISECONDS)
                .writeTimeout((int) PluginSettings.inst().mUpmTimeout.get(), TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        enableTls12(ob);
        OkHttpClient okHttpClient = ob.build();
        Response response = null;
        UpmAuthResult ret = null;
        response = okHttpClient.newCall(request).execute();
        ret = new UpmAuthResult();
        ret.httpCode = response.code();
        if (null != response.body()&&200==response.code()) {
            byte[] tm = response.body().bytes();
            String json = StringCompat.newString(tm, "utf-8");
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                ret.code = obj.optInt("code");
                ret.description = obj.optString("description");
                ret.uuid = obj.optString("uuid");
            } catch (JSONException ee) {
                ret.description = ("返回值JSON解析失败");
            }

        } else {
            ret.code = response.code();
            ret.description = response.message();
            if (null != response.body()) response.body().close();
        }
        return ret;
    }


    static byte[] rsaEncrypt(byte[] src, byte[] pk) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey pukey = parsePublicKey(pk);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pukey);

        // PKCS#1 v1.5 padding needs at least 11 bytes per block. A 2048-bit key (256 bytes)
        // therefore takes plaintext chunks of up to 245 bytes, and each chunk becomes one 256-byte
        // block.
        int keyLen = pukey.getModulus().bitLength() / 8;
        int bufLen = keyLen - 11;
        byte[][] srcBytes = splitBytes(src, bufLen);
        byte[] sumBuffer = new byte[0];
        // Appends each encrypted block to the buffer built so far by copying both into a new
        // array. Empty input gives no chunks and an empty result.
        for (byte[] bt : srcBytes) {
            byte[] tm = (sumBuffer);
            byte[] tm2 = (cipher.doFinal(bt));
            List<byte[]> li = toPairList(tm, tm2);
            sumBuffer = concatBytes(li);
        }
        return sumBuffer;
    }

    /**
     * Wraps two arrays in a list so `concatBytes` can join them in order.
     */
    public static List<byte[]> toPairList(byte[] a, byte[] b) {
        List<byte[]> temp = new ArrayList<>();
        temp.add(a);
        temp.add(b);
        return temp;
    }


    static byte[] rsaDecrypt(byte[] encrypted, byte[] pk) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey pukey = parsePublicKey(pk);
        int keyLen = pukey.getModulus().bitLength() / 8;
        // The ciphertext must be whole key-length blocks; each block is reversed on its own and
        // the plaintext pieces are appended.
        int bufLen = keyLen;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pukey);

        byte[] sumBuffer = new byte[0];
        byte[][] srcBytes = splitBytes(encrypted, bufLen);
        for (byte[] arr : srcBytes) {
            byte[] tm = (sumBuffer);
            byte[] tm2 = (cipher.doFinal(arr));
            List<byte[]> li = toPairList(tm, tm2);
            sumBuffer = concatBytes(li);
        }
        return sumBuffer;
    }


    /**
     * Expects DER-encoded X.509 SubjectPublicKeyInfo bytes. A non-RSA key would fail at the cast.
     */
    static RSAPublicKey parsePublicKey(byte[] pb) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(pb);
        // RSA非对称加密算法
        KeyFactory keyFact = KeyFactory.getInstance("RSA");
        // 取公钥匙对象
        return (RSAPublicKey) keyFact.generatePublic(bobPubKeySpec);

    }


    /**
     * Cuts `text` into pieces of `bufLen` bytes, with a shorter last piece for any remainder.
     * `bufLen` must be positive, because zero throws on the division.
     */
    public static byte[][] splitBytes(byte[] text, int bufLen) {
        int n = text.length / bufLen;
        int rest = text.length % bufLen;
        // For example, 250 bytes with a `bufLen` of 117 gives n=2 and rest=16, so three pieces of
        // 117, 117 and 16 bytes.
        int num = n + (rest == 0 ? 0 : 1);
        byte[][] bytes = new byte[num][];
        for (int i = 0; i < num; i++) {
            // Only the last piece is short, and only when there is a remainder.
            if ((i == num - 1) && rest != 0) {
                byte[] tm = new byte[rest];
                System.arraycopy(text, i * bufLen, tm, 0, rest);
                bytes[i] = tm;
            } else {
                byte[] tm2 = new byte[bufLen];
                System.arraycopy(text, i * bufLen, tm2, 0, bufLen);
                bytes[i] = tm2;
            }
        }
        return bytes;
    }

    /**
     * Two passes: the first sums the lengths to size the output, and the second copies each array
     * in list order.
     */
    public static byte[] concatBytes(List<byte[]> data) {
        //获取data  byte[] 长度
        int lenTotoal = 0;
        for (byte[] arr : data) {
            lenTotoal += arr.length;
        }
        byte[] tm = new byte[lenTotoal];
        int index = 0;
        for (byte[] arr : data) {
            System.arraycopy(arr, 0, tm, index, arr.length);
            index += arr.length;
        }

        return tm;
    }
}
