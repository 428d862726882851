/*
 * Hosts a Lynx view that renders search results inside the parent SearchScene's view pager. It
 * forwards app state to the Lynx page as global events: query changes, page changes, VIP and
 * checkout changes. It also handles the bridge methods the page calls back through the event
 * interceptor. After the view is created, the scene binds its parent, reads loader and render
 * options from the template URL, and builds, registers and binds the Lynx view, either at once or
 * on the first idle pass. Events sent before the runtime reports ready wait in a queue and are
 * replayed in order. Plugin, template, render and first-load failures hand a fallback code to the
 * parent scene.
 */
package com.alvabex.tv.plugin.search.scene

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.scene.group.x30_f
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.npth.NpthHelper
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.action.ActionStatusEvent
import com.alvabex.tv.plugin.application.framework.service.manager.ServiceManager as ServiceLocator
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserVipInfo
import com.alvabex.tv.plugin.common.business.lynx.LynxFeedbackReporter
import com.alvabex.tv.plugin.lynx.keep.IEventInterceptor as LynxEventInterceptor
import com.alvabex.tv.plugin.lynx.keep.ProxyTemplateFailInfo
import com.alvabex.tv.plugin.lynx.keep.ILynxViewClient as LynxViewClient
import com.alvabex.tv.plugin.lynx.keep.ITTLynxViewObserver as LynxViewObserver
import com.alvabex.tv.plugin.lynx.keep.option.ProxyTaskConfig
import com.alvabex.tv.plugin.lynx.keep.option.ProxyResourceLoaderOption
import com.alvabex.tv.plugin.lynx.keep.option.ProxyLynxViewBuilder
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener as VipStatusListener
import com.alvabex.tv.plugin.common.schema.OpenUrlHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.library.common.account.DeviceInfo
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.JsBridgeSearchRequest
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.report.SearchStayReporter
import com.alvabex.tv.plugin.search.util.LynxFallbackCode
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.search.util.SearchFeatureSet
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.search.util.SearchHotWordHelper
import com.alvabex.tv.plugin.search.util.SearchResultBuilder
import com.alvabex.tv.plugin.search.util.SearchTrackParams
import com.alvabex.tv.plugin.service.lynx.TvPlayerService as LynxPluginService
import com.alvabex.tv.plugin.lynx.keep.ILynxViewService as LynxViewService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as VipInfoService
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.CheckoutCounterManager
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.player.util.PlayerSceneHolder
import com.alvabex.tv.plugin.utils.ViewFocusUtils
import com.alvabex.tv.plugin.library.player.drm.DrmChecker
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition
import com.alvabex.tv.plugin.video.video.PlayerActivity
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.StreamLoadCallback
import com.alvabex.tv.plugin.service.player.PlayerCallback
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.library.common.widget.viewpager.HorizontalViewPager
import com.alvabex.tv.plugin.library.common.widget.viewpager.PageContainer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.bytedance.sdk.ttlynx.core.template.cdn.TTTemplateManager
import com.ss.ttvideoengine.Resolution

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The template URL is both the resource loaded into the Lynx view and the source of the query
 * parameters parsed in readUriParams.
 */
