// Stand-in for the operator set-top box firmware's device info service interface (not in the Android SDK).
package android.app;

public interface DevInfoManager {
    String getValue(String name);
}
