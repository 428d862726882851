// Replacement for the Android support library's AppCompatTextHelper (callers only preload the class by name).
package android.support.v7.widget;

class AppCompatTextHelper {
}
