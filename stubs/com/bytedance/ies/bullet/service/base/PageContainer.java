// Stand-in for the bullet container's PageContainer: a page that can be found as a service of its bid.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.api.BulletService;

public interface PageContainer extends BulletService {
    @Override
    default String getBid() {
        return "default_bid";
    }

    @Override
    default void onRegister(String bid) {
    }

    @Override
    default void onUnRegister() {
    }
}
