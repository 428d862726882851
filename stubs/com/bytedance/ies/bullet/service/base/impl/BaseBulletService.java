// Stand-in for the bullet container's BaseBulletService: a service that knows its bid and finds sibling services of that bid.
package com.bytedance.ies.bullet.service.base.impl;

import com.bytedance.ies.bullet.service.base.api.BulletService;

public abstract class BaseBulletService implements BulletService {
    private String registeredBid;

    @Override
    public String getBid() {
        return registeredBid == null ? ServiceRegistryHolder.DEFAULT_BID : registeredBid;
    }

    @Override
    public void onRegister(String bid) {
        registeredBid = bid;
    }

    @Override
    public void onUnRegister() {
        registeredBid = null;
    }

    public <T extends BulletService> T getService(Class<T> clazz) {
        T service = ServiceRegistryHolder.getInstance().getServiceForBid(getBid(), clazz);
        if (service == null) {
            service = ServiceRegistryHolder.getInstance().getServiceForBid(ServiceRegistryHolder.DEFAULT_BID, clazz);
        }
        return service;
    }
}
