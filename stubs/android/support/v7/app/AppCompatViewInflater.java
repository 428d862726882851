// Replacement for the Android support library's AppCompatViewInflater: swaps framework widget tags for AppCompat widgets.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

class AppCompatViewInflater {
    AppCompatViewInflater() {
    }

    final View createView(View parent, String name, Context context, AttributeSet attrs, boolean inheritContext,
            boolean readAndroidTheme, boolean readAppTheme, boolean wrapContext) {
        if (inheritContext && parent != null) {
            context = parent.getContext();
        }
        if (readAndroidTheme || readAppTheme) {
            int themeId = 0;
            if (readAndroidTheme) {
                themeId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "theme", 0);
            }
            if (readAppTheme && themeId == 0) {
                themeId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "theme", 0);
            }
            if (themeId != 0 && (!(context instanceof ContextThemeWrapper)
                    || ((ContextThemeWrapper) context).getThemeResId() != themeId)) {
                context = new ContextThemeWrapper(context, themeId);
            }
        }
        switch (name) {
            case "TextView":
                return new AppCompatTextView(context, attrs);
            case "ImageView":
                return new AppCompatImageView(context, attrs);
            case "EditText":
                return new AppCompatEditText(context, attrs);
            default:
                return null;
        }
    }
}
