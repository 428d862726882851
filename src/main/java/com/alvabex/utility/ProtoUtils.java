/*
 * Decodes nano protobuf messages from raw bytes or Base64 text into a caller-supplied default
 * message. It returns that default for empty input or failed decoding, and passes every caught
 * failure to Logger.throwException.
 */
package com.alvabex.utility;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.common.utility.Logger;
import com.google.protobuf.nano.MessageNano;

public final class ProtoUtils {

    public static <T extends MessageNano> T mergeFromBytes(final byte[] bytes, T defValue) {
        try {
            return (T) MessageNano.mergeFrom(defValue, bytes);
        } catch (Throwable t) {
            Logger.throwException(t);
        }
        return defValue;
    }

    public static <T extends MessageNano> T mergeFromBase64(String base64, T defValue) {
        if (TextUtils.isEmpty(base64) || defValue == null) {
            return defValue;
        }
        byte[] bytes = null;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (Throwable t) {
            Logger.throwException(t);
        }
        // Also returns defValue when decoding yields no bytes at all.
        if (bytes != null && bytes.length > 0) {
            return mergeFromBytes(bytes, defValue);
        } else {
            return defValue;
        }
    }
}
