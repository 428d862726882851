// Stand-in for the bullet container's SchemaConfigProvider: the service that holds a SchemaConfig.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.api.BulletService;

public interface SchemaConfigProvider extends BulletService {
    SchemaConfig getConfig();
}
