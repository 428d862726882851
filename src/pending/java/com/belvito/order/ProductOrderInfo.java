/*
 * Order record for a product package, with its possible order states; the constructor passes null
 * for all three base-class arguments.
 */
package com.belvito.order;

/**
 * 产品包订购信息记录
 */
public class ProductOrderInfo extends BaseOrderInfo {
        private static final String TAG = "ProductOrderInfo";

        /**
         * 订购状态
         */
        public static enum OrderStatus {
            NO_ORDER, ORDER_WAIT, ORDER_FAILED, ORDERED, ORDER_EXPIRED
        }

        protected ProductOrderInfo() {
            super(null, null, null);
        }
}
