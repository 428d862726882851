// Replacement for the falcon offline SDK's GeckoResLoader: opens a file of a channel's newest gecko package
// (root/accessKey/channel/version/res/path) by its "channel/path" name.
package com.bytedance.falconx.loader;

import android.content.Context;

import com.bytedance.geckox.utils.ResLoadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GeckoResLoader {
    private final Context context;
    private final String accessKey;
    private final File rootDir;

    public GeckoResLoader(Context context, String accessKey, File rootDir) {
        this.context = context;
        this.accessKey = accessKey;
        this.rootDir = rootDir;
    }

    /**
     * Returns the file for relativePath, or null when it is not part of any package.
     */
    public File getFile(String relativePath) {
        if (relativePath == null) {
            return null;
        }
        String path = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
        int slash = path.indexOf('/');
        if (slash <= 0) {
            return null;
        }
        String channel = path.substring(0, slash);
        String channelPath = ResLoadUtils.getChannelPath(rootDir, accessKey, channel);
        if (channelPath == null) {
            return null;
        }
        File file = new File(channelPath, path.substring(slash + 1));
        return file.isFile() ? file : null;
    }

    public InputStream getInputStream(String relativePath) throws IOException {
        File file = getFile(relativePath);
        if (file == null) {
            throw new FileNotFoundException("no offline file for " + relativePath + " in " + accessKey);
        }
        return new FileInputStream(file);
    }

    public boolean exist(String relativePath) {
        return getFile(relativePath) != null;
    }
}
