// Stand-in for the operator authentication SDK's storage path settings.
package com.lanvezo.ott.config2.adapter;

public interface PathAdapter {
    String getConfigPath();

    String getUpgradePath();

    String getImagePath();

    String getDataPath();

    String getPowerOnPath();

    String getLoadingPath();
}
