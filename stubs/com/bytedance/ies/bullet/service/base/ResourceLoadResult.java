// Stand-in for the bullet container's ResourceLoadResult: a loaded resource's file path, file type and stream.
package com.bytedance.ies.bullet.service.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ResourceLoadResult extends BulletResource {
    private final String path;
    private final ResourceType type;
    private final InputStream inputStream;

    public ResourceLoadResult(String url, String path, ResourceType type, InputStream inputStream) {
        super(url);
        this.path = path;
        this.type = type;
        this.inputStream = inputStream;
    }

    public String getPath() {
        return path;
    }

    public ResourceType getType() {
        return type;
    }

    public String filePath() {
        return path;
    }

    /**
     * The stream given at construction, else a new stream on a disk file, else null.
     */
    public InputStream inputStream() {
        if (inputStream != null) {
            return inputStream;
        }
        if (type == ResourceType.DISK && path != null && new File(path).isFile()) {
            try {
                return new FileInputStream(path);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
