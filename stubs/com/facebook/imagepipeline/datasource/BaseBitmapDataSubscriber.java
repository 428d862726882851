// Replacement for Fresco's BaseBitmapDataSubscriber: hands the decoded Bitmap of a result to onNewResultImpl(Bitmap).
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableImage> ref = dataSource.getResult();
        Bitmap bitmap = null;
        if (ref != null && ref.get() instanceof CloseableBitmap) {
            bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
        }
        try {
            onNewResultImpl(bitmap);
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);
}
