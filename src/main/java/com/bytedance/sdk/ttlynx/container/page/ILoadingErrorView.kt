package com.bytedance.sdk.ttlynx.container.page

import android.view.View
import android.view.ViewGroup

/**
 * Loading and error states shown over a Lynx page while its template loads.
 */
interface ILoadingErrorView {
    fun getView(): ViewGroup

    fun showLoadingErrorView()

    fun hideLoadingErrorView()

    fun isShowLoadingErrorView(): Boolean

    fun showLoadingView()

    fun hideLoadingView()

    fun isShowLoadingView(): Boolean

    fun showErrorView()

    fun hideErrorView()

    fun isShowErrorView(): Boolean

    fun setOnRetryClickListener(listener: View.OnClickListener?)
}
