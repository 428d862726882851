/*
 * Immutable holder for the identity of one build; its toString renders the four fields as labelled
 * lines, which AppUpgradeViewFactory shows as the upgrade page's info text.
 */
package com.alvabex.appupgrade;

/**
 * The build an upgrade page describes: branch, channel, version code and commit.
 */
public final class AppUpdateConfig {

    public final String branch;
    public final String channel;
    public final int versionCode;
    public final String commitId;

    public AppUpdateConfig(String branch, String channel, int versionCode, String commitId) {
        this.branch = branch;
        this.channel = channel;
        this.versionCode = versionCode;
        this.commitId = commitId;
    }

    @Override
    public String toString() {
        // Each field gets its own "label: value" line, and a null field prints as "null" through
        // string concatenation.
        return "branch: " + branch + "\nchannel: " + channel + "\nversion: " + versionCode
                + "\ncommit: " + commitId;
    }
}
