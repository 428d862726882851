/*
 * Holds a shared no-op marker, DEFAULT, and the access kinds that an exposed method can declare.
 */
package com.bytedance.ies.bullet.service.base.bridge;

/**
 * 可供外部调用的函数
 */
public interface IBridgeMethod {
    final class NoOpBridge {
        static final NoOpBridge INSTANCE = new NoOpBridge();

        /**
         * The private constructor makes INSTANCE the only NoOpBridge, so DEFAULT is that single
         * object.
         */
        private NoOpBridge() {
        }
    }

    NoOpBridge DEFAULT = NoOpBridge.INSTANCE;

    /**
     * 对外方法的访问权限类型
     */
    enum Access {
        PUBLIC,
        PRIVATE,
        PROTECT,
    }
}
