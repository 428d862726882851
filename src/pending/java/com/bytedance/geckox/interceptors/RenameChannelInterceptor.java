/*
 * Activates a downloaded package by renaming its temporary version directory to a sibling named
 * after the version number, then passes the package and version on through the chain. A failed
 * rename throws a RuntimeException and stops the chain.
 */
package com.bytedance.geckox.interceptors;

import android.util.Pair;

import com.bytedance.geckox.buffer.Buffer;
import com.bytedance.geckox.logger.GeckoLogger;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.FileUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;

public class RenameChannelInterceptor extends Interceptor<Pair<Buffer, UpdatePackage>, Pair<UpdatePackage, Long>> {
    @Override
    public Object intercept(Chain<Pair<UpdatePackage, Long>> chain, Pair<Buffer, UpdatePackage> data) {
        GeckoLogger.d("gecko-debug-tag", "start active channel:", data.second.getChannel());
        UpdatePackage updatePackage = data.second;
        long version = updatePackage.getVersion();
        File tempVersionDir = DownloadInterceptor.getTempVersionDir(updatePackage);
        File file = new File(tempVersionDir.getParentFile(), "" + version);
        // Any existing directory with the target name is removed first, because renameTo can fail
        // when the target exists; for example, version 42 replaces sibling "42".
        FileUtils.delete(file);
        boolean success = tempVersionDir.renameTo(file);
        if (!success) {
            throw new RuntimeException("active merged single file failed:" + tempVersionDir.getAbsolutePath());
        }
        return chain.proceed(new Pair<>(updatePackage, version));
    }
}
