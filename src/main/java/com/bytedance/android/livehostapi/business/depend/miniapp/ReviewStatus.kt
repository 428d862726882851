/*
 * Lists review outcomes, each carrying a distinct integer code in TYPE.
 */
package com.bytedance.android.livehostapi.business.depend.miniapp

enum class ReviewStatus(val TYPE: Int) {
    NO_REVIEW(-1),
    REVIEW_PASS(1),
    REVIEW_REJECT(2),
    REVIEW_UNKNOWN(0);

    companion object

}
