// Replacement for the Android support library's AppCompatImageHelper (callers only preload the class).
package android.support.v7.widget;

public class AppCompatImageHelper {
}
