/*
 * Opens and checks resource files stored under a "res" folder inside a fixed root directory. The
 * public final methods pass the stored root to protected overloads, so a subclass can change how a
 * key is resolved without changing callers.
 */
package com.bytedance.geckox.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader {
    private File mRoot;

    public FileLoader(File root) {
        mRoot = root;
    }

    public final InputStream load(String key) throws IOException {
        return load(mRoot, key);
    }

    public final boolean exist(String key) {
        return exist(mRoot, key);
    }

    protected InputStream load(File root, String key) throws IOException {
        File resFile = new File(root, "res" + File.separator + key);
        // Compare against the root directory itself so sibling paths sharing its prefix are rejected
        String rootPath = root.getCanonicalPath();
        if (!rootPath.endsWith(File.separator)) {
            rootPath = rootPath + File.separator;
        }
        // Canonical paths resolve ".." and symbolic links. A key such as "../../x" therefore lands
        // outside the root, fails this prefix test and raises IOException instead of opening a
        // file.
        if (resFile.getCanonicalPath().startsWith(rootPath)) {
            return new FileInputStream(resFile.getCanonicalFile());
        } else {
            throw new IOException("file not found");
        }
    }

    protected boolean exist(File root, String key) {
        File resFile = new File(root, "res" + File.separator + key);
        // Only tests for existence.
        return resFile.exists();
    }
}
