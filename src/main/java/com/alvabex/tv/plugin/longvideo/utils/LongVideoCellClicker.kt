/*
 * Turns a click on a long-video list cell into navigation: a detail page, an in-app player or live
 * scene, a category feed, a filter page or a URL. handleCellClick reads the block and cell and
 * bundles the click context into a CellElementInfo. It then picks one open* method by the cell's
 * cell_type, or a "more" path. Most open* methods first log a category_cell_click event and then
 * try the cell's open URL through handleOpenUrl, which routes by the URI host. A false return from
 * that routing lets the album and episode paths fall back to a prebuilt detail Intent. New screens
 * are pushed onto the NavigationScene reached through the Context's "scene" system service.
 */
package com.alvabex.tv.plugin.longvideo.utils

import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper.isPreviewLabel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.scene.Scene
import com.bytedance.scene.interfaces.PushOptions
import com.bytedance.scene.navigation.NavigationScene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.ImageCell
import com.alvabex.tv.plugin.library.common.model.ImmersionInfo
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.LiveCell
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.ShortVideoCell
import com.alvabex.tv.plugin.library.common.model.SmallVideoCell
import com.alvabex.tv.plugin.library.common.model.UserCell
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.longvideo.base.SharedDataHolder
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerController
import com.alvabex.tv.plugin.longvideo.detail.DetailIntentBuilder
import com.alvabex.tv.plugin.longvideo.detail.view.DetailPlayerScene
import com.alvabex.tv.plugin.longvideo.filter.LVIndexActivity
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.player.PlayerSingleGidSource
import com.alvabex.tv.plugin.service.player.PlayerSingleStreamSource
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.JsonUtils2
import com.ss.android.messagebus.MessageBus

/**
 * Stateless apart from the two services below, so every call works only from its arguments and the
 * global singletons it reads.
 */
object LongVideoCellClicker {

    /**
     * Resolved once when the object is first used. handleOpenUrl uses it as the last-resort opener
     * for URLs with extra Bundle options.
     */
    private val navService: UrlOpener =
        PluginServiceLocator.obtainService(UrlOpener::class.java)
    /**
     * Pushes single-item player scenes for short and small video cells and for group-id URLs.
     */
    private val sceneRouter: StreamSceneFactory =
        PluginServiceLocator.obtainService(StreamSceneFactory::class.java)

    /**
     * Per-click context handed to every open* helper. position is the rank already resolved by
     * handleCellClick. customCoverUrl is non-null only for the block types checked by
     * isImmersionBlock or isInnerStreamBlock, and only when the cell has a cover list.
     */
    data class CellElementInfo(
        val block: Block,
        val position: Int,
        val context: Context,
        val lvListContext: ItemActionListener?,
        val customCoverUrl: String?
    )

    /**
     * Entry point for a cell click. A null block, cell or context makes the click a no-op. A
     * cell_type not listed in the when block is also ignored, with no event logged.
     */
    @JvmStatic
    fun handleCellClick(
        blockCells: BlockCells?,
        cell: LVideoCell?,
        context: Context?,
        lvListContext: ItemActionListener? = null,
        rankInBlock: Int = -1
    ) {
        if (blockCells == null || cell == null || context == null) {
            return
        }
        // -1 is the "not given" default. For example, rankInBlock = -1 with cell.rankInBlock = 4
        // gives 4, while an explicit 2 is used as is.
        val realRankInBlock = if (rankInBlock == -1) cell.rankInBlock else rankInBlock
        // Decides later in startIntentOrOpenUrl whether a detail opens as an in-list player scene
        // or as a normal page.
        val isBlockStyle103 = blockCells.type == 103
        var customCoverUrl: String? = null
        // Both checks compute the same cover URL. The second one runs after the first, so for
        // type-126 blocks its value is the one kept.
        if (isImmersionBlock(blockCells, cell)) {
            customCoverUrl = LongVideoCellUtils.getCoverList(cell)?.let {
                with(ImageBindUtils) { it.getImageUrl(1, 1) }
            }
        }
        if (isInnerStreamBlock(blockCells, cell)) {
            customCoverUrl = LongVideoCellUtils.getCoverList(cell)?.let {
                with(ImageBindUtils) { it.getImageUrl(1, 1) }
            }
        }
        // Built before the isMore check, but the "more" branch does not use it.
        val cellInfo = CellElementInfo(blockCells.block, realRankInBlock, context, lvListContext, customCoverUrl)
        // A "more" cell ignores cell_type and opens the block's own action instead. The Wasu flag
        // comes from the cell's album, and a missing album counts as false.
        if (cell.isMore) {
            val isWasuSdk = cell.album?.isWasuSdk() ?: false
            openBlockMore(blockCells.block, context, realRankInBlock, isWasu = isWasuSdk)
        } else {
            when (cell.cell_type) {
                1 -> {
                    openAlbum(cell.album, cellInfo, isBlockStyle103, blockCells)
                }
                2 -> {
                    openEpisode(cell.episode, cellInfo, isBlockStyle103, blockCells)
                }
                3 -> {
                    openImageCell(cell.image_cell, cellInfo)
                }
                4 -> {
                    openShortVideoCell(cell.shortVideoCell, cellInfo, blockCells)
                }
                10 -> {
                    openUserCell(cell.userCell, cellInfo)
                }
                27 -> {
                    openImageCellWithLog(cell.image_cell, cellInfo)
                }
                29 -> {
                    openSmallVideoCell(cell.smallVideoCell, cellInfo, blockCells)
                }
                33 -> {
                    openLiveCell(cell, cellInfo, blockCells)
                }
            }
        }
    }


