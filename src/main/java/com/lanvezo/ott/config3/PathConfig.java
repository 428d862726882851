package com.lanvezo.ott.config3;

import com.lanvezo.ott.config2.adapter.PathAdapter;

/**
 * Where the SDK keeps its files: custom config, upgrades, images, data, boot animation and
 * power-on media. As a PathAdapter it answers under the path names config2 asks for.
 */
public interface PathConfig extends PathAdapter {
    String getCusConfigDir();

    String getUpgradeDir();

    String getImageDir();

    String getDataDir();

    String getBootAnimationDir();

    String getPowerOnDir();

    @Override
    default String getConfigPath() {
        return getCusConfigDir();
    }

    @Override
    default String getUpgradePath() {
        return getUpgradeDir();
    }

    @Override
    default String getImagePath() {
        return getImageDir();
    }

    @Override
    default String getDataPath() {
        return getDataDir();
    }

    @Override
    default String getPowerOnPath() {
        return getPowerOnDir();
    }

    @Override
    default String getLoadingPath() {
        return getBootAnimationDir();
    }
}
