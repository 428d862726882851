// Replacement for the Android support library's AppCompatTextViewAutoSizeHelper (callers only preload the class by name).
package android.support.v7.widget;

class AppCompatTextViewAutoSizeHelper {
}
