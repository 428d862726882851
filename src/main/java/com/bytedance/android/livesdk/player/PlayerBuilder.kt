/*
 * Collects settings for a live player and builds it in two steps. buildPlayer wraps this builder
 * in a SingleLivePlayer, and createPlayer builds the core VideoLiveManager player from the
 * listener, adaptive and lowLatency values current at that call. setListener, setUrl and
 * setSessionId return the builder for chaining, so settings must be chained in before createPlayer
 * runs.
 */
package com.bytedance.android.livesdk.player

import android.content.Context
import android.util.SparseIntArray
import com.bytedance.android.live.livepullstream.service.PullStreamInternalService
import com.bytedance.purelive.player.ttplayer.TTPlayerFactory
import com.ss.videoarch.liveplayer.VideoLiveManager
import com.ss.videoarch.liveplayer.x30_b
import com.ss.videoarch.liveplayer.x30_c

class PlayerBuilder(private val context: Context) {

    /**
     * Assigned only in createPlayer, and each call replaces it with a new instance.
     */
    private lateinit var player: x30_c

    private var listener: x30_b? = null

    private var autoRetry: Boolean = true

    private var adaptive = true
    private var lowLatency = false

    var maxRetries = 10

    private val statusCodeCounts = SparseIntArray()

    fun setListener(listener: x30_b): PlayerBuilder {
        this.listener = listener
        return this
    }

    fun setAdaptive(adaptive: Boolean) {
        this.adaptive = adaptive
    }

    /**
     * The stream and session the next player is built for; the player hands them to the core with
     * its extra params.
     */
    var streamId = ""
        private set
    var streamSessionId = ""
        private set

    fun setUrl(url: String): PlayerBuilder {
        streamId = url
        return this
    }

    fun setSessionId(sessionId: String): PlayerBuilder {
        streamSessionId = sessionId
        return this
    }

    /**
     * Each call makes a new SingleLivePlayer and passes this builder itself to it, not a copy of
     * its settings.
     */
    fun buildPlayer(): ITTLivePlayer = SingleLivePlayer(this)

    /**
     * lowLatency picks the value passed to a: 2 when true, 1 when it is false, as it is by
     * default.
     */
    fun createPlayer(): x30_c {
        player = VideoLiveManager.newBuilder(context.applicationContext)
            .b(300000)
            .setStreamResolver(TTPlayerFactory.HttpStreamResolver())
            .a(false)
            .b(false)
            .a(if (lowLatency) 2 else 1)
            .a(listener)
            .c(adaptive)
            .build()

        // The resolver may be null; it is handed to the player only when the service provides one.
        val dnsOptimizer = PullStreamInternalService.inst().dnsOptimizer().dnsResolver
        dnsOptimizer?.apply { player.a(this) }
        // set player option 82 to 1
        player.a(82, 1)
        return player
    }
}
