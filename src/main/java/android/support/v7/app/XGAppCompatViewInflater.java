/*
 * Wrapper that forwards each createView call, with all its arguments unchanged, to one
 * AppCompatViewInflater it creates with the instance and keeps for its lifetime.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XGAppCompatViewInflater {
    private AppCompatViewInflater mAppCompatViewInflater = new AppCompatViewInflater();

    public View createView(View parent, String name, Context context,
                                 AttributeSet attrs, boolean inheritContext,
                                 boolean readAndroidTheme, boolean readAppTheme, boolean wrapContext) {
        return mAppCompatViewInflater.createView(parent, name, context, attrs, inheritContext,
                readAndroidTheme, readAppTheme, wrapContext);
    }
}
