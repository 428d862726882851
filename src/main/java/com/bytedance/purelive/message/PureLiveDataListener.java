package com.bytedance.purelive.message;

/**
 * The runtime type of data depends on dataType. For SHOPPING it is a PureLiveShoppingData or a
 * ShoppingMsgType.
 */
public interface PureLiveDataListener {
    /**
     * 直播间数据产生变化回调
     *
     * @param dataType 数据类型
     * @param data     数据
     */
    void onDataChanged(PureLiveDataType dataType, Object data);
}
