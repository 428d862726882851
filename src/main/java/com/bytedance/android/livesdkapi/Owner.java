/*
 * Declares a fixed set of eight enum constants with no fields or behavior.
 */
package com.bytedance.android.livesdkapi;

public enum Owner {
    BIXIAOPENG,
    FUZHENGCHAO,
    LIJIANXIN,
    LIUSHILIN,
    XIANGQILAI,
    ZHAOGUOLIANG,
    ZHENGJIALI,
    ZHUZIRAN
}
