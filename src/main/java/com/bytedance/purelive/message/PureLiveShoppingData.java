/*
 * Shopping event values sent with the SHOPPING data type.
 */
package com.bytedance.purelive.message;

public enum PureLiveShoppingData {
    CREATE_OR_UPDATE,

    CANCEL,

    AUCTION_STATUS_CHANGE,

    FLASH_BUY,

    FLASH_CLOSE;
}
