// Stand-in for the gecko updater's GeckoUpdateListener: told how a package update went; every callback is empty here.
package com.bytedance.geckox.listener;

import com.bytedance.geckox.model.UpdatePackage;

public abstract class GeckoUpdateListener {
    public void onUpdateStart(UpdatePackage pack) {
    }

    public void onDownloadFail(UpdatePackage pack, Throwable e) {
    }

    public void onActivateFail(UpdatePackage pack, Throwable e) {
    }

    public void onActivateSuccess(UpdatePackage pack) {
    }

    /**
     * Called when the server has nothing newer than the local packages.
     */
    public void onLocalNewestVersion(String accessKey) {
    }

    public void onUpdateFinish() {
    }
}
