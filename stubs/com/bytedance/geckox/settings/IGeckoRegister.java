// Stand-in for the gecko updater's IGeckoRegister: an access key with the root directory its packages live in.
package com.bytedance.geckox.settings;

public interface IGeckoRegister {
    String getAccessKey();

    String getRootDir();
}
