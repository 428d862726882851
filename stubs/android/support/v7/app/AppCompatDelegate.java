// Replacement for the Android support library's AppCompatDelegate: keeps the vector-drawable compat switch.
package android.support.v7.app;

public abstract class AppCompatDelegate {
    private static boolean sCompatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        sCompatVectorFromResourcesEnabled = enabled;
    }

}