    /**
     * Returns the host of a URI. On the channel reported by ChannelUtils.isHebei and below Android
     * Q it reads the host through reflection; every other case uses uri.host directly.
     */
    private fun getUriHost(uri: Uri) : String? {
        if (ChannelUtils.isHebei()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                var host: String? = null
                try {
                    // The field lookup goes through the superclass of the runtime Uri class, so it
                    // only works while that superclass declares a field named "host".
                    val uriClass: Class<out Uri> = uri.javaClass
                    val uriClassItem = uriClass.superclass
                    // Read the cached host field directly and resolve it when it has not been cached yet
                    val hostField = uriClassItem.getDeclaredField("host")
                    hostField.isAccessible = true
                    host = (hostField.get(uri) as String?)
                    // When the field holds the "NOT CACHED" value, the host is resolved through
                    // UriHostHook and written back into the field. Later reads on the same Uri
                    // object then get the stored value.
                    if ("NOT CACHED" == host) {
                        host = UriHostHook.getHost(uri)
                        hostField.set(uri, host)
                    }
                } catch (e: Exception) {
                    host = uri.host
                }
                return host
            } else {
                return uri.host
            }
        } else {
            return uri.host
        }
    }

    /**
     * Handles the "more" entry of a block. The click is logged with an empty cell name, then the
     * block's action list is scanned for the entry at position 3.
     */
    private fun openBlockMore(
        block: Block,
        context: Context,
        rankInBlock: Int,
        blockCells: BlockCells? = null,
        isWasu: Boolean,
    ) {
        trackCategoryClick(block, "", rankInBlock, null, isWasu)
        // forEach is inline, so the return below leaves openBlockMore itself. An empty open_url on
        // a position-3 action ends the scan, and later actions are not looked at.
        block.action_list?.forEach { actionInfo ->
            if (actionInfo.position == 3) {
                if (TextUtils.isEmpty(actionInfo.open_url)) {
                    return
                }
                val actionInfoUri = Uri.parse(actionInfo.open_url)
                // Only the "lvideo_filter" host does anything here. Any other host, or a URI that
                // fails to parse, is silently ignored.
                when (actionInfoUri?.let { getUriHost(it) }) {
                    "lvideo_filter" -> openSearchPage(
                        actionInfoUri,
                        "block_more",
                        context,
                        block.category,
                        block.name
                    )
                }
            }
        }
    }

    /**
     * Opens an album cell. A null album is a no-op.
     */
    private fun openAlbum(album: Album?, cellInfo: CellElementInfo, isBlockStyle103: Boolean, blockCells: BlockCells?) {
        album ?: return
        val lvListContext = cellInfo.lvListContext
        // While the list plays fullscreen and the label is not a preview label, the click only
        // finishes the current video and no click event is logged. Navigation below still runs.
        if (lvListContext?.isInFullscreen() == true && !isPreviewLabel(album.label)) {
            lvListContext.onVideoFinish()
        } else {
            trackCategoryClick(
                cellInfo.block,
                album.title,
                cellInfo.position,
                album.immersion_info,
                album.isWasuSdk()
            )
        }
        // For block.where values other than 0 and 2, the detail is not opened. A DetailReloadEvent
        // carrying the album and the click position is posted on MessageBus for whatever page is
        // listening.
        if (cellInfo.block.where != 0 && cellInfo.block.where != 2) {
            val reloadEvent = DetailReloadEvent(cellInfo.context, 17, album, cellInfo.position)
            MessageBus.post(reloadEvent)
        } else {
            // The search-word argument is taken from the shared "current_select_word" only when
            // the block has no title; otherwise an empty string is passed. rank_in_block is sent
            // as a small JSON string, e.g. {"rank_in_block":"3"} for position 3.
            val intent = DetailIntentBuilder.buildAlbumIntent(
                cellInfo.context,
                cellInfo.block.category ?: "",
                album,
                if (TextUtils.isEmpty(cellInfo.block.title))
                    SharedDataHolder.getSharedData().get("current_select_word") as String?
                else "",
                true,
                JsonUtils2.buildJsonObject("rank_in_block", cellInfo.position.toString()).toString(),
                "0",
                "lv_channel_detail",
                cellInfo.position
            )
            // For styles 123–125, the intent also carries the selected block category and the
            // parent list category. This lets the detail page know it came from a
            // selected-category click. Missing values become empty strings.
            if (isSpecialStyle(cellInfo.block.style)) {
                intent.putExtra("is_from_selected_category_click", true)
                val categoryName = blockCells?.block?.config?.selectedBlockCategoryName ?: ""
                intent.putExtra("category_name", categoryName)
                val selectedParentCategoryName = lvListContext?.category ?: ""
                intent.putExtra(
                    "selected_parent_category_name",
                    selectedParentCategoryName
                )
            }
            // Decides between the album's open_url and the prebuilt intent. The intent is only
            // started when the URL route is not used or fails.
            startIntentOrOpenUrl(cellInfo, isBlockStyle103, album.label, album.open_url, intent, album.log_pb)
        }
    }

    /**
     * Same flow as openAlbum, applied to an episode. The differences are noted below.
     */
    private fun openEpisode(episode: Episode?, cellInfo: CellElementInfo, isBlockStyle103: Boolean, blockCells: BlockCells?) {
        episode ?: return
        val lvListContext = cellInfo.lvListContext
        if (lvListContext?.isInFullscreen() == true && !isPreviewLabel(episode.label)) {
            lvListContext.onVideoFinish()
        } else {
            trackCategoryClick(
                cellInfo.block, episode.title, cellInfo.position,
                episode.immersion_info, episode.isWasuSdk()
            )
        }
        if (cellInfo.block.where != 0 && cellInfo.block.where != 2) {
            // Unlike the album path, the reload event always carries 1 as its last argument rather
            // than the click position.
            val reloadEvent = DetailReloadEvent(cellInfo.context, 17, episode, 1)
            MessageBus.post(reloadEvent)
        } else {
            // This intent also gets a fixed 0 argument and the list's pageName, which is empty
            // when no list listener was given.
            val intent = DetailIntentBuilder.buildEpisodeIntent(cellInfo.context,
                    cellInfo.block.category ?: "", episode,
                    if (TextUtils.isEmpty(cellInfo.block.title))
                        SharedDataHolder.getSharedData()
                            .get("current_select_word") as String?
                    else "",
                    true, 0,
                    JsonUtils2.buildJsonObject(
                        "rank_in_block",
                        cellInfo.position.toString()
                    ).toString(),
                    "lv_channel_detail",
                    lvListContext?.pageName ?: "",
                    cellInfo.position
            )
            if (isSpecialStyle(cellInfo.block.style)) {
                intent.putExtra("is_from_selected_category_click", true)
                val categoryName = blockCells?.block?.config?.selectedBlockCategoryName ?: ""
                intent.putExtra("category_name", categoryName)
                val selectedParentCategoryName = lvListContext?.category ?: ""
                intent.putExtra(
                    "selected_parent_category_name",
                    selectedParentCategoryName
                )
            }
            startIntentOrOpenUrl(cellInfo, isBlockStyle103, episode.label, episode.open_url, intent, episode.log_pb)
        }
    }

    /**
     * Handles image cells of cell_type 3. The click is always logged, but only an open_url whose
     * host is "lvideo_filter" leads anywhere. Other hosts and empty URLs stop after logging.
     */
    private fun openImageCell(cell: ImageCell?, cellInfo: CellElementInfo, blockCells: BlockCells? = null) {
        cell?.let {
            trackCategoryClick(
                cellInfo.block,
                cell.title,
                cellInfo.position,
                cell.immersionInfo
            )
            if (TextUtils.isEmpty(cell.openUrl)) {
                return
            }
            val uri = Uri.parse(cell.openUrl)
            when (uri?.let { getUriHost(it) }) {
                "lvideo_filter" -> openSearchPage(
                    uri,
                    "category_cell",
                    cellInfo.context,
                    cellInfo.block.category,
                    cellInfo.block.name
                )
                else -> {}
            }

        }
    }

    /**
     * Handles image cells of cell_type 27. Unlike openImageCell, it passes the URL through the
     * full handleOpenUrl routing, along with the cell's log_pb.
     */
    private fun openImageCellWithLog(cell: ImageCell?, cellInfo: CellElementInfo, blockCells: BlockCells? = null) {
        cell?.let {
            trackCategoryClick(cellInfo.block, cell.title, cellInfo.position, cell.immersionInfo)
            handleOpenUrl(cell.openUrl, cellInfo, cell.logPb, null)
        }
    }

    /**
     * Opens a user cell. When its URL opens, that is the only action. Otherwise a text action is
     * sent for the user through the stream action service.
     */
    private fun openUserCell(cell: UserCell?, cellInfo: CellElementInfo, blockCells: BlockCells? = null) {
        cell?.let {
            trackCategoryClick(cellInfo.block, cell.name, cellInfo.position, cell.immersionInfo)
            if (handleOpenUrl(cell.openUrl, cellInfo, cell.logPb, null)) {
                return
            }
            // The params are built as alternating key/value pairs. is_following is "1" only when
            // userInfo says isFollow; a missing userInfo gives "0" and a null author_id.
            val params = JsonUtils2.buildJsonObject(
                    "is_fullscreen", "0",
                    "position", "list",
                    "is_follow_blank", "0",
                    "tab_name", "block",
                    "is_following", if(cell.userInfo?.isFollow == true) "1" else "0",
                    "enter_from", "click_category",
                    "category_name", cellInfo.block.category,
                    "impr_type", "__lv_channel__",
                    "author_id", cell.userInfo?.userId
            )
            PluginServiceLocator.obtainService(ActionComponents::class.java)
                    .streamActionService
                    .sendTextAction(cellInfo.context, cell.userInfo?.userId, params)
        }
    }

    /**
     * Handles short video cells. For styles 123–125 it opens the inner category feed at this
     * video's group id, or 0 when there is no stream bean, with content type 0.
     */
    private fun openShortVideoCell(cell: ShortVideoCell?, cellInfo: CellElementInfo, blockCells: BlockCells?) {
        cell?.let {
            trackCategoryClick(cellInfo.block, cell.title, cellInfo.position, cell.immersionInfo)
            if (isSpecialStyle(cellInfo.block.style)) {
                pushInnerCategoryScene(getNavigationScene(cellInfo.context), cellInfo, blockCells, cell.streamBean?.group_id ?: 0L, 0)
                return
            }
            val streamBean = cell.streamBean
            // The cell plays in place through sceneRouter only when it has a stream bean and
            // isNotEnterPlay is false. Otherwise its open URL is routed, and a failure there does
            // nothing further.
            if (streamBean != null && !isNotEnterPlay(cell)) {
                // Writes the block's category into the cell's own stream bean, so the change stays
                // on the cell object after the click.
                streamBean.businessModel.category_name = cellInfo.block.category
                // The last argument is true only for block.where == 1. handleOpenUrl passes the
                // same test as the Wasu flag to the player routes.
                sceneRouter.pushScene(getNavigationScene(cellInfo.context), PlayerSingleStreamSource(streamBean, null, cellInfo.block.where == 1))
            } else {
                handleOpenUrl(cell.openUrl, cellInfo, cell.logPb, null)
            }
        }
    }

    /**
     * Same flow as openShortVideoCell for small video cells. The only difference is content type 3
     * for the category feed.
     */
    private fun openSmallVideoCell(cell: SmallVideoCell?, cellInfo: CellElementInfo, blockCells: BlockCells?) {
        cell?.let {
            trackCategoryClick(cellInfo.block, cell.title, cellInfo.position, cell.immersionInfo)
            if (isSpecialStyle(cellInfo.block.style)) {
                pushInnerCategoryScene(getNavigationScene(cellInfo.context), cellInfo, blockCells, cell.streamBean?.group_id ?: 0L, 3)
                return
            }
            val streamBean = cell.streamBean
            if (streamBean != null && !isNotEnterPlay(cell)) {
                streamBean.businessModel.category_name = cellInfo.block.category
                sceneRouter.pushScene(getNavigationScene(cellInfo.context), PlayerSingleStreamSource(streamBean, null, cellInfo.block.where == 1))
            } else {
                handleOpenUrl(cell.openUrl, cellInfo, cell.logPb, null)
            }
        }
    }

    /**
     * Handles live cells of cell_type 33. It receives the whole LVideoCell, since live routing
     * also needs its offset, album and live bean.
     */
    private fun openLiveCell(cell: LVideoCell?, cellInfo: CellElementInfo, blockCells: BlockCells?) {
        cell?.let {
            trackCategoryClick(
                cellInfo.block,
                cell.title,
                cellInfo.position,
                LongVideoCellUtils.getImmersionInfo(cell),
                cell.album?.isWasuSdk() ?: false
            )
            // Special styles open the category feed at the live room id, or 0 when it is missing,
            // with content type 5.
            if (isSpecialStyle(cellInfo.block.style)) {
                pushInnerCategoryScene(getNavigationScene(cellInfo.context), cellInfo, blockCells, cell.liveCell?.streamBean?.liveBean?.roomId ?: 0L, 5)
                return
            }
            // A cell that LongVideoCellUtils reports as not the current live goes through its open
            // URL. Otherwise the stream is played directly from the cell's data.
            if (LongVideoCellUtils.isNotCurrentLive(cell, false)) {
                handleOpenUrl(cell.liveCell.openUrl, cellInfo, cell.liveCell.logPb, null, cell)
            } else {
                openLiveStream(
                    cellInfo.context,
                    cell.liveCell,
                    cellInfo.customCoverUrl,
                    blockCells,
                    cell
                )
            }
        }

    }

    /**
     * Pushes a category feed scene that starts at targetId. A null scene, blockCells or targetId
     * returns without doing anything.
     */
    private fun pushInnerCategoryScene(scene: NavigationScene?, cellInfo: CellElementInfo?, blockCells: BlockCells?, targetId: Long?, contentType: Int) {
        if (scene == null || blockCells == null || targetId == null) {
            return
        }

        // position is treated as 1-based, so position 3 reads cells[2]. A missing cellInfo gives
        // -1, and getOrNull then yields null. Only a short video cell at that index supplies a
        // stream bean; other cell kinds leave it null.
        val index = cellInfo?.position?.minus(1) ?: -1
        val cell = blockCells.block.cells?.getOrNull(index)
        var streamBean = cell?.shortVideoCell?.streamBean
        val selectedCategoryName = blockCells.block?.config?.selectedInnerCategoryName ?: TvConstants.CATEGORY_IMMERSIVE_TAB
        val selectedCategoryId = blockCells.block?.config?.selectedInnerCategoryId ?: 0L
        //播放器优化
        val settings = PluginSettings.inst()
        // The current OpenApiRequest is set unless the list's category is in
        // mSelectedOptimEnableList and mEnableSelectedPlayOptimization is on. In that case the
        // request is cleared to null.
        val isSelectedList = !(settings.mSelectedOptimEnableList.get().contains(cellInfo?.lvListContext?.category)
                && settings.mEnableSelectedPlayOptimization.enable())
        if (isSelectedList) {
            OpenApiManager.getInstance().setCurrentRequest(
                OpenApiRequest(
                    0,
                    targetId.toString(),
                    selectedCategoryName,
                    contentType
                )
            )
        } else {
            OpenApiManager.getInstance().setCurrentRequest(
                null
            )
        }

        // The feed scene is created with the selected inner category name and id. Defaults are
        // TvConstants.CATEGORY_IMMERSIVE_TAB and 0 when the block config has none.
        val feedView = PluginServiceLocator.obtainService(FeedView::class.java)
        val feedScene = PluginServiceLocator.obtainService(FeedView::class.java).createCategoryScene(
            selectedCategoryName,
            selectedCategoryId,
            targetId,
            cellInfo?.lvListContext?.category,
            blockCells.block?.config?.selectedBlockCategoryName
        )
        // The stream bean found above is applied before the push and may be null.
        feedView.applySelectedStream(feedScene, streamBean)
        scene.push(feedScene)
    }

    /**
     * Plays a live cell directly from its data. Type-1991 blocks instead go through openLiveRoom
     * with the URL's room parameters.
     */
    private fun openLiveStream(
        context: Context?,
        liveCell: LiveCell?,
        customCoverUrl: String?,
        blockCells: BlockCells?,
        cell: LVideoCell?
    ) {
        if (liveCell == null || context == null) {
            return
        }
        // The open URL is decoded once before parsing. category_name comes from its query and
        // defaults to an empty string.
        val openUrl = Uri.parse(Uri.decode(liveCell.openUrl))
        val categoryName = openUrl.getQueryParameter("category_name") ?: ""
        // For type 1991, the boolean result of openLiveRoom is ignored and the method always stops
        // here.
        if (blockCells?.type == 1991) {
            val logPb =
                GsonParseUtil.gson.fromJson(liveCell.logPb, LogPbBean::class.java)
            openLiveRoom(
                context,
                Uri.parse(Uri.decode(liveCell.openUrl)),
                logPb,
                null,
                null,
                cell,
                buildEcommerceLiveParams(cell)
            )
            return
        }
        // No navigation scene for this context means no live scene is created at all.
        val scene = getNavigationScene(context) ?: return
        val liveScene = PluginServiceLocator.obtainService(LiveViewFactory::class.java).createLiveScene()
        scene.push(liveScene)
        // customCoverUrl is passed to setRoomId right after the push and before playback starts.
        liveScene.setRoomId(customCoverUrl)
        // Type-126 blocks always pass true for both flags. When mBlockInnerStream is enabled, they
        // also pass the block id and the cell's offset. The other branch sends the -1 and null
        // placeholders and false.
        if (blockCells != null && blockCells.type == 126) {
            if (PluginSettings.inst().mBlockInnerStream.enable()) {
                //场内流且替换开关打开
                val offset = cell?.offset ?: return
                liveScene.tryPlayLive(liveCell.streamBean?.liveBean, categoryName, 1L,
                    true, true, null, blockCells.id.toString(), null, offset, -1L, -1, true)
            } else {
                //场内流但替换开关关闭
                liveScene.tryPlayLive(liveCell.streamBean?.liveBean, categoryName, -1L,
                    true, true, null, null, null, -1, -1L, -1, false)
            }
        } else {
            liveScene.tryPlayLive(
                liveCell.streamBean?.liveBean, categoryName, -1L,
                true, false, null, null, null, -1, -1L, -1, false
            )
        }
    }

    /**
     * Opens a live room from URI query parameters. Returns false without pushing anything when
     * both room_id and user_id are empty, when category_name is empty, or when no navigation scene
     * is found.
     */
    private fun openLiveRoom(
        context: Context?,
        uri: Uri,
        logPb: LogPbBean?,
        customCoverUrl: String?,
        blockId: String?,
        cell: LVideoCell?,
        liveParams: LivePlayParams?
    ): Boolean {
        val roomId = uri.getQueryParameter("room_id")
        val userId = uri.getQueryParameter("user_id")
        val categoryName = uri.getQueryParameter("category_name")
        if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(userId)) {
            return false
        }
        if (TextUtils.isEmpty(categoryName)) {
            return false
        }
        val isValidRoomId = !TextUtils.isEmpty(roomId)
        val scene = getNavigationScene(context) ?: return false
        val liveScene = PluginServiceLocator.obtainService(LiveViewFactory::class.java)
                .createLiveScene()
        scene.push(liveScene)
        // room_id wins over user_id. For example, room_id=5&user_id=9 plays id "5" with the room
        // flag true, and user_id=9 alone plays "9" with it false. The checks above make both
        // non-null assertions hold.
        val id = if (isValidRoomId) roomId else userId
        liveScene.tryPlayLive(id!!, categoryName!!, isValidRoomId, true, false, blockId, cell, liveParams)
        liveScene.setRoomId(customCoverUrl)
        // Only for a live bean marked as coming from the e-commerce banner: the scene also gets
        // the banner's whole live list, its current index and its listener. This lets playback
        // move through the banner's rooms.
        if (cell?.liveCell?.streamBean?.liveBean?.isFromEcommerceBanner == true) {
            liveScene.setLiveList(EcommerceBannerController.getLiveBeans())
            liveScene.setCurrentIndex(EcommerceBannerController.getCurrentIndex())
            liveScene.setPlayerListener(EcommerceBannerController.liveRoomListener)
        }
        return true
    }

    /**
     * Pushes a short-video player for the group_id in the URI. An empty group_id returns false.
     * isWasu is whatever the caller computes; handleOpenUrl passes block.where == 1.
     */
    private fun openShortPlay(context: Context?, uri: Uri, logPb: LogPbBean?, isWasu: Boolean): Boolean {
        val groupId = uri.getQueryParameter("group_id")
        if (TextUtils.isEmpty(groupId)) {
            return false
        }
        val categoryName = uri.getQueryParameter("category_name") ?: ""
        sceneRouter.pushScene(getNavigationScene(context), PlayerSingleGidSource(groupId, logPb, null, categoryName, isWasuSdk = isWasu))
        return true
    }

    /**
     * Same as openShortPlay, but the player source gets a null extra argument and content type 3.
     */
    private fun openSmallPlay(context: Context?, uri: Uri, logPb: LogPbBean?, isWasu: Boolean): Boolean {
        val groupId = uri.getQueryParameter("group_id")
        if (TextUtils.isEmpty(groupId)) {
            return false
        }
        val categoryName = uri.getQueryParameter("category_name") ?: ""
        sceneRouter.pushScene(
            getNavigationScene(context),
            PlayerSingleGidSource(
                groupId,
                logPb,
                null,
                categoryName,
                null,
                3,
                isWasuSdk = isWasu
            )
        )
        return true
    }

    /**
     * Opens a theme page as a live scene. It stops early when there is no navigation scene, when
     * page_id is not a number, or when category_name is empty.
     */
    private fun openThemePage(context: Context?, listContext: ItemActionListener?, url: String?, blockId: String?) {
        val uri = Uri.parse(Uri.decode(url))
        val scene = getNavigationScene(context) ?: return
        // A missing page_id reaches parseLong as null and also throws NumberFormatException, so it
        // leaves through the same return.
        val pageId = try {
            java.lang.Long.parseLong(uri.getQueryParameter("page_id"))
        } catch (e: NumberFormatException) {
            return
        }
        val categoryName = uri?.getQueryParameter("category_name")
        if (TextUtils.isEmpty(categoryName)) {
            return
        }
        AppLogCompat.onEventV3(
            "enter_theme_page",
            "from_category_name", categoryName,
            "page_id" , pageId.toString(),
            "page_type", "4"
        )
        // The live bean and list come from the list listener for this page id. Without a listener,
        // both are null.
        val liveBean = listContext?.getLiveBean(pageId)
        val liveScene = PluginServiceLocator.obtainService(LiveViewFactory::class.java).createLiveScene()
        scene.push(liveScene)
        liveScene.tryPlayLive(liveBean, categoryName, pageId, true, true, null, blockId,
            listContext?.getLiveBeanList(), -1, -1L, -1, false)
    }

    private fun appendTrackParams(url: String, block: Block, rankInBlock: Int, logPb: String?, queryScene: String?): String {
        val rawUri: Uri = Uri.parse(url)
        return when (getUriHost(rawUri)) {
            "detail" -> {
                // query_scene and log_pb are added only when non-empty. log_pb is appended as
                // given, without URL encoding.
                var result = url
                result += ("&lv_rank_in_block=" + rankInBlock)
                if (!TextUtils.isEmpty(queryScene)) {
                    result += "&query_scene=" + queryScene
                }
                if (!TextUtils.isEmpty(logPb)) {
                    result += "&log_pb=" + logPb
                }
                result
            }
            "author" -> {
                // Author URLs get fixed click_category/block tags plus the block category. A null
                // category is appended as the text "null".
                var result = url
                result += "&enter_from=click_category"
                result += ("&category=" + block.category)
                result += "&tab_name=block"
                result
            }
            else -> url
        }
    }

    /**
     * Chooses how an album or episode detail opens once the click is handled.
     */
    private fun startIntentOrOpenUrl(
        cellInfo: CellElementInfo,
        isBlockStyle103: Boolean,
        label: LabelConstants.LabelInfo?,
        openUrl: String?,
        intent: Intent,
        logPb: String?
    ) {
        // In type-103 blocks, a preview label only tells the list its player is ready, and nothing
        // is opened. A URL whose path is exactly "/enter_play" opens the detail player inside the
        // list's scene. Any other URL is routed, and the intent is started only when there is no
        // URL.
        if (isBlockStyle103) {
            if (isPreviewLabel(label)) {
                cellInfo.lvListContext?.onPlayerReady()
                return
            }
            if (!TextUtils.isEmpty(openUrl)) {
                val openUri = Uri.parse(openUrl)
                if ("/enter_play" == openUri?.path) {
                    attachDetailPlayer(intent, openUri, cellInfo.context, cellInfo.lvListContext)
                } else {
                    handleOpenUrl(openUrl, cellInfo, logPb, "lv_channel_detail")
                }
            } else {
                cellInfo.context.startActivity(intent)
            }
        } else {
            // Outside type-103 blocks, the URL is tried first, and the detail intent is the
            // fallback whenever routing returns false.
            if (!handleOpenUrl(openUrl, cellInfo, logPb, "lv_channel_detail")) {
                cellInfo.context.startActivity(intent)
            }
        }
    }

    /**
     * Returns false when the cell should play its own stream bean. That is the case when the URL
     * is empty, or when its path contains "enter_play" with a group_id equal to the stream bean's.
     * Example: ".../enter_play?group_id=42" with group_id 42 gives false.
     */
    private fun isNotEnterPlay(cell: BaseShortSmallVideoCell): Boolean {
        if (TextUtils.isEmpty(cell.openUrl)) {
            return false
        }
        val uri = Uri.parse(cell.openUrl)
        // A null path, or a path without "enter_play", falls through to true, so the URL route is
        // used.
        if (uri.path != null) {
            if (uri.path!!.contains("enter_play")) {
                return uri.getQueryParameter("group_id") != cell.streamBean?.group_id?.toString()
            }
        }
        return true
    }

    /**
     * Routes an open URL by host and returns whether that route reports success. An empty URL, or
     * one with no scheme or host after decoding, returns false so callers can fall back.
     */
    private fun handleOpenUrl(openUrl: String?, cellInfo: CellElementInfo, logPb: String?, queryScene: String? = null, cell: LVideoCell? = null): Boolean {
        if (TextUtils.isEmpty(openUrl)) {
            return false
        }
        // Routing and query reads use the decoded URI, while the tracking parameters below are
        // appended to the undecoded openUrl.
        val uri = Uri.parse(Uri.decode(openUrl))
        if (TextUtils.isEmpty(uri.scheme) || TextUtils.isEmpty(getUriHost(uri))) {
            return false
        }

        // logPb is parsed with Gson into a LogPbBean for the player and live routes, and is also
        // passed on as raw text for the URL parameters.
        val pb = GsonParseUtil.gson.fromJson(logPb, LogPbBean::class.java)
        var urlWithTrackParams: String = appendTrackParams(openUrl!!, cellInfo.block, cellInfo.position, logPb, queryScene)
        val blockId = cellInfo.block.id.toString()
        val bundle = Bundle()
        // Every URL handed to navService carries this flag in its extras Bundle.
        bundle.putBoolean("ban_add_recommend_params", true)
        return when (getUriHost(uri)) {
            "detail" -> {
                // Only the exact paths "/enter_play_short" and "/enter_play_small" go to the
                // in-app players. Every other detail path opens the tracked URL through
                // navService.
                when (uri.path) {
                    "/enter_play_short" -> openShortPlay(cellInfo.context, uri, pb, cellInfo.block.where == 1)
                    "/enter_play_small" -> openSmallPlay(cellInfo.context, uri, pb, cellInfo.block.where == 1)
                    else -> {
                        navService.tryOpenUrlWithExtras(cellInfo.context, urlWithTrackParams, bundle)
                    }
                }
            }
            "lvideo_filter" -> openSearchPage(uri, "category_cell", cellInfo.context, cellInfo.block.category, cellInfo.block.name)
            "live" -> {
                openLiveRoom(cellInfo.context, uri, pb, cellInfo.customCoverUrl, blockId, cell, buildEcommerceLiveParams(cell))
            }
            "ecommerce_live" -> {
                // E-commerce live pushes a live scene with no bean, the URL's category and the
                // block id, but this branch always returns false.
                val categoryName = uri.getQueryParameter("category_name") ?: ""
                getNavigationScene(cellInfo.context)?.let {
                    val liveScene = PluginServiceLocator.obtainService(LiveViewFactory::class.java).createLiveScene()
                    it.push(liveScene)
                    liveScene.tryPlayLive(null, categoryName, -1L, true, true, null, blockId, null, -1, -1L, -1, false)
                }
                false
            }
            "secondarypage" -> {
                // Only page_type=4 opens a theme page, which always counts as handled. Other
                // secondary pages use navService.
                val isThemePage = uri.getQueryParameter("page_type") == "4"
                if (isThemePage) {
                    openThemePage(cellInfo.context, cellInfo.lvListContext, urlWithTrackParams, blockId)
                    true
                } else {
                    navService.tryOpenUrlWithExtras(cellInfo.context, urlWithTrackParams, bundle)
                }
            }
            else -> navService.tryOpenUrlWithExtras(cellInfo.context, urlWithTrackParams, bundle)
        }
    }

    /**
     * Opens the filter page for URLs that carry search_keys. Without them it returns false and
     * starts nothing.
     */
    private fun openSearchPage(uri: Uri, fromWhere: String, context: Context, category: String?, blockName: String?): Boolean {
        val searchKey = uri.getQueryParameter("search_keys")
        if (TextUtils.isEmpty(searchKey)) {
            return false
        }
        val intent = Intent()
        intent.setClass(context, LVIndexActivity::class.java)
        intent.putExtra("TAG_LONG_VIDEO_KEY", searchKey)
        intent.putExtra("TAG_LONG_VIDEO_CATEGORY", category)
        intent.putExtra("TAG_BLOCK_NAME", blockName)
        intent.putExtra("TAG_FROM_WHERE", fromWhere)
        context.startActivity(intent)
        return true
    }

    /**
     * Finds the navigation through the context's "scene" system service. Returns null when the
     * context is null or that service is not a Scene.
     */
    private fun getNavigationScene(context: Context?): NavigationScene? {
        val scene = context?.getSystemService("scene") as? Scene
        return scene?.navigationScene
    }

    /**
     * Pushes the detail player inside the list's own navigation, with the scene_in and scene_out
     * animations. The listener must itself be a Scene that has a navigation scene; otherwise the
     * click does nothing.
     */
    private fun attachDetailPlayer(intent: Intent, uri: Uri,
                                   context: Context, listener: ItemActionListener?) {
        val scene = listener as? Scene
        if (scene == null) {
            return
        }
        val navigationScene = scene.navigationScene
        if (navigationScene == null) {
            return
        }
        // album_id and episode_id are copied from the URI into the intent, and may be null when
        // the query lacks them.
        val albumId = uri.getQueryParameter("album_id")
        val episodeId = uri.getQueryParameter("episode_id")
        intent.putExtra("album_id", albumId)
        intent.putExtra("episode_id", episodeId)
        intent.putExtra("deep_cover_url", listener?.referrer)
        val pushOptions = PushOptions.Builder()
            .setAnimation(ContextUtils.getActivity(context), R.anim.scene_in, R.anim.scene_out)
            .build()
        navigationScene.push(DetailPlayerScene(intent), pushOptions)
    }

    /**
     * Logs category_cell_click with block, cell and immersion details. Blocks of style 102 are
     * never logged. media_source is "1" for Wasu content and "0" otherwise.
     */
    private fun trackCategoryClick(
        block: Block,
        cellName: String?,
        position: Int,
        info: ImmersionInfo?,
        isWasu: Boolean = false
    ) {
        if (block.style != 102) {
            AppLogCompat.onEventV3(
                "category_cell_click",
                "category_name", block.category,
                "block_name", block.name,
                "block_style", block.style.toString(),
                "cell_name", cellName ?: "",
                "block_id", block.id.toString(),
                "rank_in_block", position.toString(),
                "immersion_type", info?.type?.toString(),
                "immersion_detail", info?.detail?.toString(),
                "media_source", if (isWasu) "1" else "0"
            )
        }
    }

    /**
     * True only for type-108 blocks whose cell has immersion type 4 or 5.
     */
    private fun isImmersionBlock(blockCells: BlockCells, cell: LVideoCell): Boolean {
        if (blockCells.type == 108) {
            val immersionInfo = LongVideoCellUtils.getImmersionInfo(cell)
            return immersionInfo?.type == 4 || immersionInfo?.type == 5
        }
        return false
    }

    /**
     * Depends only on the block type being 126; the cell argument is not read.
     */
    private fun isInnerStreamBlock(blockCells: BlockCells, cell: LVideoCell) : Boolean {
        return blockCells.type == 126
    }

    /**
     * Returns null only when the live bean is present and explicitly not from the banner. A null
     * cell or a missing bean falls through and builds params around a fresh LiveBean.
     */
    private fun buildEcommerceLiveParams(cell: LVideoCell?) : LivePlayParams? {
        if (cell?.liveCell?.streamBean?.liveBean?.isFromEcommerceBanner == false) {
            return null
        }
        // Marks the cell's own live bean as an e-commerce banner live, so the flags stay set on
        // the cell after this call.
        cell?.liveCell?.streamBean?.liveBean?.isEcommerceLive = true
        cell?.liveCell?.streamBean?.liveBean?.isFromEcommerceBanner = true

        val builder = LivePlayParams.LivePlayParamsBuilder()
        // Params never auto-retry, are preloaded, and carry the banner's current live list and
        // index as the quality list.
        val liveData = cell?.liveCell?.streamBean?.liveBean ?: LiveBean()
        return builder.setLiveData(liveData)
            .setAutoRetry(false)
            .setPreload(true)
            .setQualityList(EcommerceBannerController.getLiveBeans(), EcommerceBannerController.getCurrentIndex())
            .build()
    }

    /**
     * Styles 123, 124 and 125 all share the selected-category handling: extra intent fields for
     * album and episode details, and the category feed for video and live cells.
     */
    private fun isSpecialStyle(style: Int): Boolean {
        return style == 123 || style == 124 || style == 125
    }
}
