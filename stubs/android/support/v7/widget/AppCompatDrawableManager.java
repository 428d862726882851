// Replacement for the Android support library's AppCompatDrawableManager: resolves drawables through the Context.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    private static AppCompatDrawableManager sInstance;

    public static synchronized AppCompatDrawableManager get() {
        if (sInstance == null) {
            sInstance = new AppCompatDrawableManager();
        }
        return sInstance;
    }

    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
