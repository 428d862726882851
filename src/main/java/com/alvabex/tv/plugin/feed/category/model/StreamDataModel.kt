/*
 * Forwards stream requests to its own StreamRepository, and each overload fills in what it omits.
 * A null category becomes an empty string, isFirstRefresh defaults to false and extra defaults to
 * null. The repository's Observable is returned as is.
 */
package com.alvabex.tv.plugin.feed.category.model

import com.alvabex.lightrx.Observable
import com.alvabex.tv.plugin.feed.repository.StreamRepository
import com.alvabex.tv.plugin.library.common.model.StreamBean
import org.json.JSONObject

class StreamDataModel {
    /**
     * Created along with the model, so each StreamDataModel holds its own repository instance.
     */
    private val mRepository: StreamRepository = StreamRepository()

    fun getStreamData(category: String?,
                      count: Int,
                      behotTime: Long,
                      extra: JSONObject?): Observable<List<StreamBean>> {
        return mRepository.getStream(category ?: "", count, behotTime, false, extra)
    }

    fun getStreamData(category: String?,
                      count: Int,
                      behotTime: Long,
                      isFirstRefresh: Boolean): Observable<List<StreamBean>> {
        return mRepository.getStream(category ?: "", count, behotTime, isFirstRefresh, null)
    }

    fun getStreamData(category: String?,
                      count: Int,
                      behotTime: Long,
                      isFirstRefresh: Boolean,
                      extra: JSONObject?): Observable<List<StreamBean>> {
        return mRepository.getStream(category ?: "", count, behotTime, isFirstRefresh, extra)
    }
}
