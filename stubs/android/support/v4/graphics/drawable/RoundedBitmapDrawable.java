// Replacement for the Android support library's RoundedBitmapDrawable: draws a bitmap clipped to rounded corners.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class RoundedBitmapDrawable extends Drawable {
    final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader mShader;
    private final Matrix mMatrix = new Matrix();
    private final RectF mDstRect = new RectF();
    private float mCornerRadius;
    private int mBitmapWidth = -1;
    private int mBitmapHeight = -1;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            int density = res != null ? res.getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_DEFAULT;
            mBitmapWidth = bitmap.getScaledWidth(density);
            mBitmapHeight = bitmap.getScaledHeight(density);
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        } else {
            mShader = null;
        }
    }

    public void setCornerRadius(float cornerRadius) {
        if (mCornerRadius != cornerRadius) {
            mCornerRadius = cornerRadius;
            invalidateSelf();
        }
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        mDstRect.set(getBounds());
        mMatrix.setScale(mDstRect.width() / mBitmap.getWidth(), mDstRect.height() / mBitmap.getHeight());
        mMatrix.postTranslate(mDstRect.left, mDstRect.top);
        mShader.setLocalMatrix(mMatrix);
        canvas.drawRoundRect(mDstRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // This always reports translucent. The support library reports opaque when the bitmap has
        // no alpha, the paint is fully opaque, the corner radius is zero and the drawable fills
        // its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
