/*
 * Drives playback through a list of hot topics, each holding its own list of streams, and tracks a
 * current topic index and stream index. addTopics appends topics and records each one's position
 * in rankMap. Commands, navigation and prefetching fetch a topic's streams through loadStreams
 * when its list is empty. Loaded streams are tagged, stored on their topic and chained to the
 * streams of the neighbouring topics. Results go to the EventCallback, and the running request is
 * cancelled when the lifecycle stops.
 */
package com.alvabex.tv.plugin.player.hottopic

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.playback.FeedView
import com.ss.android.videoshop.command.BaseLayerCommand

/**
 * Registers itself on the given lifecycle in init, so onStop runs on ON_STOP.
 */
class HotTopicHelper(
    private val mView: EventCallback,
    private val mCategory: String,
    lifecycle: Lifecycle) : LifecycleObserver {

    /**
     * Receives playback events; onPlay gets the stream and the position of its topic in the
     * accumulated topics, which is -1 when indexOfHotId finds no match.
     */
    interface EventCallback {
        fun onPlay(streamBean: StreamBean, topicIndex: Int)
        fun onStreamListChanged(streams: List<StreamBean>)
        fun onHeadReached()
        fun onNoData()
    }

    private var subscription: Subscription? = null
    /**
     * hot_id of the running request. It is cleared on the first onNext, on completion, on error
     * and in onStop, so a repeat request for the same topic is ignored only while one is pending.
     */
    private var pendingHotId: Long? = null

    private val topics = mutableListOf<HotTopic>()
    /**
     * Both indexes stay -1 until a topic starts playing; they point into topics and into that
     * topic's streamBeanList.
     */
    private var topicIndex = -1
    private var streamIndex = -1

    /**
     * Maps hot_id to its position in topics, so lookups can skip the scan.
     */
    private val rankMap = mutableMapOf<Long, Int>()
    /**
     * Set when previousStream finds a previous topic whose streams are not loaded yet; a later
     * LOAD_MORE_FRONT result then reports onHeadReached.
     */
    private var atHead = false
    private var noNextTopic = false
    private var noPrevTopic = false

    init {
        lifecycle.addObserver(this)
    }

    /**
     * Only commands whose params are a HotTopic are handled. If the topic's streams are already
     * loaded, the first one plays at once; otherwise they are requested with REFRESH, and
     * onStreamsLoaded plays the first once they arrive.
     */
    fun onCommand(command: BaseLayerCommand) {
        (command.params as? HotTopic)?.let { topic ->
            val streams = topic.streamBeanList
            val stream = streams?.firstOrNull()
            if (stream == null) {
                loadStreams(mCategory, topic.hot_id, RefreshType.REFRESH)
            } else {
                val topicIndex = indexOfHotId(topics, topic.hot_id)
                this.topicIndex = topicIndex
                streamIndex = 0
                mView.onStreamListChanged(streams)
                mView.onPlay(stream, topicIndex)
            }
        }
    }

    fun loadStreams(category: String,
                    topicId: Long,
                    requestType: Int) {
        // A request for the same topic is already running
        if (pendingHotId != null && pendingHotId == topicId) {
            return
        }
        pendingHotId = topicId
        // Drops the earlier request for another topic, so only the newest result reaches
        // onStreamsLoaded.
        cancelSubscription()
        // If the FeedView service is absent, subscription becomes null while pendingHotId stays
        // set, so later calls for this same topic return early until onStop.
        subscription = PluginServiceLocator.obtainService(FeedView::class.java)
            ?.loadHotTopicStreams(category, topicId, 0, requestType)
            ?.subscribe(object : Subscriber<List<StreamBean>>() {
                override fun onNext(streams: List<StreamBean>) {
                    onStreamsLoaded(streams, topicId, requestType)
                }

                override fun onCompleted() {
                    pendingHotId = null
                }

                override fun onError(error: Throwable) {
                    pendingHotId = null
                    mView.onNoData()
                }
            })
    }

    private fun onStreamsLoaded(
        streams: List<StreamBean>,
        topicId: Long,
        requestType: Int) {
        pendingHotId = null
        if (streams.isEmpty()) {
            mView.onNoData()
            return
        }
        val topicIndex = indexOfHotId(topics, topicId)
        val topic = topics.getOrNull(topicIndex)
        topic?.streamBeanList = streams as MutableList<StreamBean>
        linkStreams(streams, topic, topicIndex)

        // Only REFRESH moves the current position. LOAD_MORE and LOAD_MORE_FRONT results are only
        // stored on the topic, where nextStream or previousStream reaches them later.
        when (requestType) {
            RefreshType.REFRESH -> {
                this.topicIndex = topicIndex
                streamIndex = 0
                mView.onStreamListChanged(streams)
                mView.onPlay(streams[0], topicIndex)
            }
            RefreshType.LOAD_MORE_FRONT -> if (atHead) mView.onHeadReached()
        }
    }

    // Tags the loaded streams and chains them to the neighbouring topics' streams
    private fun linkStreams(
        streams: List<StreamBean>,
        topic: HotTopic?,
        topicIndex: Int) {
        // rank_in_block counts from 1, so three streams get 1, 2 and 3.
        var rankInBlock = 0
        streams.forEach {
            it.businessModel.category_name = "xg_tv_hotnews_inner"
            it.businessModel.from_category_name = mCategory
            it.businessModel.rank_in_block = ++rankInBlock
            it.setHot_info(topic)
        }

        // Links both directions at each boundary. For example, with topics A, B and C and B just
        // loaded, A's last stream and B's first point at each other, as do B's last and C's first;
        // a neighbour without loaded streams leaves that end null.
        val previousTopic = topics.getOrNull(topicIndex - 1)
        val previousStream = previousTopic?.streamBeanList?.lastOrNull()
        val firstStream = streams.first()
        firstStream.preStreamBean = previousStream
        previousStream?.nextStreamBean = firstStream

        val nextTopic = topics.getOrNull(topicIndex + 1)
        val nextStream = nextTopic?.streamBeanList?.firstOrNull()
        val lastStream = streams.last()
        lastStream.nextStreamBean = nextStream
        nextStream?.preStreamBean = lastStream
    }

    fun addTopics(topics: List<HotTopic>?, billboardName: String?) {
        if (topics.isNullOrEmpty()) return
        topics.forEachIndexed { index, topic ->
            topic?.apply {
                this.rank = index + 1
                this.billboard_name = billboardName
                // Position is the old list size plus the index in this batch. With 4 topics
                // already held, the batch's third topic maps to 6 while its rank is 3.
                rankMap[hot_id] = this@HotTopicHelper.topics.size + index
            }
        }
        this.topics.addAll(topics)
        noNextTopic = false
    }

    fun currentStreams() = topics.getOrNull(topicIndex)?.streamBeanList

    /**
     * Returns the next stream with its topic index, moving within the current list first and then
     * into the next topic. Returns null when there is no next topic or its streams are not loaded
     * yet; a prefetch may start before the move.
     */
    fun nextStream(): Pair<Int, StreamBean>? {
        prefetch(RefreshType.LOAD_MORE)
        atHead = false

        currentStreams()?.getOrNull(streamIndex + 1)?.also {
            ++streamIndex
            return Pair(topicIndex, it)
        }

        val nextTopic = topics.getOrNull(topicIndex + 1)
        if (nextTopic == null) {
            // This flag and noPrevTopic are set to true here; addTopics resets this flag.
            noNextTopic = true
            return null
        }

        val stream = nextTopic.streamBeanList?.firstOrNull()
        // Entering a new topic replaces the shown list before its first stream is returned.
        stream?.also {
            mView.onStreamListChanged(nextTopic.streamBeanList)
            streamIndex = 0
            return Pair(++topicIndex, it)
        }
        return null
    }

    /**
     * Mirrors nextStream, stepping back to the previous topic's last stream.
     */
    fun previousStream(): Pair<Int, StreamBean>? {
        prefetch(RefreshType.LOAD_MORE_FRONT)
        atHead = false

        currentStreams()?.getOrNull(streamIndex - 1)?.also {
            --streamIndex
            return Pair(topicIndex, it)
        }

        val previousTopic = topics.getOrNull(topicIndex - 1)
        if (previousTopic == null) {
            noPrevTopic = true
            return null
        }

        val stream = previousTopic.streamBeanList?.lastOrNull()
        stream?.also {
            mView.onStreamListChanged(previousTopic.streamBeanList)
            streamIndex = previousTopic.streamBeanList.size - 1
            return Pair(--topicIndex, it)
        }

        // The previous topic exists but has no streams yet; the prefetch above may be loading
        // them.
        atHead = true
        return null
    }

    fun hasNoPrevTopic() = noPrevTopic

    fun hasNoNextTopic() = noNextTopic

    // Loads the adjacent topic's streams ahead of time when nearing the end of the current list
    private fun prefetch(requestType: Int) {
        // Loads only when the adjacent topic exists and has no first stream, so a topic whose
        // streams are already loaded is not fetched again.
        if (!canPrefetch(requestType)) return
        val index = when(requestType) {
            RefreshType.LOAD_MORE -> topicIndex + 1
            RefreshType.LOAD_MORE_FRONT -> topicIndex - 1
            else -> return
        }
        val topic = topics.getOrNull(index)
        if (topic != null) {
            val stream = topic.streamBeanList?.firstOrNull()
            if (stream == null) {
                loadStreams(mCategory, topic.hot_id, requestType)
            }
        }
    }

    /**
     * LOAD_MORE is allowed once the position is within the last two streams: with 5 streams, at
     * streamIndex 3 or 4. LOAD_MORE_FRONT is allowed at streamIndex 1 or below. Any other type is
     * refused.
     */
    private fun canPrefetch(requestType: Int): Boolean {
        if (requestType == RefreshType.LOAD_MORE) {
            if (currentStreams() == null) return false
            if (streamIndex < currentStreams()!!.size - 2) return false
        } else if (requestType != RefreshType.LOAD_MORE_FRONT
            || streamIndex > 1) return false
        return true
    }

    private fun indexOfHotId(topics: List<HotTopic?>, id: Long): Int {
        // A rankMap hit is returned without scanning. Its value is the position within the
        // accumulated topics.
        if (rankMap.containsKey(id)) {
            return rankMap.getValue(id)
        }

        // Fallback scan of the passed list, returning the first matching position.
        topics.forEachIndexed { index, x ->
            if (x != null && x.hot_id == id) return index
        }
        return -1
    }

    private fun cancelSubscription() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
    }

    /**
     * Drops the running request and clears pendingHotId, so the same topic can be requested again
     * after a restart.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        cancelSubscription()
        pendingHotId = null
    }
}
