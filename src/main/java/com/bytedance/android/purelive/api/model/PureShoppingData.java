/*
 * Names shopping-card events, from create-or-update and cancel to auction and flash-buy changes.
 */
package com.bytedance.android.purelive.api.model;

public enum PureShoppingData {

    CREATE_OR_UPDATE,

    CANCEL,

    AUCTION_STATUS_CHANGE,

    FLASH_BUY,

    FLASH_CLOSE
}
