package com.bytedance.sdk.ttlynx.container.page

import com.bytedance.sdk.ttlynx.core.monitor.LynxLifeCycleWrapper

/**
 * SDK for JS rendering status recording
 * Every time you enter a page, you need to create a new Logger
 */
internal class LynxJsRenderLogHelper {

    var enterPageTime = 0L

    /**
     *  Prefetch time
     */
    var prefetchCost = 0L

    /**
     *  Pre-fetch success or failure information
     */
    var fetchSuccess = false
    /**
     * Compare against the PREFETCH_ codes in the companion object once a result is set.
     */
    var prefetchErrCode = -1 // -1 until a prefetch result is set

    var startWaitTime = 0L
    var finishWaitTime = 0L

    var startUpdateTime = 0L
    var jsUpdatedTime = 0L

    // true If the Cache cannot be read, the template enters the onTemplateLoaded callback earlier than the getTemplate callback
    var fastThanGetTemplate = false

    /**
     * Entering pages
     */
    fun enterPage() {
        enterPageTime = System.currentTimeMillis()
    }

    /**
     * Prefetch ends
     */
    fun prefetchFinish() {
        // Only meaningful after enterPage, otherwise this measures from zero.
        prefetchCost = System.currentTimeMillis() - enterPageTime
    }

    /**
     * Set prefetch success/failure status
     */
    fun setPrefetchSuccess(success: Boolean, errCode: Int) {
        fetchSuccess = success
        prefetchErrCode = errCode
    }

    /**
     * The time when waiting for the prefetched data starts
     */
    fun startWait() {
        startWaitTime = System.currentTimeMillis()
    }

    /**
     * The time when waiting for the prefetched data ends
     */
    fun finishWait() {
        finishWaitTime = System.currentTimeMillis()
    }

    /**
     * Setting type 1: Process 1
     * The beginning of the updateData time
     */
    fun startUpdate() {
        startUpdateTime = System.currentTimeMillis()
    }

    /**
     * Type 1: Process 2
     * JS The time of completion of rendering
     */
    fun jsRenderSuccess(time: Long) {
        jsUpdatedTime = time
    }

    /**
     * Disk caches are not readable (for Lynx to distinguish between process 1 and process 2)
     */
    fun updateFastThanGetTemplate(fast: Boolean) {
        fastThanGetTemplate = fast
    }

    /**
     * Report JS statistics
     */
    fun reportLynxJsRenderResult(wrapper: LynxLifeCycleWrapper?, hasPrefetchValue: Boolean) {
        // A null wrapper skips the report. Timestamps never set stay 0, so for example an unset
        // jsUpdatedTime with enterPageTime 1000 reports -1000 as the open-to-render interval.
        wrapper?.onLynxJsRenderResult(
            hasPrefetchValue,
            fetchSuccess,
            prefetchErrCode,
            jsUpdatedTime - enterPageTime, // The interval between Open and JS renderings completed
            prefetchCost,
            if (startUpdateTime > 0) jsUpdatedTime - startUpdateTime else 0L,
            finishWaitTime - startWaitTime,
            fastThanGetTemplate,
            jsUpdatedTime > 0
        )
    }

    companion object {
        const val PREFETCH_SUCCESS = 0 // Pull success
        const val PREFETCH_FAILED_URL_EMPTY = 1 // The pull fails and the URL is missing
        const val PREFETCH_FAILED_RESPONSE_ERROR = 2 // The pull fails and the interface returns an error
        const val PREFETCH_FAILED_JSON_EXCEPTION = 3 // The pull fails and JSON is abnormal
    }
}
