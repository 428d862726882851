/*
 * Eagerly created singleton with a private constructor and an empty listener interface.
 */
package com.alvabex.appupgrade;

public final class AppUpgradeManager {

    public static final AppUpgradeManager instance = new AppUpgradeManager();

    private AppUpgradeManager(){}

    public interface UpgradeListener {

    }

}
