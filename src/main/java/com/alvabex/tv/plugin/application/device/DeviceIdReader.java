/*
 * Looks up a stored device id in an encrypted parameters file on external storage, trying a first
 * directory and then a fallback one. getDeviceId derives a key string once and gives it to both
 * lookups. Each lookup locks the file, reads at most 2048 bytes, Base64-decodes and DES-decrypts
 * them, parses the JSON object and returns its "device_id" value. Each failure along the way
 * returns null instead of throwing.
 */
package com.alvabex.tv.plugin.application.device;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alvabex.tv.plugin.application.util.StorageUtils;
import com.alvabex.tv.plugin.application.util.StringCompat;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileLock;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdReader {

    /**
     * getKey reads indexes up to 19 of this constant, so it must hold at least 20 characters;
     * changing it changes the derived key, and files encrypted with the old key stop decrypting.
     */
    private static final String KEY_SOURCE = "DES_KEY_SOURCE_PLACEHOLDER";

    /**
     * Uses the fallback directory when the first result is null or empty; the result is null when
     * neither file yields an id.
     */
    public static String getDeviceId() {
        String key = getKey();
        String deviceId = readFromSdkDir(key);
        return TextUtils.isEmpty(deviceId) ? readFromLegacyDir(key) : deviceId;
    }

    /**
     * If the Base64 suffix cannot be decoded, decodeBase64 returns an empty string and the storage
     * root itself becomes the directory.
     */
    private static String readFromSdkDir(String key) {
        String dir = Environment.getExternalStorageDirectory().getPath()
                + decodeBase64("L0FuZHJvaWQvZGF0YS9jb20uc25zc2RrLmFwaS9ieXRlZGFuY2U=");
        return readDeviceId(dir, dir + "/device_parameters.dat", key);
    }

    private static String readFromLegacyDir(String key) {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/bytedance";
        return readDeviceId(dir, dir + "/device_parameters.dat", key);
    }

    // Reads the encrypted parameters file under a file lock and returns its "device_id" entry.
    private static String readDeviceId(String dirPath, String filePath, String key) {
        // StorageUtils reports any error as "unmounted", which also returns null here.
        if (!"mounted".equals(StorageUtils.getExternalStorageState())) {
            return null;
        }
        FileLock lock = null;
        RandomAccessFile file = null;
        try {
            // This check matters because "rwd" below creates a missing file inside an existing
            // directory; such an empty file reads -1 and gives null.
            if (!new File(dirPath).exists()) {
                return null;
            }
            File target = new File(filePath);
            file = new RandomAccessFile(target, "rwd");
            // Holds an exclusive lock on the whole file while reading, so a writer that also locks
            // it cannot interleave.
            lock = file.getChannel().lock();
            if (target.isFile()) {
                // One byte larger than the accepted size, so an oversized file is detected: a
                // 2048-byte file reads 2048 and is parsed, while a 3000-byte file fills all 2049
                // bytes and returns null.
                byte[] buffer = new byte[2049];
                int read = file.read(buffer, 0, 2049);
                if (read > 0 && read < 2049) {
                    // Only the bytes actually read are decrypted; a missing "device_id" key gives
                    // null.
                    return parseJson(decrypt(Arrays.copyOf(buffer, read), key)).get("device_id");
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // ignored
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * An empty or null string gives an empty map. Every value must be a JSON string: a number,
     * nested object or JSON null fails the cast, which readDeviceId turns into null.
     */
    private static Map<String, String> parseJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return new ConcurrentHashMap<>();
        }
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        Map<String, String> map = new ConcurrentHashMap<>();
        while (keys.hasNext()) {
            String name = keys.next();
            map.put(name, (String) object.get(name));
        }
        return map;
    }

    // The key characters are picked from the source string in scrambled order.
    private static String getKey() {
        // Each of the 21 slots is set once, but the substring keeps only slots 2 to 17, a
        // 16-character key.
        char[] keyChars = new char[21];
        keyChars[5] = KEY_SOURCE.charAt(10);
        keyChars[11] = KEY_SOURCE.charAt(13);
        keyChars[17] = KEY_SOURCE.charAt(11);
        keyChars[2] = KEY_SOURCE.charAt(1);
        keyChars[18] = KEY_SOURCE.charAt(4);
        keyChars[10] = KEY_SOURCE.charAt(12);
        keyChars[0] = KEY_SOURCE.charAt(1);
        keyChars[6] = KEY_SOURCE.charAt(8);
        keyChars[13] = KEY_SOURCE.charAt(5);
        keyChars[8] = KEY_SOURCE.charAt(9);
        keyChars[1] = KEY_SOURCE.charAt(3);
        keyChars[12] = KEY_SOURCE.charAt(13);
        keyChars[4] = KEY_SOURCE.charAt(15);
        keyChars[14] = KEY_SOURCE.charAt(18);
        keyChars[7] = KEY_SOURCE.charAt(17);
        keyChars[16] = KEY_SOURCE.charAt(14);
        keyChars[3] = KEY_SOURCE.charAt(11);
        keyChars[15] = KEY_SOURCE.charAt(13);
        keyChars[19] = KEY_SOURCE.charAt(19);
        keyChars[9] = KEY_SOURCE.charAt(9);
        keyChars[20] = KEY_SOURCE.charAt(7);
        return StringCompat.newString(keyChars).substring(2, 18);
    }

    /**
     * Any failure, including a null argument, returns an empty string; the decoded bytes are read
     * with the default charset.
     */
    public static String decodeBase64(String encoded) {
        try {
            return StringCompat.newString(Base64.decode(encoded.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The input bytes are Base64 text, decoded first, then decrypted and read as UTF-8; the key
     * string is turned into bytes with the default charset.
     */
    public static String decrypt(byte[] data, String key) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
        SecureRandom random = new SecureRandom();
        Key desKey = createKey(key.getBytes());
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, desKey, random);
        return StringCompat.newString(cipher.doFinal(encrypted), "UTF-8");
    }

    /**
     * DESKeySpec uses only the first 8 bytes of the array, so only the first 8 key bytes matter;
     * fewer than 8 throws InvalidKeyException.
     */
    private static Key createKey(byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        DESKeySpec spec = new DESKeySpec(keyBytes);
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }
}
