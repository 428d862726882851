// Stand-in for the bullet resource loader's UpdateCallback: told when a channel update finished or failed.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

import java.util.List;

public interface UpdateCallback {
    void onUpdateSuccess(List<String> channels, String message);

    void onUpdateFailed(List<String> channels, Throwable error);
}
