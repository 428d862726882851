// Replacement for the Android support library's TintContextWrapper: a plain ContextWrapper.
package android.support.v7.widget;

import android.content.Context;
import android.content.ContextWrapper;

public class TintContextWrapper extends ContextWrapper {
    private TintContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context) {
        return context instanceof TintContextWrapper ? context : new TintContextWrapper(context);
    }
}
