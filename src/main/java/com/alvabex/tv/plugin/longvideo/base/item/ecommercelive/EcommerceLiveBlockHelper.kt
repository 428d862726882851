/*
 * Drives one inline live-stream preview for e-commerce live cells, held in a single shared object.
 * A caller passes a player view, block layer and cell to showLiveView. After a 500 ms delay, the
 * cell's anchor or room id is sent to the scene's LVPagePlayViewModel. Its liveRoomInfo LiveData
 * is observed once per bound view model, and a result that matches the current cell starts
 * playback on the view. Room and player status callbacks from the player then fade the view in, or
 * hide and stop it. bindScene must run first so a view model and lifecycle owner exist, and
 * lifecycle events limit rendering to the foreground.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive

import android.animation.ObjectAnimator
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.os.SystemClock
import android.view.View
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.Scene
import com.bytedance.scene.x30_i
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.tv.plugin.longvideo.feed.viewmodel.LVPagePlayViewModel
import com.alvabex.tv.plugin.longvideo.live.PlayRequest
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.utility.GlobalHandler

object EcommerceLiveBlockHelper: LifecycleObserver {
    private var liveView:LivePlayerView? = null
    private var blockLayer:EcommerceLiveBlockLayer? = null
    private var currentScene: Scene? = null
    private var currentCell:LVideoCell? = null
    private var playViewModel:LVPagePlayViewModel? = null
    /**
     * Set once the LiveData observer is attached. bindScene clears it when it replaces an earlier
     * view model, so the new view model gets observed too.
     */
    private var hasObserved = false
    private var isForeground = true
    /**
     * Focusable elements keyed by offset, with at most one per offset (see addElement).
     */
    private val elementList = mutableListOf<EcommerceLiveElement>()
    private var sourceFrom:String? = null
    /**
     * Set by markRendered and cleared by showLiveView. While it is true, later LiveData results
     * are not rendered.
     */
    private var rendered = false
    /**
     * Created once and reused in every LivePlayParams that renderLive builds.
     */
    private val liveInnerCallback by lazy {
        createCallback()
    }

    private fun createCallback() = object : PureLiveDataCallback {
        override fun handleData(dataType: DataType, data: Any) {
            // The block layer receives every data update before the status types are dispatched
            // here. Other data types reach only the block layer.
            blockLayer?.onDataUpdate(dataType, data)
            when (dataType) {
                DataType.ROOM_STATUS -> {
                   handleRoomStatus(data)
                }
                DataType.PLAYER_STATUS -> handlePlayerStatus(data)
                else -> {}
            }
        }
    }

    fun addElement(item : EcommerceLiveElement){
        // Replaces any element with the same offset. Adding two elements at offset 3 leaves only
        // the newer one.
        elementList.removeAll {
            it.offset == item.offset
        }
        elementList.add(item)
    }

    /**
     * Compares PlaybackTracker's player state with each element's offset, and the first match gets
     * focus 300 ms later on the main handler. The state is reset to -1 whether or not a match is
     * found, so one call consumes the pending value. Returns whether a match was found.
     */
    fun requestFocusIfPending() : Boolean{
        for(item in elementList){
            if(item.offset == PlaybackTracker.getPlayerState()){
                GlobalHandler.getMainHandler().postDelayed(RequestFocusRunnable(item),300);
                PlaybackTracker.setPlayerState(-1);
                return true
            }
        }
        PlaybackTracker.setPlayerState(-1);
        return false
    }

    private class RequestFocusRunnable(private val item:EcommerceLiveElement) : Runnable{

        override fun run() {
            item.requestFocus()
        }
    }

    private object LiveDataObserver : Observer<PlayRequest?> {
        override fun onChanged(t: PlayRequest?) {
            onLiveDataChanged(t)
        }

        private fun onLiveDataChanged(t: PlayRequest?) {
            // The key the request must carry is the room id for cell_type 33 and the anchor id for
            // any other type.
            val immersionDetail = if (currentCell?.cell_type == 33) {
                currentCell?.liveCell?.streamBean?.liveBean?.let { it.roomId.toString() }
            }else{
                currentCell?.liveCell?.streamBean?.liveBean?.anchorId.toString()
            }
            // Renders only in the foreground, only for the cell currently shown, and only until
            // markRendered has been called.
            if (isForeground && t?.immersionDetail == immersionDetail && !rendered) {
                renderLive(t)
            }
        }
    }

    /**
     * Because this is one shared instance, the removeCallbacks calls in showLiveView and
     * markRendered cancel whatever refresh is pending.
     */
    private object RefreshRunnable: Runnable{
        override fun run() {
            refreshCurrentCell()
        }
    }

    /**
     * Also registers this object on the scene's lifecycle and drops the elements of the previous
     * scene. A null scene leaves no view model.
     */
    fun bindScene(scene: Scene?, sourceFrom:String?) {
        currentScene = scene
        currentScene?.lifecycle?.addObserver(this)
        this.sourceFrom = sourceFrom
        if (playViewModel != null) {
            hasObserved = false
        }
        elementList.clear()
        playViewModel = if(scene != null){
            x30_i.a(scene).get(LVPagePlayViewModel::class.java)
        }else{
            null
        }
    }

    /**
     * cell_type 34 fetches with sameRequest false, and every other type fetches with true.
     */
    fun refreshCurrentCell(){
        currentCell?.let {
            if(it.cell_type == 34){
                playLiveCell(it, false)
            }else{
                playLiveCell(it, true)
            }
        }

    }

    private fun playLiveCell(cell: LVideoCell?, sameRequest :Boolean){
        cell ?: return
        // cell_type 34 is keyed by anchor id, and other types by room id as a string.
        val anchorId = if (cell.cell_type == 34) {
            cell.liveCell?.streamBean?.liveBean?.anchorId
        } else {
            cell.liveCell?.streamBean?.liveBean?.let { it.roomId.toString() }
        }
        // With no usable id, nothing is fetched: the view is shown and then hidden and stopped at
        // once through showClosedMessage.
        if (anchorId.isNullOrEmpty() || "0" == anchorId) {
            showLiveViewWithAnimation()
            showClosedMessage(AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_closed_by_server))
            return
        }
        // Without a sourceFrom no fetch is made, but the observer is still attached below.
        sourceFrom?.let {
            playViewModel?.fetchLiveStream(anchorId, it, sameRequest)
        }
        // Attaches the LiveData observer only once per bound view model.
        if(!hasObserved){
            observeLiveData()
            hasObserved = true
        }
    }

    private fun observeLiveData() {
        val scene: Scene = currentScene ?: return
        val viewModel: LVPagePlayViewModel = playViewModel?: return
        viewModel.liveRoomInfo?.observe(scene, LiveDataObserver)
    }

    private fun renderLive(t:PlayRequest?){
        // The timestamp is recorded before any early return, so it is logged even when nothing
        // plays.
        RoomTimingTracker.recordTimestamp("invoke_play_2_render_key", t?.liveBean?.roomId, SystemClock.elapsedRealtime())
        // Stays transparent until a status callback fades it in through showLiveViewWithAnimation.
        liveView?.alpha = 0f
        if (!isForeground) {
            return
        }
        val cell = currentCell
        when (t?.title) {
            "room_finish"->{
                showClosedMessage("")
            }
            "room_force_close"->{
                showClosedMessage(AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_closed_by_server))
            }
        }
        // a non-null title means the room can no longer be played
        if(t?.title != null){
            blockLayer?.showFinishText(AbsPluginApplication.getInst().resources.getString(R.string.live_block_ecommerce_closed_by_server_new))
            return
        }
        // The cell's own bean takes priority over the request's, and with the cell's bean playback
        // starts at position 0.
        val liveBean = if(cell?.liveCell?.streamBean?.liveBean != null){
            cell.liveCell?.streamBean?.liveBean
        }else{
            t?.liveBean
        }
        val startTime = if(cell?.liveCell?.streamBean?.liveBean != null){
            0L
        }else{
            // Otherwise the position is the request's startTime when positive, falling back to
            // costTime. For example, startTime 0 and costTime 1200 give 1200.
            val time = t?.startTime ?: 0L
            if(time > 0){
                time
            }else{
                t?.liveBean?.costTime ?: 0L
            }
        }
        liveBean ?: return
        blockLayer?.attachLiveBean(liveBean)
        // Without a hosting activity nothing plays, although the bean has already been attached to
        // the block layer.
        val activity = currentScene?.activity ?: return
        UIUtils.setViewVisibility(liveView, View.VISIBLE)
        var time: String? = null
        // The cell's cover image URL, if any, is passed as the tag name.
        val coverList = cell?.let { LongVideoCellUtils.getCoverList(it) }
        if (coverList != null) {
            time = with(ImageBindUtils) { coverList.getImageUrl(1, 1, false) }
        }
        val playParams: LivePlayParams = LivePlayParams.LivePlayParamsBuilder()
            .setLiveData(liveBean)
            .setAutoPlay(true)
            .setActivity(activity)
            .setDataCallback(liveInnerCallback)
            .setResumed(false)
            .setFullscreen(false)
            .setSource(sourceFrom)
            .setStartTime(1)
            .setPosition(startTime)
            .setShowBackground(false)
            .setTagName(time)
            .setAutoRetry(false)
            .build()
        liveView?.startLive(playParams)
    }

    /**
     * Ignored unless both arguments are the ones currently shown, so a stale view cannot stop
     * current playback or block later renders.
     */
    fun markRendered(view: LivePlayerView?, cell: LVideoCell?){
        if(view == liveView && cell == currentCell){
            GlobalHandler.getMainHandler().removeCallbacks(RefreshRunnable)
            liveView?.stopLive()
            rendered = true
        }
    }

    private var lastRequestKey : Int = -1

    /**
     * A repeat of the last requestKey is ignored until resetRequestKey is called. Otherwise the
     * previous view is hidden and stopped, the new targets are stored, and the refresh is
     * rescheduled 500 ms from now, so a burst of calls fetches only for the last one.
     */
    fun showLiveView(livePlayerView: LivePlayerView?, newBlockLayer: EcommerceLiveBlockLayer?, cell: LVideoCell?, requestKey: Int){
        if(requestKey == lastRequestKey){
            return
        }
        rendered = false
        hideLiveView()
        liveView = livePlayerView
        blockLayer = newBlockLayer
        currentCell = cell
        lastRequestKey = requestKey
        GlobalHandler.getMainHandler().removeCallbacks(RefreshRunnable)
        GlobalHandler.getMainHandler().postDelayed(RefreshRunnable, 500)
    }

    fun resetRequestKey(){
        lastRequestKey = -1
    }

    private fun hideLiveView(){
        liveView?.apply {
            UIUtils.setViewVisibility(this, View.GONE)
            stopLive()
        }
        // Promotion content on the old block layer is cleared along with the view.
        blockLayer?.clearPromotion()
    }

    private fun handleRoomStatus(data: Any) {
        // Every room status first shows the view. Finish and force close then hide it again, enter
        // failure stops playback, and anchor leaving or returning keeps it shown.
        showLiveViewWithAnimation()
        when (data) {
            RoomStatus.ROOM_FINISH -> {
                showClosedMessage("")
            }
            "room_force_close" -> {
                showClosedMessage(AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_closed_by_server))
            }
            RoomStatus.ROOM_ANCHOR_LEAVING -> {

            }
            RoomStatus.ROOM_ANCHOR_BACK -> {

            }
            RoomStatus.ROOM_ENTER_FAILED -> {
                liveView?.stopLive()
            }
        }
    }

    private fun handlePlayerStatus(data: Any){
        when (data) {
            PureLivePlayerStatus.PREPARED -> {
                // Only visibility changes here, so the alpha of 0 set in renderLive remains until
                // a later status animates the view in.
                UIUtils.setViewVisibility(liveView, View.VISIBLE)
            }
            PureLivePlayerStatus.ERROR -> {
                showLiveViewWithAnimation()
                showClosedMessage("")
            }
            PureLivePlayerStatus.LOADING -> {
                showLiveViewWithAnimation()
            }
            PureLivePlayerStatus.RESUME -> {
                showLiveViewWithAnimation()
            }
        }
    }

    private fun showLiveViewWithAnimation() {
        // On lower-end devices the 300 ms fade is skipped and full alpha is set directly.
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            liveView?.apply {
                val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f)
                alphaAnimator.duration = 300
                alphaAnimator.start()
            }
        } else {
            liveView?.alpha = 1.0f
        }
        liveView?.bringToFront()
    }

    /**
     * Hides the view, clears its alpha and stops playback. The message argument is not shown
     * anywhere in this method.
     */
    private fun showClosedMessage(message: String){
        UIUtils.setViewVisibility(liveView, View.GONE)
        liveView?.alpha = 0.0f
        liveView?.stopLive()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // Drops the view, block layer, scene, cell and element references. The view model,
        // hasObserved, rendered and lastRequestKey are kept.
        liveView = null
        blockLayer = null
        currentScene = null
        currentCell = null
        elementList.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
        // While this is false, LiveDataObserver and renderLive skip playback. onResume sets it
        // back to true but does not restart playback itself.
        isForeground = false
        liveView?.stopLive()
        blockLayer?.clearPromotion()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        isForeground = true
    }
}
