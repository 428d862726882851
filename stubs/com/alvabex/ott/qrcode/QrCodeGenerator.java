// Replacement for the maker's QR code library: encodes text as a QR code bitmap (with ZXing's encoder).
package com.alvabex.ott.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeGenerator {
    private QrCodeGenerator() {
    }

    /** The QR code of the content as a black-on-white bitmap of that size; null on empty content or failure. */
    public static Bitmap createQrCode(String content, int width, int height) {
        return encode(content, width, height, ErrorCorrectionLevel.M);
    }

    /** As createQrCode, with the logo scaled to logoWidth x logoHeight drawn in the centre. */
    public static Bitmap createQrCodeWithLogo(String content, int width, int height, Bitmap logo,
                                              int logoWidth, int logoHeight) {
        // The highest correction level keeps the code readable under the logo.
        Bitmap bitmap = encode(content, width, height, ErrorCorrectionLevel.H);
        if (bitmap == null || logo == null) {
            return bitmap;
        }
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return bitmap;
    }

    private static Bitmap encode(String content, int width, int height, ErrorCorrectionLevel level) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
