// Stand-in for the bullet container's BaseService: the plain base of bullet services.
package com.bytedance.ies.bullet.service.base.impl;

public abstract class BaseService extends BaseBulletService {
}