class LynxSearchResultScene(private val lynxUrl: String) : x30_f(),
    WeakHandler.IHandler,
    SearchResultPage, PageContainer, SearchSceneListener {

  companion object

  /**
   * One queued global event, holding its name and payload until the Lynx runtime is ready to
   * receive it.
   */
  class PendingEvent(val eventName: String, val params: JSONObject)

  private val TAG = "LynxSearchResultScene"

  private var searchType: String = "guess_you_want"
  private var searchSource: String = "sug"
  /**
   * Search ids already reported, kept so that repeated setVerticalSearchInfo calls for the same id
   * do not log or report twice; emptied in onDestroy.
   */
  private val reportedSearchIds = mutableListOf<String>()
  /**
   * Maps a tab name to the search id last pushed for it by setVerticalSearchInfo; playStreamVideo
   * also looks it up by stream key to validate a searchID.
   */
  val searchResults = HashMap<String, SearchResultScene.SearchInfo>()
  /**
   * Assigned only by bindParentScene when the parent is a SearchScene; most handlers read it, so
   * any of them running before that assignment throws UninitializedPropertyAccessException.
   */
  lateinit var mParentScene: SearchScene
  /**
   * Replaced by the setCurTabName bridge call; selects which searchResults entry
   * getCurrentSearchInfo and getTabCallback return.
   */
  private var searchTabName = "search_synthesis"
  private var lastSearchId = ""
  private var keyword: String = ""
  private var rawQuery: String = ""
  private lateinit var mRootView: TvKeyEventRelativeLayout
  /**
   * One-shot flag checked by onBackKeyEvent.
   */
  private var consumeBack = false

  /**
   * Result page state in the range 0 to 3, written only by the page change listener, which sends
   * onResultPageStateChanged only when the value actually changes.
   */
  private var resultPageState = 0

  // Events sent before the lynx view is ready wait here
  private val pendingEvents = ConcurrentLinkedQueue<PendingEvent>()
  /**
   * Set when updateLynxVisibility runs before the view or binder exists, so that initLynxView
   * calls onShow once the view has been built.
   */
  private var lynxViewPending = false
  /**
   * Read from the activity intent in readUriParams and copied into every stream bean created by
   * appendResults.
   */
  private var isRecommendCase: Boolean = false

  /**
   * Filled from setEnabledFeatures; decides in bindSearchResponse whether a search response is
   * sent as an event or rebound as template data.
   */
  private val featureSwitches = SearchFeatureSet()

  private val searchResultCache = mutableListOf<JSONObject>()

  override fun getSearchType(): String {
    return currentSearchType()
  }

  override fun setSearchType(type: String) {
    searchType = type
  }

  override fun currentSearchType(): String {
    return searchType
  }

  /**
   * Null when the current tab has no stored info; a null search_id becomes an empty string.
   */
  override fun getTabCallback(): SearchResultScene.SearchTabResult? =
    searchResults[searchTabName]?.let { SearchResultScene.SearchTabResult(searchId = it.search_id ?: "") }

  override fun getKeyword(): String = keyword

  override fun onSearchSubmit(query: String) = setSearchType(query)

  override fun onQueryChanged(query: String) = setSearchSource(query)

  override fun clearQuery() = clearSearchInfo()

  fun getSearchTabName(): Boolean = searchTabName.isNotEmpty()

  /**
   * Mirrors sceneVisible, which becomes true only once the Lynx runtime reports ready.
   */
  fun isKeyBoardReady(): Boolean = isSceneVisible()

  fun handleKeyBoardKey(event: KeyEvent): Boolean = onBackKeyEvent(event)

  /**
   * Only a true value reloads, and reloadLynx itself returns at once when the rebuild setting is
   * 0.
   */
  fun setRefreshScene(refresh: Boolean) {
    if (refresh) reloadLynx()
  }

  /**
   * Replays page selection for the current pager item, so the Lynx page gets onPageSelected again
   * and the page state is re-derived.
   */
  fun onSuggestionsUpdated() = pageChangeListener.onPageSelected(mParentScene.containerViewPager.currentItem)

  override fun setSearchSource(source: String) {
    searchSource = source
  }

  override fun getSearchSource(): String {
    return searchSource
  }

  /**
   * Inflation is delegated to a(), which also stores the root view.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup,
    savedInstanceState: Bundle?): View {
    return a(inflater, container, savedInstanceState)
  }

  fun setSceneVisible(visible: Boolean) {
    sceneVisible = visible
  }

  fun isSceneVisible(): Boolean {
    return sceneVisible
  }

  fun setResultPageState(state: Int) {
    resultPageState = state
  }

  fun getPageState(): Int {
    return resultPageState
  }

  /**
   * Replaces the enabled feature set from {"features":[...]}. Only "clientSearchResponseByEvent"
   * is recognised and other names are skipped, so ["clientSearchResponseByEvent","x"] leaves
   * exactly one feature. Malformed JSON, or a missing array, throws inside runCatching before
   * clearFeatures, which keeps the previous set.
   */
  private fun handleFeatures(parameterJson: String?) {
    parameterJson?.let {
      kotlin.runCatching {
        val featuresObj = JSONObject(it)
        val features: JSONArray = featuresObj.optJSONArray("features")
        featureSwitches.clearFeatures()
        for (i in 0 until features.length()) {
          val feature = features.getString(i)
          when (feature) {
            "clientSearchResponseByEvent" -> featureSwitches.addFeature(
              "clientSearchResponseByEvent"
            )
          }
        }
      }
    }
  }

  /**
   * Builds a checkout counter for an episode. The episode JSON is parsed with Gson and optionally
   * given the album's cover list and title. It is then converted to a StreamBean tagged with
   * category "search" and passed to the VIP service together with the currently focused view. Only
   * types 1 and 2 create a view, which then takes focus.
   */
  private fun handleCheckoutCounterEvent(parameterJson: String?) {
    parameterJson?.let {
      kotlin.runCatching {
        val jsonObject = JSONObject(parameterJson)
        val checkoutCounterType = jsonObject.optInt("checkout_counter_type")
        val checkoutSource = jsonObject.optString("checkout_counter_source")
        val episode = jsonObject.optString("episode")
        val album = jsonObject.optString("album")
        val checkoutService =
          ServiceLocator.getService(VipInfoService::class.java)
        val episodeObj = GsonProvider.getGson().fromJson(episode, Episode::class.java)
        if (album.isNullOrEmpty().not()) {
          // Album parsing has its own runCatching, so a bad album string only skips the enrichment
          // and the checkout counter still opens.
          kotlin.runCatching {
            val albumObj = GsonProvider.getGson().fromJson(album, Album::class.java)
            episodeObj.businessModel.albumCoverList = albumObj?.cover_list
            episodeObj.businessModel.album_title = albumObj?.title
          }
        }
        val bean = StreamBeanConverter.episodeToStreamBean(episodeObj)
        bean.businessModel.category_name = "search"
        val checkoutCounterView: ViewGroup? = when (checkoutCounterType) {
          1 -> checkoutService?.createEpisodeView(sceneContext, 1, checkoutSource, bean,
              mRootView.findFocus())
          2 -> checkoutService?.createEpisodeView(sceneContext, 2, checkoutSource, bean,
              mRootView.findFocus())
          else -> null
        }
        checkoutCounterView?.let {
          ViewFocusUtils.requestFocus(it)
        }
      }
    }
  }

  /**
   * Removes the cached stream list for the key and empties it; an empty or missing streamKey
   * changes nothing.
   */
  private fun handleClearStreams(parameterJson: String?) {
    parameterJson?.let {
      kotlin.runCatching {
        val jsonObject = JSONObject(it)
        val streamKeyParam = jsonObject.optString("streamKey")
        if (streamKeyParam.isNullOrEmpty().not()) {
          SearchRepository.mSearchLynxPlayListMap.remove(streamKeyParam)?.clear()
        }
      }
    }
  }

  /**
   * Starts the player on a cached stream list, or records why it could not. The searchID, when
   * given, must equal the id stored in searchResults under the stream key. The groupID, when
   * given, must equal the group id at playIndex. Returns true only when PlayerActivity is started;
   * every other path, including any exception swallowed by runCatching, returns false to the
   * interceptor.
   */
  private fun playStreamVideo(parameterJson: String?): Boolean {
    kotlin.runCatching {
      var fromLynxSearchAutoPlay = false
      val jsonObject = JSONObject(parameterJson)
      val searchId = jsonObject.optString("searchID")
      val streamKey = jsonObject.optString("streamKey")
      val reason = if (streamKey.isNullOrEmpty()) "streamKey is empty" else ""
      val index = jsonObject.optInt("playIndex")
      val targetGroupId = jsonObject.optString("groupID")
      val fallbackSchema = jsonObject.optString("fallbackSchema")
      val curStreamList = SearchRepository.mSearchLynxPlayListMap[streamKey]
      var isPassingPass = true
      // An empty searchID skips this check, so callers that send no id are never rejected here.
      if (!searchId.isNullOrEmpty() && searchId != searchResults[streamKey]?.search_id) {
        isPassingPass = false
      }
      // Null when the index is out of range or the list is absent, which makes any non-empty
      // groupID fail the check below.
      val groupId = curStreamList?.getOrNull(index)?.group_id?.toString()
      var groupPass = true
      if (!targetGroupId.isNullOrEmpty() && targetGroupId != groupId) {
        groupPass = false
      }
      // Reason priority: a searchID mismatch overrides a groupID mismatch, which overrides the
      // empty streamKey reason set above.
      var passDes = reason
      if (!isPassingPass) {
        passDes = "searchID is not match, passing searchID: $searchId, but expect ${searchResults[streamKey]?.search_id}"
      } else if (!groupPass) {
        passDes  = "groupID is not match, passing groupID: $targetGroupId, but expect $groupId"
      }
      if (curStreamList != null && index in curStreamList.indices && isPassingPass && groupPass) {
        curStreamList.getOrNull(index)?.businessModel?.playPos = "search_result_list"
        // The player reads its list and start index from this holder; the callback makes the
        // play-control layer show the same list once the media view exists.
        PlayerSceneHolder.INSTANCE.sceneService =
            PlayerStreamListSource(
                curStreamList,
                index,
                object : PlayerCallback {
                  override fun onMediaViewWithController(mediaView: SimpleMediaView,
                      controller: StreamLoadCallback) {
                    syncPlayControl(mediaView, controller, true, true, curStreamList)
                  }
                }
            )
        activity?.let { activity ->
          SearchStayReporter.reportStay(getSearchSource())
          val playListIntent = Intent(activity, PlayerActivity::class.java)
          playListIntent.putExtra("is_from_lynx_search", true)
          // Tells the player whether the parent's Lynx scene was active when playback was
          // requested.
          fromLynxSearchAutoPlay = (parentScene as? SearchScene)?.isLynxSceneActive ?: false
          playListIntent.putExtra("from_lynx_search_auto_play", fromLynxSearchAutoPlay)
          activity.startActivity(playListIntent)
          // Returns from playStreamVideo itself, because runCatching and let are inline; the
          // failure logging below is skipped.
          return true
        }
      } else if (passDes.isEmpty()) {
        // Reached only when no other reason was found. For example, a list of size 3 with
        // playIndex 5 gives "playIndex is invalid: 5  curPlayList size: 3".
        passDes = if (curStreamList.isNullOrEmpty()) "curPlayList is empty" else "playIndex is invalid: $index  curPlayList size: ${curStreamList.size}"
      }
      // Without a fallback schema only the failure is logged; with one, the schema is opened and
      // the reason is logged alongside it.
      if (fallbackSchema.isNullOrEmpty()) {
        AppLogCompat.onEventV3(
            "play_stream_video_fail", JSONObject().apply {
          put("is_fallback", 0)
          if (streamKey.isNullOrEmpty().not()) {
            put("stream_key", streamKey)
          }
        })
      } else {
        OpenUrlHelper.handleOpenUrl(activity, fallbackSchema)
        AppLogCompat.onEventV3(
            "play_stream_video_fail", JSONObject().apply {
          put("is_fallback", 1)
          put("fallback_reason", passDes)
          if (streamKey.isNullOrEmpty().not()) {
            put("stream_key", streamKey)
          }
        })
      }
    }
    return false
  }

  /**
   * Configures the play-control layer for search playback. The layer is looked up by type ordinal
   * and initialised when it has no view yet. Then the recommend list and jump-to-search are
   * blocked, and the go-search condition is forced unavailable. With a non-empty list, isStream
   * pushes it as the video list, and needParseExtra reports it loaded with the first item's user
   * id. A null or empty list leaves the layer's data unchanged.
   */
  fun syncPlayControl(
    mediaView: SimpleMediaView,
    loadCallback: StreamLoadCallback,
    isStream: Boolean,
    needParseExtra: Boolean,
    streamList: List<StreamBean>?
  ) {
    val layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
    val playControlLayer: PlayControlLayer? =
      if (layer is PlayControlLayer) {
        layer
      } else {
        null
      }
    if (playControlLayer?.getPlayControlView() == null) {
      playControlLayer?.initLayer()
    }
    playControlLayer?.getPlayControlView()?.let { view ->
      view.setBlockRecommendList(true)
      view.setBlockJumpSearch(true)
      view.setGoSearchPageListener(object : VideoLayerCondition {
        override fun isAvailable(): Boolean {
          return false
        }
      })
      if (!streamList.isNullOrEmpty()) {
        if (isStream) {
          view.setVideoListData(streamList, RefreshType.refreshOrdinal, false, "")
        }
        if (needParseExtra) {
          val userId = streamList.first().user_info?.userId
          // Skipped when the first item has no user id, so onStreamsLoaded never receives an empty
          // id.
          if (!userId.isNullOrEmpty()) {
            loadCallback.onStreamsLoaded(streamList, false, userId)
          }
        }
      }
    }
  }


  /**
   * Handles the addStreamList bridge call; the whole step is skipped when the disable-stream-list
   * setting is on. JSON and Gson parsing run on a ThreadPlus worker, and only the append is posted
   * back through the scene's handler, so the shared stream map is not changed from the worker
   * thread.
   */
  private fun submitStreamClear(parameterJson: String?) {
    if (PluginSettings.inst().mLynxSearchDisableStreamList?.enable() == true) {
      return
    }
    parameterJson?.run {
      ThreadPlus.submitRunnable(Runnable {
        kotlin.runCatching {
          val jsonObject = JSONObject(this)
          val streamKey = jsonObject.optString("streamKey")
          val items = GsonProvider.getGson()
              .fromJson(jsonObject.optString("streamList"), Array<ResultItem>::class.java)
              ?.toList()
          // Nothing is appended without both a stream key and a parsed array.
          if (!streamKey.isNullOrEmpty() && items != null) {
            handler.post {
              appendResults(items, streamKey)
            }
          }
        }
      })
    }
  }


  /**
   * Appends search result items to the stream list for streamId, creating the list on first use.
   * Items that toStreamBean cannot convert are skipped. New beans are linked starting at the old
   * size. If the list already had entries and grew, only the new tail is pushed to the running
   * player scene. For example, old size 10 plus 4 beans shows subList(10, 14), while a first batch
   * with old size 0 pushes nothing.
   */
  fun appendResults(items: List<ResultItem>, streamId: String) {
    kotlin.runCatching {
      val curStreamList = SearchRepository.mSearchLynxPlayListMap[streamId]
      val oldSize = curStreamList?.size ?: 0
      if (SearchRepository.mSearchLynxPlayListMap[streamId] == null) {
        SearchRepository.mSearchLynxPlayListMap.put(streamId, mutableListOf())
      }
      items.forEach {
        SearchResultBuilder.instance.toStreamBean(it)
            ?.run {
              businessModel.is_recommend = isRecommendCase
              // The play-stream code depends on the list: 202 for "search_synthesis", 203 for
              // "video_content", and unchanged for any other key.
              if ("search_synthesis" == streamId) {
                businessModel.searchPlayStream = 202
              } else if ("video_content" == streamId) {
                businessModel.searchPlayStream = 203
              }
              SearchRepository.mSearchLynxPlayListMap[streamId]?.add(this)
            }
      }
      SearchRepository.mSearchLynxPlayListMap[streamId]?.let {
        SearchResultBuilder.instance.linkStreamBeans(it, oldSize)
        if (oldSize > 0 && it.size > oldSize) {
          val playerScene = PlayerSceneHolder.INSTANCE.playerScene
          playerScene?.showStreamList(it.subList(oldSize, it.size), true)
        }
      }
    }
  }

  /**
   * An empty tab_name is ignored, so the previous tab name stays selected.
   */
  private fun handleTabNameEvent(parameterJson: String?) {
    parameterJson?.run {
      kotlin.runCatching {
        val jsonObject = JSONObject(this)
        val tabName = jsonObject.optString("tab_name")
        if (tabName.isNullOrEmpty().not()) {
          searchTabName = tabName
        }
      }
    }
  }

  /**
   * Moves the hot-word list focus before recording the query in search history. The second branch
   * also runs when getHistoryWords returns null, since a null size counts as 0 and a null contains
   * check is not true. For example, a history of 3 words below the maximum that lacks the query
   * moves focus down by one.
   */
  private fun handleQueryHotCount(parameterJson: String?) {
    parameterJson?.run {
      kotlin.runCatching {
        val jsonObject = JSONObject(this)
        val queryText = jsonObject.optString("query")
        val list = SearchHotWordHelper.getHistoryWords()
        if (list != null && list.size == 0) {
          //如果删除了所有搜索历史，焦点下移两个，跳到第一个热搜
          mParentScene.hotView.mHotRecyclerView.let { v ->
            v.currentFocusPosition = v.currentFocusPosition + 2
          }
        } else if ((SearchHotWordHelper.getHistoryWords()?.size
                ?: 0) < SearchHistory.maxHistoryCount
            && SearchHotWordHelper.getHistoryWords()?.contains(queryText) != true) {
          mParentScene.hotView.mHotRecyclerView.let { v ->
            v.currentFocusPosition = v.currentFocusPosition + 1
          }
        }
        // The query is added to history whatever the focus branch, including when it is already
        // present.
        SearchHistory.addHistory(queryText, System.currentTimeMillis())
      }
    }
  }

  /**
   * Stores the search id for a tab and drives two reports while the pager is on page 2. The
   * real-sug event is logged once per id when the operation log setting is on. Only ids of
   * synthesis tabs go to the middle scene.
   */
  private fun handleSearchIdReport(parameterJson: String?) {
    parameterJson?.run {
      kotlin.runCatching {
        val jsonObject = JSONObject(this)
        val tabName = jsonObject.optString("tab_name")
        val searchId = jsonObject.optString("search_id")
        if (mParentScene.containerViewPager.getCurrentItem() == 2 && reportedSearchIds.contains(
                searchId).not()
            && PluginSettings.inst().mLynxSearchOperationLog.enable()) {
          AppLogCompat.onEventV3(
              "report_real_sug_after_search",
              "tab_name", tabName, "search_id", searchId,
              "is_lynx", "true"
          )
          // Synthesis ids are deliberately not marked here, so the block below can still report
          // them to the middle scene once.
          if (!tabName.contains("synthesis")) {
            reportedSearchIds.add(searchId)
          }
        }
        // An empty tab_name skips storage, though the id may already have been logged above.
        if (tabName.isNullOrEmpty().not()) {
          searchResults[tabName] = SearchResultScene.SearchInfo(search_id = searchId)
          // Only synthesis tabs update the shared search-id map and report to the sug helper;
          // other tabs are kept only in searchResults.
          if (tabName.contains("synthesis")) {
            SearchRepository.searchIdMap[tabName] = searchId
            if (mParentScene.containerViewPager.getCurrentItem() == 2 && reportedSearchIds.contains(
                    searchId).not()) {
              reportedSearchIds.add(searchId)
              mParentScene.middleScene.reportSearchEvent(searchId, currentSearchType(), true)
            }
          }
        }
      }
    }
  }

  /**
   * to_position 0 returns to the search tab. A value of 1 goes to page 0 when the parent's Lynx
   * scene is active, and otherwise to the next pager page. A missing value defaults to -1 and does
   * nothing.
   */
  private fun handleToPosition(parameterJson: String?) {
    parameterJson?.run {
      kotlin.runCatching {
        val jsonObject = JSONObject(this)
        val toPosition = jsonObject.optInt("to_position", -1)
        if (toPosition == 0) {
          showSearchTab()
        }
        if (toPosition == 1) {
          if ((parentScene as? SearchScene)?.isLynxSceneActive == true) {
            switchToLynxTab()
          } else {
            mParentScene.containerViewPager.moveToPage(mParentScene.containerViewPager.currentItem + 1, true)
          }
        }
      }
    }
  }

  fun switchToLynxTab() {
    mParentScene.containerViewPager.setCurrentItem(0, false)
  }

  /**
   * Hot words are loaded only when neither trending words nor the hot word list has a value.
   * Trending words replace the hot word list when the hot-topic setting is on. The method then
   * shows page 0 without animation, refocuses the hot view, drops the stored search ids and
   * reloads the Lynx view.
   */
  fun showSearchTab() {
    if (mParentScene.searchViewModel.trendingWords.value == null) {
      if (mParentScene.searchViewModel.hotWordsList.value == null) {
        mParentScene.searchViewModel.loadHotWords(mParentScene.getRecentWatchTime())
        if (PluginSettings.inst().mShowHotTopic.enable()) {
          mParentScene.searchViewModel.loadTrendingWords(0, 0, 1)
        } else {
          mParentScene.searchViewModel.loadHotWordsList()
        }
      }
    }
    mParentScene.containerViewPager.setCurrentItem(0, false)
    mParentScene.hotView.resetSelection()
    mParentScene.hotView.requestFocus()
    clearSearchInfo()
    reloadLynx()
  }

  private fun showHotTab() {
  }

  /**
   * The handler is used only for posting runnables; handleMsg ignores messages.
   */
  val handler = WeakHandler(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Registered for message bus events before super.onCreate and unregistered in onDestroy.
    com.ss.android.messagebus.MessageBus.register(this)
    super.onCreate(savedInstanceState)
    kotlin.runCatching {
      // A failure to register the crash tag is swallowed and does not stop scene creation.
      NpthHelper.registerTag(LynxFeedbackReporter.lynxActivityName, "LynxSearchResultScene")
    }
    // Template preloading starts at creation time, before any Lynx view exists.
    TTTemplateManager.preloadTemplate(lynxUrl)
  }

  /**
   * Inflates without attaching to the container; the layout root must be a
   * TvKeyEventRelativeLayout or the cast throws.
   */
  override fun a(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
    mRootView =
      inflater.inflate(R.layout.search_scene_result_lynx, container, false) as TvKeyEventRelativeLayout
    return mRootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Must run first, because readUriParams and bindRootViewListeners both use mParentScene.
    bindParentScene()
    readUriParams()
    bindRootViewListeners()
    // A delay setting of 0 builds the Lynx view now; any other value waits for the first idle pass
    // of the message queue.
    if (initLynxViewDelay == 0) {
      initLynxIfPluginReady()
    } else {
      postLynxIdleInit()
    }
  }

  /**
   * Builds the view only when the plugin service reports ready and the view service exists;
   * otherwise the parent receives PLUGIN_ERROR.
   */
  private fun initLynxIfPluginReady() {
    with(ServiceLocator.getService(LynxPluginService::class.java)) {
      if (this?.isReady() == true && ServiceLocator.getService(LynxViewService::class.java) != null) {
        initLynxView()
      } else {
        fallbackToOpenUrl(LynxFallbackCode.PLUGIN_ERROR)
      }
    }
  }

  /**
   * Order matters: the view must exist before the interceptor is registered and the template
   * bound. The pending flag then covers an onResume that ran before the view existed.
   */
  private fun initLynxView() {
    buildLynxView(true)
    bindLynxOnResume(true)
    buildLynxBinding(true)
    if (lynxViewPending) {
      updateLynxVisibility()
    }
  }

  // Destroys the current lynx view and builds a new one
  fun reloadLynx() {
    // A rebuild setting of 0 disables reloading. Otherwise the work is posted: the old view is
    // detached, its interceptor unregistered, and it is unbound and destroyed. A new view is then
    // built with firstInit false, so no TransferTracker marks are recorded, and it is shown at
    // once.
    if (rebuildLynxView == 0) {
      return
    }
    handler.post {
      ServiceLocator.getService(LynxViewService::class.java)?.apply {
        lynxView?.let { v ->
          mRootView.removeView(v)
          unRegisterEventInterceptor(v)
          unBind(v)
          onDestroy(v)
        }
      }
      buildLynxView(false)
      bindLynxOnResume(false)
      buildLynxBinding(false)
      updateLynxVisibility()
    }
  }

  /**
   * The idle handler is added from inside a posted runnable, on the handler thread's own queue.
   * Returning false removes it after one run. The null check skips building when sendEvent has
   * already created the view in the meantime.
   */
  private fun postLynxIdleInit() {
    handler.post {
      Looper.myQueue().addIdleHandler {
        if (lynxView == null) {
          initLynxIfPluginReady()
        }
        false
      }
    }
  }

  /**
   * Registers the event interceptor weakly for the current view. TransferTracker bridge marks are
   * recorded only on the first initialisation.
   */
  private fun bindLynxOnResume(firstInit: Boolean) {
    if (firstInit) {
      TransferTracker.getCurrent().markBridgeInitStart()
    }
    lynxView?.let { v ->
      ServiceLocator.getService(LynxViewService::class.java)
          ?.apply {
            registerWeakEventInterceptor(v, lynxEventListener)
          }
    }
    if (firstInit) {
      TransferTracker.getCurrent().markBridgeInitEnd()
    }
  }

  /**
   * Binds the template with device and playback settings under search_lynx_extra. The MAC falls
   * back to the set-top box MAC when the device MAC is empty. Control settings come from a plugin
   * setting string, and a parse failure or non-String value gives an empty object. No view means
   * nothing is bound, though the end mark is still recorded on first init.
   */
  private fun buildLynxBinding(firstInit: Boolean) {
    if (firstInit) {
      TransferTracker.getCurrent().markBindStart()
    }
    lynxView?.let { v ->
      val openEvent = DeviceInfo.getInstance().getAccount()
      val macEvent = (DeviceInfo.getInstance().getDeviceMac()
          .takeUnless { it.isNullOrEmpty() }) ?: DeviceInfo.getInstance().getStbMac()
      val certUrl = (DeviceInfo.getInstance().getLicensor())
      val settings = JSONObject().apply {
        put("tv_account", openEvent)
        put("tv_mac", macEvent)
        put("licensor", certUrl)
        put("enable_drm", if (DrmChecker.isDrmAvailable()) 1 else 0)
        put("land_video_global_resolution", Resolution.toString(VideoPlayHelper.loadLandResolution()))
        put("port_video_global_resolution", Resolution.toString(VideoPlayHelper.loadPortraitResolution()))
        put("enable_client_preload", LynxSearchPreloader.preRequestEnable)
        put("is_lynx_auto_play", if ((parentScene as? SearchScene)?.isLynxSceneActive == true) 1 else 0)
        put("hide_watch_digg_count", if (ChannelUtils.shouldHideWatchDiggCount()) 1 else 0)
        put("show_search_result_tab", PluginSettings.inst().mSearchResultSceneShowTab.get())
      }

      val controlSetJson = runCatching {
        JSONObject(PluginSettings.inst().mLynxSearchControlSettings.get() as String)
      }.getOrDefault(JSONObject())

      ServiceLocator.getService(LynxViewService::class.java)
          ?.apply {
            val request = buildLynxRequest(lynxUrl)
            val params = JSONObject().apply {
              put("search_lynx_url", lynxUrl)
              put("search_lynx_extra", settings)
              put("search_lynx_setting_control", controlSetJson)
            }
            bind(v, request, params)
          }
    }
    if (firstInit) {
      TransferTracker.getCurrent().markBindEnd()
    }
  }

  /**
   * With clientSearchResponseByEvent enabled, the response is sent as onClientSearchRequestFinish.
   * Otherwise the template is bound again with the whole response as its data.
   */
  private fun bindSearchResponse(json: JSONObject) {
    if (featureSwitches.hasFeature("clientSearchResponseByEvent")) {
      sendEvent("onClientSearchRequestFinish", json)
    } else {
      lynxView?.let { v ->
        ServiceLocator.getService(LynxViewService::class.java)
            ?.apply {
              val request = buildLynxRequest(lynxUrl)
              bind(v, request, json)
            }
      }
    }
  }

  /**
   * Each loader is enabled unless the template URL disabled it; for example, disable_cdn=1 turns
   * off only the CDN loader.
   */
  private fun buildLynxRequest(lynxUrl: String): ProxyResourceLoaderOption {
    val request = ProxyTaskConfig().apply {
      useGeckoLoader = !disableGecko
      useCdnLoader = !disableCdn
      useAssetsLoader = !disableBuiltin
    }
    return ProxyResourceLoaderOption(lynxUrl).apply {
      taskConfig = request
    }
  }

  /**
   * Read once at construction. 0 builds the view in onViewCreated and any other value defers it to
   * idle time.
   */
  private val initLynxViewDelay = PluginSettings.inst().mLynxSearchInitLynxViewDelay?.get() ?: 0
  /**
   * A value of 0 makes reloadLynx a no-op.
   */
  private val rebuildLynxView = PluginSettings.inst().mLynxSearchRebuildLynxView?.get() ?: 0
  private val enableSyncRender = PluginSettings.inst().mLynxSearchEnableSyncRender?.get() ?: 0
  /**
   * Defaults to 1, so onRenderNotReady falls back unless the setting is explicitly 0.
   */
  private val fallbackWhenNotReady =
    PluginSettings.inst().mLynxSearchFallbackWhenNotReady?.get() ?: 1

  /**
   * Creates a Lynx view from the activity using the thread strategy, texture view and video shop
   * options parsed from the URL; texture view is used only when use_texture_view is above 0. The
   * new view fills the root and gets the client and observer that report errors and bind phases.
   * Without an activity or view service the lynxView field is left as it was.
   */
  private fun buildLynxView(first: Boolean) {
    val binder = ServiceLocator.getService(LynxViewService::class.java)
    if (first) {
      TransferTracker.getCurrent().markLynxInitStart()
    }
    binder?.apply {
      activity?.let { activity ->
        val config = ProxyLynxViewBuilder().apply {
          setThreadStrategy(this@LynxSearchResultScene.threadStrategy)
          setUseTextureView(this@LynxSearchResultScene.useTextureView > 0)
          setUseVideoShop(this@LynxSearchResultScene.useVideoShop)
        }
        lynxView = buildLynxView(activity, config)
        AppLogCompat.onEventV3("lynx_view_created", "lynx_url", mParentScene.getLynxUrl(), "page_id", mParentScene.pageId.toString())
        lynxView?.let { v ->
          mRootView.addView(
              v,
              ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT
              )
          )
          addLynxViewClient(v, lynxViewClient)
          setLynxViewObserver(v, lynxViewObserver)
        }
      }
    }
    if (first) {
      TransferTracker.getCurrent().markLynxInitEnd()
    }
  }


  private fun bindParentScene() {
    // A parent of any other type leaves mParentScene unassigned.
    if (parentScene is SearchScene) {
      mParentScene = parentScene as SearchScene
    }
  }

  /**
   * Consumes a single back event while the flag is set and clears it, so the next back event
   * passes through.
   */
  fun onBackKeyEvent(event: KeyEvent): Boolean {
    if (consumeBack) {
      consumeBack = false
      return true
    }
    return false
  }

  private fun bindRootViewListeners() {
    mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
      override fun dispatch(event: KeyEvent): Boolean {
        // Escape and the DPAD left and down keys are always sent to the lynx view and consumed,
        // so they never reach the default focus search.
        if ((event.action == KeyEvent.ACTION_DOWN || event.action == KeyEvent.ACTION_UP) && event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
          lynxView?.dispatchKeyEvent(event)
          return true
        }
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
          lynxView?.dispatchKeyEvent(event)
          return true
        }
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          lynxView?.dispatchKeyEvent(event)
          return true
        }
        // Button X finishes the activity only in test channel builds.
        if (DebugUtils.isTestChannel() && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BUTTON_X) {
          activity?.finish()
          return true
        }
        return false
      }
    })
    // Touch and pointer input do not drive the Lynx view directly. When touch is enabled, and for
    // pointer directions 2 and 3, tryBackToSearchTab may switch the pager and consume the event.
    mRootView.setCommonGestureListener(object : TouchInterceptor {
      override fun onTouchEvent(event: MotionEvent) = false
      override fun onTouchHover(event: MotionEvent) = false
      override fun isTouchEnabled(): Boolean {
        return tryBackToSearchTab()
      }

      override fun onPointerEvent(event: MotionEvent, direction: Int): Boolean {
        return if (direction != 3 && direction != 2) false else tryBackToSearchTab()
      }
    })

    // 注册VIP监听，用户vip信息变化时通知
    with(ServiceLocator.getService(VipInfoService::class.java)) {
      // The service gets only a weak reference; the strong reference in vipStatusListener keeps
      // the listener alive as long as the scene.
      this?.setVipStateListener(weakVipListener)
    }

    // Same weak pattern as the VIP listener, removed again in onDestroy.
    CheckoutCounterManager.addListener(weakCheckoutListener)

    // Removed in onDestroy, so page changes stop reaching a destroyed scene.
    mParentScene.containerViewPager.addOnPageChangeListener(pageChangeListener)
  }

  /**
   * Forwards VIP changes with times as strings; a null vipInfo gives is_vip 0 and the string
   * "null" for each time.
   */
  private val vipStatusListener = object : VipStatusListener {
    override fun onVipStatusChange(vipInfo: UserVipInfo?) {
      sendEvent("onVipStatusChange", JSONObject().apply {
        put("is_vip", if (vipInfo?.isVip() == true) 1 else 0)
        put("effective_time", vipInfo?.getEffectiveTime().toString())
        put("expiration_time", vipInfo?.getExpirationTime().toString())
        put("first_purchase_time", vipInfo?.getFirstPurchaseTime().toString())
      })
    }
  }

  private val weakVipListener = WeakReference<VipStatusListener>(vipStatusListener)

  /**
   * Forwards checkout dismissal and purchase changes to the Lynx page as events with empty
   * payloads.
   */
  private val checkoutListener = object : CheckoutCounterManager.CheckoutListener {
    override fun onCheckoutCounterDismiss() {
      sendEvent("onCheckoutCounterDismiss", JSONObject())
    }

    override fun onPurchaseStatusChange() {
      sendEvent("onPurchaseStatusChange", JSONObject())
    }
  }

  private val weakCheckoutListener = WeakReference<CheckoutCounterManager.CheckoutListener>(checkoutListener)

  /**
   * Maps the selected pager page to a result page state. Page 0 gives 0 with an empty raw query
   * and 1 otherwise. Page 1 gives 1 when the parent's Lynx scene is active and 2 otherwise. Page 2
   * gives 3. For example, moving from page 2 (state 3) to page 1 with the Lynx scene inactive
   * sends one state-changed event with state 2.
   */
  private val pageChangeListener = object : HorizontalViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
      setPageIndex(position)
      sendEvent("onPageSelected", JSONObject().apply {
        put("position", position)
      })
      when (position) {
        0 -> {
          showHotTab()
          if (TextUtils.isEmpty(SearchRepository.rawQuery)) {
            if (getPageState() != 0) {
              setResultPageState(0)
              sendEvent("onResultPageStateChanged", JSONObject().apply {
                put("state", getPageState())
                put("search_source", getSearchSource())
              })
            }
          } else {
            if (getPageState() != 1) {
              setResultPageState(1)
              sendEvent("onResultPageStateChanged", JSONObject().apply {
                put("state", getPageState())
                put("search_source", getSearchSource())
              })
            }
          }
        }
        1 -> {
          showHotTab()
          if ((parentScene as? SearchScene)?.isLynxSceneActive == true) {
            if (getPageState() != 1) {
              setResultPageState(1)
              sendEvent("onResultPageStateChanged", JSONObject().apply {
                put("state", getPageState())
                put("search_source", getSearchSource())
              })
            }
          } else {
            if (getPageState() != 2) {
              setResultPageState(2)
              sendEvent("onResultPageStateChanged", JSONObject().apply {
                put("state", getPageState())
                put("search_source", getSearchSource())
              })
            }
          }
        }
        2 -> {
          if (getPageState() != 3) {
            setResultPageState(3)
            sendEvent("onResultPageStateChanged", JSONObject().apply {
              put("state", getPageState())
              put("search_source", getSearchSource())
            })
          }
        }
      }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
  }


  /**
   * Elapsed realtime of the last pre-request, reset to 0 when pre-requests are off.
   */
  private var startTime = 0L

  private var pageState = 0

  private fun setPageIndex(position: Int) {
  }

  /**
   * Handles each non-empty keyword from the parent view model; null or empty values are ignored.
   * The keyword and raw query are stored and sent as onQueryChanged with the search context. When
   * pre-requests are enabled, the synthesis search is also issued natively and the result is
   * handed to bindSearchResponse.
   */
  private val queryObserver = object : Observer<String> {
    override fun onChanged(query: String?) {
      if (query != null && query.isNotEmpty()) {
        this@LynxSearchResultScene.keyword = query
        this@LynxSearchResultScene.rawQuery = SearchRepository.rawQuery
        val extras = JSONObject().apply {
          put("raw_query", rawQuery)
          put("query", keyword)
          put("search_type", currentSearchType())
          put("search_source", getSearchSource())
          put("words_position", getWordsPosition())
          // sug_session_id is included only when a raw query exists.
          if (TextUtils.isEmpty(SearchRepository.rawQuery).not()) {
            put("sug_session_id", SearchRepository.sugSessionId)
          }
          if (TextUtils.isEmpty(mParentScene.searchTabName).not()) {
            put("search_tab_name", mParentScene.searchTabName)
          }
          put("time", System.currentTimeMillis())
        }
          sendEvent("onQueryChanged", extras)

        // Only the exact value 1 enables the native pre-request.
        if (LynxSearchPreloader.preRequestEnable == 1) {
          val extendParam = PluginSettings.inst().mLynxSearchOperationLog.enable()
          val rawQuery = SearchRepository.rawQuery
          val suggestWord = this@LynxSearchResultScene.keyword
          if (extendParam) {
            AppLogCompat.onEventV3(
                "search_result_request", "search_type", currentSearchType(),
                "is_lynx", "true", "key_word", rawQuery, "suggest_word",
                suggestWord, "search_source", getSearchSource()
            )
          }
          // Fixed first-page parameters: offset 0 and count 24 for the synthesis tab with an empty
          // search id.
          val params = JSONObject().apply {
            put("search_tab_name", "search_synthesis")
            put("total", 0)
            put("offset", 0)
            put("is_lynx", "true")
            put("count", 24)
            put("keyword", this@LynxSearchResultScene.keyword)
            put("search_source", getSearchSource())
            put("search_id", "")
            // Extra params from the template URL are put after the defaults, so they can override
            // them; for example, {"count":48} replaces 24.
            requestExtraParams?.let {
              val keys = it.keys()
              if (keys != null) {
                while (keys.hasNext()) {
                  val key = keys.next()
                  val value = requestExtraParams?.opt(key)
                  put(key, value)
                }
              }
            }
          }
          JsBridgeSearchRequest
              .requestSearch(
                  JSONObject().apply {
                    put("method", "GET")
                    put("needCommonParams", true)
                    put("params", params)
                    put("url", TvConstants.TV_OTT_SEARCH_URL)
                  },
                  extras,
                  object : JsBridgeSearchRequest.RequestListener {
                    override fun onResult(result: JSONObject) {
                      if (extendParam) {
                        JsBridgeSearchRequest
                            .reportLynxResult(result, JSONObject().apply {
                              put("source", getSearchSource())
                              put("search_type", currentSearchType())
                              put("is_lynx", "true")
                              put("key_word", rawQuery)
                              put("suggest_word", suggestWord)
                            })
                      }
                      bindSearchResponse(result)
                    }

                    // A superseded request is reported to the page as onRequestCanceled with the
                    // duration passed by the request helper.
                    override fun onPreviousTime(duration: Long) {
                      sendEvent("onRequestCanceled", JSONObject().apply {
                        put("time", duration)
                      })
                    }
                  }
              )
          pageState = 0
          startTime = if (startTime == 0L) SystemClock.elapsedRealtime() else SystemClock.elapsedRealtime()
          lastSearchId = query
        } else {
          startTime = 0L
        }
      }
    }
  }

  /**
   * Receives load callbacks from the Lynx view: first screen, errors and runtime readiness.
   */
  private val lynxViewClient = object : LynxViewClient {
    override fun onFirstScreen() {
      lynxView?.let { view -> view.width }
      sendEvent("onClientFirstScreen", JSONObject().apply {
        put("time", System.currentTimeMillis().toString())
      })
    }

    override fun onReceivedError(errorCode: Int?, errorMsg: String?, tags: JSONObject?) {
      // Only error codes that LynxSearchPreloader does not class as informational cause a
      // fallback.
      if (with(LynxSearchPreloader) { !errorCode.isInformationalCode() }) {
        fallbackToOpenUrl(LynxFallbackCode.LYNX_VIEW_ERROR)
      }
    }

    override fun onPageUpdate() {
    }

    // Readiness makes sendEvent deliver directly instead of queuing, then notifies the parent and
    // flushes the queue.
    override fun onRuntimeReady() {
      setSceneVisible(true)
      mParentScene.onQueryChanged("SearchResultScene")
      // Queued events are replayed in arrival order and removed from the queue, so a second
      // onLoadSuccess (for example after reloadLynx) does not send them again.
      while (true) {
        val event = pendingEvents.poll() ?: break
        sendEvent(event.eventName, event.params)
      }
    }
  }

  /**
   * Logs the start, finish and actual phases of template binding; a failed template fetch falls
   * back with TEMPLATE_ERROR.
   */
  private val lynxViewObserver = object : LynxViewObserver {
    override fun onBindStart() {
      com.alvabex.hostcommon.proxy.common.applog.AppLogCompat.onEventV3(
          "lynx_bind_template",
          "lynx_url", lynxUrl, "page_id", mParentScene.pageId.toString(), "phase", "start"
      )
      super.onBindStart()
    }

    override fun onBindFinish() {
      com.alvabex.hostcommon.proxy.common.applog.AppLogCompat.onEventV3(
          "lynx_bind_template", "lynx_url", lynxUrl, "page_id", mParentScene.pageId.toString(), "phase", "finish"
      )
      super.onBindFinish()
    }

    override fun onGetTemplateFailed(failInfo: ProxyTemplateFailInfo) {
      fallbackToOpenUrl(LynxFallbackCode.TEMPLATE_ERROR)
    }

    override fun onActualBind(ui: Boolean) {
      // The actual-bind phase is not logged once any fallback has been triggered.
      if (fallbackTriggered.not()) {
        com.alvabex.hostcommon.proxy.common.applog.AppLogCompat.onEventV3(
            "lynx_bind_template",
            "lynx_url", lynxUrl,
            "page_id", mParentScene.pageId.toString(),
            "phase", "actual"
        )
      }
      super.onActualBind(ui)
    }
  }

  /**
   * Routes bridge method names to handlers. Every name returns true, including unknown ones,
   * except playStreamVideo, which returns whether the player started.
   */
  private val lynxEventListener = object : LynxEventInterceptor {
    override fun onInterceptEvent(view: View?, eventType: String?, methodName: String?, params: String?): Boolean {
      when (methodName) {
        "clearStreamList" -> handleClearStreams(params)
        "setCurTabName" -> handleTabNameEvent(params)
        "addStreamList" -> submitStreamClear(params)
        "openCheckoutCounter" -> handleCheckoutCounterEvent(params)
        "setEnabledFeatures" -> handleFeatures(params)
        "setVerticalSearchInfo" -> handleSearchIdReport(params)
        "pageBack" -> {
          // Posted to the main looper, so pager changes happen on the main thread and never inside
          // the bridge call itself.
          Handler(Looper.getMainLooper()).post {
            handleToPosition(params)
          }
        }
        "addHistoryWord" -> handleQueryHotCount(params)
        "playStreamVideo" -> return playStreamVideo(params)
      }
      return true
    }
  }

  /**
   * Null until buildLynxView succeeds and replaced by reloadLynx. Many calls use it with ?.let, so
   * they quietly do nothing while it is null.
   */
  private var lynxView: FrameLayout? = null

  /**
   * Falls back only when no successful first-load perf event has arrived and fallbackWhenNotReady
   * is not 0.
   */
  fun onRenderNotReady() {
    if (firstPerfReady.not() && fallbackWhenNotReady != 0) {
      fallbackToOpenUrl(LynxFallbackCode.RENDER_NOT_READY)
    }
  }

  /**
   * From page 0 or 1, animates to page 2 and reports the event handled; on any other page the
   * event is left alone.
   */
  private fun tryBackToSearchTab(): Boolean {
    val position = mParentScene.containerViewPager.getCurrentItem()
    if (position >= 0 && position <= 1) {
      mParentScene.containerViewPager.setCurrentItem(2, true)
      return true
    }

    return false
  }

  /**
   * Returns null when the key is absent. An opaque URI, on which getQueryParameter throws, yields
   * an empty string instead.
   */
  private fun getQueryString(uri: Uri, key: String): String? {
    var param: String? = ""
    try {
      param = uri.getQueryParameter(key)
    } catch (e: Exception) {
    }
    return param
  }

  /**
   * -1 is treated as missing, so thread_strategy=-1 also gives the default.
   */
  private fun getQueryInt(uri: Uri, key: String, def: Int): Int {
    val value = parseQueryInt(uri, key)
    return if (value == -1) def else value
  }

  /**
   * Returns -1 for null arguments, a missing or empty value, or text that is not an integer; for
   * example, "abc" fails toInt and gives -1.
   */
  private fun parseQueryInt(uri: Uri?, key: String?): Int {
    var value = -1
    if (uri != null && key != null) {
      try {
        val valueString = uri.getQueryParameter(key)
        if (!TextUtils.isEmpty(valueString)) {
          value = valueString?.toInt() ?: -1
        }
      } catch (e: Exception) {
      }
    }
    return value
  }

  fun dispatchLynxEvent(eventName: String, params: JSONObject) = sendEvent(eventName, params)

  /**
   * While the view is not yet built and the preloader's delay setting is non-zero, this first
   * tries to build it, so early events need not wait for the idle pass. When visible, the event
   * goes out as piper data, falling back to a plain global event if that throws. Before the
   * runtime is ready it is queued. When visible but the binder or view is missing, the event is
   * dropped.
   */
  fun sendEvent(eventName: String, params: JSONObject) {
    if (LynxSearchPreloader.initLynxViewDelay != 0 && lynxView == null) {
      initLynxIfPluginReady()
    }
    if (sceneVisible) {
      val binder = ServiceLocator.getService(LynxViewService::class.java)
      if (binder != null) {
        lynxView?.let { lynxView ->
          kotlin.runCatching {
            binder.sendGlobalEventByPiperData(lynxView, eventName, params)
          }.getOrElse {
            binder.sendGlobalEvent(lynxView, eventName, params)
          }
        }
      }
    } else {
      pendingEvents.add(PendingEvent(eventName, params))
    }
  }

  override fun getRootContainer(): ViewGroup {
    return mRootView
  }

  /**
   * Reports the middle scene's selected position as a string for the onQueryChanged payload.
   */
  fun getWordsPosition(): String {
    return mParentScene.middleScene.selectedPos.toString()
  }

  private var threadStrategy: Int = 0
  private var useTextureView: Int = 0
  /**
   * Stays null unless the template URL carries use_videoshop.
   */
  private var useVideoShop: Boolean? = null
  /**
   * Parsed from the request_extra_params URL parameter and merged into every pre-request.
   */
  private var requestExtraParams: JSONObject? = null

  /**
   * False until onRuntimeReady; decides in sendEvent whether events are delivered or queued.
   */
  private var sceneVisible = false

  /**
   * Runs only with a parent scene. Each disable flag is set by a value above 0. use_videoshop is
   * true for "1", false for any other non-empty value, and stays null when absent. Invalid
   * request_extra_params JSON is ignored.
   */
  private fun readUriParams() {
    parentScene?.run {
      val uri: Uri = Uri.parse(lynxUrl)
      disableBuiltin = parseQueryInt(uri, "disable_builtin") > 0
      disableGecko = parseQueryInt(uri, "disable_gecko") > 0
      disableCdn = parseQueryInt(uri, "disable_cdn") > 0
      threadStrategy = getQueryInt(uri, "thread_strategy", 0)
      useTextureView = getQueryInt(uri, "use_texture_view", 0)
      isRecommendCase = this@LynxSearchResultScene.activity?.intent?.getBooleanExtra("is_recommend_case", false) ?: false
      val videoShop = getQueryString(uri, "use_videoshop")
      if (!TextUtils.isEmpty(videoShop)) {
        useVideoShop = videoShop!!.toIntOrNull() == 1
      }
      val requestExtraParamsStr = getQueryString(uri, "request_extra_params")
      requestExtraParamsStr?.let {
        try {
          requestExtraParams = JSONObject(it)
        } catch (e: JSONException) {}
      }
      // Inside run the receiver is the parent scene, so the observer follows the parent's
      // lifecycle; onDestroy also removes it explicitly.
      mParentScene.searchViewModel.currentKeyWords.observe(this, queryObserver)
    }
  }

  private var disableBuiltin: Boolean = false
  private var disableGecko: Boolean = false
  private var disableCdn: Boolean = false

  override fun onStart() {
    super.onStart()
  }

  /**
   * Reports the stay duration and tells the Lynx view it is hidden; onResume shows it again.
   */
  override fun onStop() {
    super.onStop()
    SearchStayReporter.reportStay(getSearchSource())
    val binder = ServiceLocator.getService(LynxViewService::class.java)
    binder?.apply {
      lynxView?.let { v ->
        onHide(v)
      }
    }
  }

  /**
   * Shows the view, or marks it pending when not yet built. The perf callback is registered only
   * while resumed and removed in onPause.
   */
  override fun onResume() {
    super.onResume()
    updateLynxVisibility()
    ServiceLocator.getService(LynxPluginService::class.java)?.addCallback(perfListener)
  }

  override fun onPause() {
    super.onPause()

    ServiceLocator.getService(LynxPluginService::class.java)?.removeCallback(perfListener)
  }

  private fun updateLynxVisibility() {
    val binder = ServiceLocator.getService(LynxViewService::class.java)
    val lynxView = lynxView
    if (binder == null || lynxView == null) {
      lynxViewPending = true
      return
    }
    binder.onShow(lynxView)
    lynxViewPending = false
  }

  /**
   * Clears search ids, cancels pending native search requests and leaves the message bus. It then
   * unregisters the VIP and checkout listeners, tears down the Lynx view in the same order as
   * reloadLynx, and detaches the query observer and page listener.
   */
  override fun onDestroy() {
    clearSearchInfo()
    JsBridgeSearchRequest.cancelPending()
    reportedSearchIds.clear()
    com.ss.android.messagebus.MessageBus.unregister(this)
    isRecommendCase = false
    super.onDestroy()
    // 注销VIP监听，用户vip信息变化时通知
    with(ServiceLocator.getService(VipInfoService::class.java)) {
      this?.removeVipStateListener(weakVipListener)
    }

    CheckoutCounterManager.removeListener(weakCheckoutListener)

    val binder = ServiceLocator.getService(LynxViewService::class.java)
    binder?.apply {
      lynxView?.let { v ->
        unRegisterEventInterceptor(v)
        unBind(v)
        onDestroy(v)
      }
    }
    mParentScene.searchViewModel.currentKeyWords.removeObserver(queryObserver)
    mParentScene.containerViewPager.removeOnPageChangeListener(pageChangeListener)
  }

  override fun clearSearchInfo() {
    searchResults.clear()
  }

  override fun getCurrentSearchInfo(): SearchResultScene.SearchInfo? {
    // Null when the current tab has no search id stored yet.
    return searchResults[getCurrentSearchTabName()]
  }

  private fun getCurrentSearchTabName(): String {
    return searchTabName
  }

  override fun showEmptyView() {
  }

  override fun showErrorView() {
  }

  override fun hideLoading() {
  }

  override fun onSearchFailed(keyword: String, errorCode: Int, costTime: Long,
      trackParams: SearchTrackParams?) {
  }

  override fun onSearchSuccess(keyword: String, searchInfo: SearchResultScene.SearchInfo, costTime: Long,
      type: Int, trackParams: SearchTrackParams?) {
  }

  override fun showLoading() {
  }

  /**
   * firstPerfReady is set by the first successful load-perf event. fallbackTriggered is set by any
   * fallback and is never cleared here.
   */
  private var firstPerfReady = false
  private var fallbackTriggered = false

  /**
   * Records that a fallback happened, so later actual-bind logging is suppressed, and lets the
   * parent scene handle the code.
   */
  private fun fallbackToOpenUrl(code: LynxFallbackCode) {
    fallbackTriggered = true
    mParentScene.handleFallback(code)
  }

  /**
   * A lynx_first_load_perf event counts as success when params are null, have no rk_error_code, or
   * carry a code of 0 or below. For example, 0 marks the render ready, while a positive code such
   * as 3 falls back with FIRST_PERF_FAILED.
   */
  private val perfListener = object : LynxPluginService.EventCallback {
    override fun onEvent(eventName: String?, params: JSONObject?) {
      when (eventName) {
        "lynx_first_load_perf" -> {
          if (params == null || !params.has("rk_error_code") || params.getInt("rk_error_code") <= 0) {
            firstPerfReady = true
          } else {
            fallbackToOpenUrl(LynxFallbackCode.FIRST_PERF_FAILED)
          }
        }
      }
    }
  }

  override fun getContainer(): ViewGroup = mRootView

  override fun hasPage(pageIndex: Int): Boolean {
    return true
  }

  override fun handleMsg(msg: Message) {
  }

  @com.ss.android.messagebus.Subscriber
  fun tryReloadSearchShortActionStatus(event: ActionStatusEvent) {

  }

}
