package com.alvabex.tv.plugin.common.business.longvideo.log

import com.alvabex.tv.plugin.app.framework.constant.RefreshType

/**
 * Request kinds, paging and event codes shared by the long-video pages. The load kinds are the
 * RefreshType ordinals, so they compare with the values the parsers and presenters pass around.
 */
object LongVideoConfig {

    @JvmField
    val refreshOrdinal: Int = RefreshType.refreshOrdinal
    @JvmField
    val loadMoreOrdinal: Int = RefreshType.loadMoreOrdinal
    @JvmField
    val loadMoreAndPlayOrdinal: Int = RefreshType.loadMoreAndPlayOrdinal

    /** First load of a page. */
    @JvmField
    val refreshTypeFirst: Int = RefreshType.refreshOrdinal
    @JvmField
    val FIRST_LOAD: Int = RefreshType.refreshOrdinal
    @JvmField
    val LOAD_MORE: Int = RefreshType.loadMoreOrdinal

    /** Refresh kind the blocks of a shelf page are built for. */
    @JvmField
    val config: Int = RefreshType.refreshOrdinal

    /** Detail page events sent back to a play list. */
    const val EVENT_DETAIL_PLAY = 1
    const val EVENT_DETAIL_ERROR = 2

    private const val PAGE_SIZE = 10
    private const val DEFAULT_SCENE = 0

    @JvmStatic
    fun getDefaultRefreshType(): Int = RefreshType.refreshOrdinal

    @JvmStatic
    fun getDefaultScene(): Int = DEFAULT_SCENE

    /** Kind of the request that (re)loads the page's blocks or a block's first cells. */
    @JvmStatic
    fun getRequestMode(): Int = RefreshType.refreshOrdinal

    @JvmStatic
    fun pageSize(): Int = PAGE_SIZE

    /** Kind of the block request made while the page is hidden: loaded ahead of need. */
    @JvmStatic
    fun getBlockIndex(): Int = RefreshType.preloadOrdinal

    /** Kind of the cell request that continues a block from its stored offset. */
    @JvmStatic
    fun getLoadFlag(): Int = RefreshType.loadMoreOrdinal

    @JvmField
    val properties = Properties()

    class Properties {
        fun firstLoadMode(): Int = RefreshType.refreshOrdinal

        fun loadMoreMode(): Int = RefreshType.loadMoreOrdinal

        /** Playback progress is kept for this period type: a long video. */
        fun longVideoPeriodType(): Int = 1

        /** Live page requests: the first page, the next page, an earlier (history) page. */
        fun initialRequestType(): Int = 0

        fun nextRequestType(): Int = 1

        fun historyRequestType(): Int = 2
    }
}
