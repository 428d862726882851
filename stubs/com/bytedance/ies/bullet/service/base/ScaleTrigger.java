// Stand-in for the bullet container's router service: opens a schema and closes a container.
package com.bytedance.ies.bullet.service.base;

import android.content.Context;
import android.net.Uri;

import com.bytedance.ies.bullet.service.base.api.BulletService;
import com.bytedance.ies.bullet.service.base.router.config.CloseConfig;
import com.bytedance.ies.bullet.service.base.router.config.OpenConfig;

public interface ScaleTrigger extends BulletService {
    boolean open(Context context, Uri uri, OpenConfig config);

    boolean close(String containerId, CloseConfig config);
}
