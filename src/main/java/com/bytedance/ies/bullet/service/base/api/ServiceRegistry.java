package com.bytedance.ies.bullet.service.base.api;

/**
 * 服务注册表
 * 用于注册和获取服务
 */
public interface ServiceRegistry {
    /**
     * 设置服务
     * @param clazz 服务的class
     * @param service 服务
     * @param <T> 服务类型
     */
    <T> void set(Class<T> clazz, T service);

    /**
     * 获取服务
     * @param clazz 服务的class
     * @return 服务
     */
    <T> T get(Class<T> clazz);
}
