/*
 * Picks out special blocks and turns each block's cells into typed data, then flattens blocks into
 * an ordered list of BlockCells entries. Cell JSON is deserialised with the shared Gson instance
 * into StreamBean, LiveBean or ProductInfo objects. In buildBlockCells, each block style maps to a
 * group size and flags. Then addBlockCells or addSplitBlockCells call splitCells, which ranks,
 * parses and groups the cells. Parsed beans are written back onto the input cells, and
 * buildBlockCells also rewrites block fields (where, category, template_type and sometimes style),
 * so the caller's block list is changed. The object keeps no state of its own between calls.
 */
package com.alvabex.tv.plugin.library.block

import android.net.Uri
import android.text.TextUtils
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BaseShortSmallVideoCell
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockActionInfo
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.model.ShowMetadata
import com.alvabex.tv.plugin.library.common.model.SingleSmallVideoBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.block.StreamBeanConverter.singleVideoToStreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import org.json.JSONObject

/**
 * Block 业务解析工具类
 * 将 Block 原始数据解析为业务数据
 */
object BlockParser {
    /**
     * Exposes the object itself as a static field so Java callers can write BlockParser.instance.
     */
    @JvmField val instance = this
    
    /**
     * 从 Block 列表中查找第一个 type 为 1001 且含有 cells 的非隐藏 Block
     */
    fun findEpisodeBlock(blocks: List<Block>?): Block? {
        // A null list gives null, and so does a list in which no block matches.
        if (blocks == null) return null
        for (block in blocks) {
            // The first match in list order wins. A type-1001 block that is hidden or has no cells
            // is skipped rather than ending the search.
            if (block.type == 1001) {
                val cells = block.cells
                if (cells != null && cells.isNotEmpty() && !block.is_hidden) {
                    return block
                }
            }
        }
        return null
    }
    
    /**
     * 预处理 Block 中的所有 cells，解析 content 为对应的 Bean
     */
    fun processCells(blocks: List<Block>?) {
        // Parses every cell of every block in place, skipping null lists. Cells of count-grouped
        // styles are parsed again in splitCells, and each parse replaces the earlier StreamBean.
        blocks?.forEach { block ->
            block.cells?.forEach { cell ->
                parseStreamBean(cell)
            }
        }
    }
    
    /**
     * 处理单个 cell 列表
     */
    fun processCellList(cells: List<LVideoCell>?) {
        // Same per-cell parse as processCells, for a bare cell list.
        cells?.forEach { cell ->
            parseStreamBean(cell)
        }
    }
    
    /**
     * 查找 style 为 106 的 Block 并解析为 ShowMetadata
     */
    fun findShowMetadata(blocks: List<Block>?): ShowMetadata? {
        blocks ?: return null
        // Only the first style-106 block is considered. It is returned even when hidden or without
        // cells, and in that case only the title is filled.
        for (block in blocks) {
            if (block.style == 106) {
                val cells = block.cells
                val metadata = ShowMetadata()
                metadata.title = block.title
                if (cells != null && cells.size >= 1 && !block.is_hidden) {
                    val firstCell = cells.get(0)
                    val cell = firstCell.image_cell
                    // openUrl is parsed as a URI. Its album_id and episode_id values go through
                    // toLong, so a non-numeric value throws NumberFormatException out of this
                    // method, since nothing here catches it.
                    val schema = cell.openUrl
                    if (!TextUtils.isEmpty(schema)) {
                        val uri = Uri.parse(schema)
                        val albumId = uri.getQueryParameter("album_id")
                        val episodeId = uri.getQueryParameter("episode_id")
                        metadata.subtitle = schema
                        if (!TextUtils.isEmpty(albumId)) {
                            // album_id is passed to setEndTime and episode_id to setUpdateTime.
                            // Each is set only when its parameter is present and non-empty.
                            metadata.setEndTime(albumId!!.toLong())
                        }
                        if (!TextUtils.isEmpty(episodeId)) {
                            metadata.setUpdateTime(episodeId!!.toLong())
                        }
                    }
                    metadata.activityId = cell.activityId
                    // The image URL is the first thumbnail of the first cover, and the tag is that
                    // cover's uri. An empty coverList or thumbnail list throws
                    // IndexOutOfBoundsException.
                    metadata.imageUrl = cell.coverList.get(0).thumb_url_list.get(0)
                    metadata.tag = cell.coverList.get(0)?.uri
                    // A second cell, when present, supplies schema (its first cover thumbnail) and
                    // label (its cover uri) the same way.
                    if (cells.size >= 2) {
                        val secondCell = cells.get(1).image_cell
                        metadata.schema = secondCell.coverList.get(0).thumb_url_list.get(0)
                        metadata.label = secondCell.coverList.get(0)?.uri
                    }
                }
                return metadata
            }
        }
        return null
    }
    
    /**
     * 从 Block 列表中提取直播间列表
     * @param blocks Block 列表
     * @param bootManagerPreFetchTime 开始时间（毫秒），大于 0 时用于计算耗时
     * @return 直播间列表
     */
    fun parseLiveBeans(blocks: List<Block>?, bootManagerPreFetchTime: Long): List<LiveBean> {
        // Elapsed time is computed once, before any parsing, so every returned LiveBean carries
        // the same costTime. For example, a start of 1000 ms read at 1250 ms gives 250. A start of
        // 0 or less gives 0.
        val costTime = if (bootManagerPreFetchTime > 0) {
            System.currentTimeMillis() - bootManagerPreFetchTime
        } else 0L
        
        // Flattens all blocks in order. Cells without a live cell or with empty content are
        // dropped, and null blocks or cell lists give an empty list. Gson errors are not caught
        // here.
        return blocks?.flatMap { block ->
            block.cells?.mapNotNull { cell ->
                cell.liveCell?.content?.takeIf { it.isNotEmpty() }?.let { json ->
                    GsonParseUtil.gson.fromJson(json, LiveBean::class.java).apply {
                        this.costTime = costTime
                    }
                }
            } ?: emptyList()
        } ?: emptyList()
    }
    
    /**
     * 构建 BlockCells 列表
     * @param blocks Block 列表
     * @param where 数据来源
     * @param category 分类
     * @param refreshType 刷新类型
     * @return BlockCells 列表
     */
    fun buildBlockCells(blocks: List<Block>?, where: Int, category: String, refreshType: Int): List<BlockCells> {
        // Entries are appended in block order. The helpers read cells.size and isEmpty to decide
        // titles and placeholders, so earlier blocks change how later ones are added.
        val cells = ArrayList<BlockCells>()
        blocks?.forEach { block ->
            if (block.style == 120 || !block.cells.isNullOrEmpty()) {
                if (!TextUtils.isEmpty(block.rawData)) {
                    // template_type is read from rawData before the style switch because style 116
                    // checks it. rawData that is not valid JSON throws JSONException, which is not
                    // caught.
                    val rawJson = JSONObject(block.rawData)
                    block.template_type = rawJson.optString("template_type")
                }
                // where and category are stored on the block itself, and addBlockCells later reads
                // block.where to decide on title entries.
                block.where = where
                block.category = category
                // Each style chooses a group size (count), whether the last cell may get the
                // isMore flag (needAdd), and whether the block shows only as the first entry of
                // the output (addPlaceholder). Styles not listed here, such as 106, produce
                // nothing.
                when (block.style) {
                    100 -> addBlockCells(
                        cells,
                        block,
                        2,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    101 -> addBlockCells(
                        cells,
                        block,
                        4,
                        needAdd = true,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    102 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = true,
                        refreshType = refreshType
                    )
                    103 -> addBlockCells(
                        cells,
                        block,
                        4,
                        needAdd = false,
                        addPlaceholder = true,
                        refreshType = refreshType
                    )
                    104 -> addBlockCells(
                        cells,
                        block,
                        6,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    105 -> addBlockCells(
                        cells,
                        block,
                        6,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    107 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = true,
                        refreshType = refreshType
                    )
                    // Added only when the mEnableCenterPlayerBlock setting is on; otherwise the
                    // block is dropped.
                    108 -> {
                        if (PluginSettings.inst().mEnableCenterPlayerBlock.enable()) {
                            addBlockCells(
                                cells,
                                block,
                                1,
                                needAdd = false,
                                addPlaceholder = true,
                                refreshType = refreshType
                            )
                        }
                    }
                    109 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    110 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    111 -> addBlockCells(
                        cells,
                        block,
                        2,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    112 -> addBlockCells(
                        cells,
                        block,
                        3,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    // Styles 114 and 115 share the mEnableDongaoBlock switch and are dropped when
                    // it is off.
                    114 -> {
                        if (PluginSettings.inst().mEnableDongaoBlock.enable()) {
                            addBlockCells(
                                cells,
                                block,
                                3,
                                needAdd = false,
                                addPlaceholder = true,
                                refreshType = refreshType
                            )
                        }
                    }
                    115 -> {
                        if (PluginSettings.inst().mEnableDongaoBlock.enable()) {
                            addBlockCells(
                                cells,
                                block,
                                3,
                                needAdd = false,
                                addPlaceholder = true,
                                refreshType = refreshType
                            )
                        }
                    }
                    116 -> {
                        // For this template the block is restyled to 1991. That style is not in
                        // splitCells' whole-block list, so its cells are grouped by count and
                        // parsed as streams.
                        if ("tv_ecom_live" == block.template_type) {
                            block.style = 1991
                            // Group size comes from the cell count: under 3 cells gives 1, 3 or 4
                            // gives 3, and 5 or more gives the full count. For example, 6 cells
                            // give one group of 6, while 4 cells give a full group of 3 and a
                            // 1-cell remainder that is dropped.
                            var size = 1
                            if (block.cells != null && !block.cells.isNullOrEmpty() && block.cells.size >= 3) {
                                if (3 <= block.cells.size && 4 >= block.cells.size) {
                                    size = 3
                                } else {
                                    size = block.cells.size
                                }
                            }
                            addBlockCells(
                                cells,
                                block,
                                size,
                                needAdd = false,
                                addPlaceholder = true,
                                refreshType = refreshType
                            )
                        } else {
                            // Other 116 blocks keep style 116, so splitCells puts all their cells
                            // in one group.
                            addBlockCells(
                                cells,
                                block,
                                1,
                                needAdd = false,
                                addPlaceholder = true,
                                refreshType = refreshType
                            )
                        }
                    }
                    117 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    118 -> {
                        // When where is 3, the block becomes style 998, so its cells are grouped
                        // in fives and parsed as shelf products. Otherwise style 118 keeps all
                        // cells as one group.
                        if (where == 3) {
                            block.style = 998
                            addBlockCells(
                                cells,
                                block,
                                5,
                                needAdd = false,
                                addPlaceholder = false,
                                refreshType = refreshType
                            )
                        } else {
                            addBlockCells(
                                cells,
                                block,
                                1,
                                needAdd = false,
                                addPlaceholder = false,
                                refreshType = refreshType
                            )
                        }
                    }
                    119 -> addBlockCells(
                        cells,
                        block,
                        3,
                        needAdd = false,
                        addPlaceholder = true,
                        refreshType = refreshType
                    )
                    120 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    122 -> addBlockCells(
                        cells,
                        block,
                        1,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    // Style 123 is split by addSplitBlockCells into a 3-cell entry and a 4-cell
                    // entry.
                    123 -> addSplitBlockCells(
                        cells,
                        block,
                        7,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    124 -> addBlockCells(
                        cells,
                        block,
                        4,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    125 -> addBlockCells(
                        cells,
                        block,
                        3,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    // Non-ecommerce live cells are removed from the block's own list before
                    // grouping. splitCells then keeps only cells whose parsed LiveBean is
                    // ecommerce.
                    126 -> addBlockCells(
                        cells,
                        removeNonEcommerceCells(block),
                        5,
                        needAdd = false,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    201 -> addBlockCells(
                        cells,
                        block,
                        6,
                        needAdd = true,
                        addPlaceholder = false,
                        refreshType = refreshType
                    )
                    else -> {}
                }
            }
        }
        return cells
    }
    
    /**
     * 填充用户信息到 StreamBean
     */
    fun fillUserInfo(streamBean: StreamBean) {
        // Nothing is filled when there is no user object. Otherwise nested user fields are
        // flattened into a new UserInfoBean that replaces user_info.
        if (streamBean.user == null) return
        val userInfo = UserInfoBean()
        userInfo.userId = streamBean.user?.userInfo?.userId
        userInfo.name = streamBean.user?.userInfo?.name
        userInfo.description = streamBean.user?.userInfo?.desc
        userInfo.avatarUrl = streamBean.user?.userInfo?.avatarUrl
        userInfo.userAuthInfo = streamBean.user?.userInfo?.userAuthInfo
        userInfo.verifiedContent = streamBean.user?.userInfo?.verifiedContent
        userInfo.tv_extra = streamBean.user?.tvExtra
        // follow is true only when isFollowing equals 1; a missing relation counts as not
        // following.
        userInfo.follow = streamBean.user?.relation?.isFollowing == 1
        // A missing follower count becomes the string "0".
        userInfo.followerCount = (streamBean.user?.relationCount?.followersCount ?: 0L).toString()
        streamBean.user_info = userInfo
    }
    
    /**
     * Appends one block's entries to cells. Title entries use style 999 when a title image exists
     * and 0 otherwise, and they carry no sub-cells.
     */
    private fun addBlockCells(
        cells: ArrayList<BlockCells>,
        block: Block,
        count: Int,
        needAdd: Boolean,
        addPlaceholder: Boolean,
        refreshType: Int
    ) {
        // Style 120 blocks are not split: they yield an optional title entry plus one entry with
        // null sub-cells.
        if (block.style == 120) {
            // A title entry needs a title or title image, no placeholder flag, and one of these:
            // where 1, a load-more or login-change refresh, or an already non-empty list. So a
            // titled block that opens a fresh list otherwise gets no title.
            if (!(block.title.isNullOrEmpty() && block.titleImage == null) && !addPlaceholder && (block.where == 1 || refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal || (cells.size != 0))) {
                if (block.titleImage != null) {
                    cells.add(BlockCells(999, block, null))
                } else {
                    cells.add(BlockCells(0, block, null))
                }
            }
            // addPlaceholder 为 true 时，仅在列表为空时添加
            if (!addPlaceholder || cells.isEmpty()) {
                // buildBlockCells always passes addPlaceholder false for style 120, so this entry
                // is always added.
                cells.add(BlockCells(block.style, block, null))
            }
            return
        }
        
        val splitCells = splitCells(block, count, needAdd)
        // Same title rule as for style 120, evaluated once before any group is added, so
        // cells.size counts only entries from earlier blocks.
        var needTitle = (!block.title.isNullOrEmpty() || block.titleImage != null) &&
            !addPlaceholder &&
            (block.where == 1 || refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal || cells.size != 0)
        
        for ((style, subCells) in splitCells) {
            val blockCells = BlockCells(style, block, subCells)
            // Groups shorter than count are skipped, which drops a trailing partial group. For
            // example, 10 cells with count 4 form groups of 4, 4 and 2, giving only two entries. A
            // block with no full group emits no title either.
            if (subCells.size < count) continue
            
            // 标题只在第一组前添加一次
            if (needTitle) {
                if (block.titleImage != null) {
                    cells.add(BlockCells(999, block, null))
                } else {
                    cells.add(BlockCells(0, block, null))
                }
                needTitle = false
            }
            // addPlaceholder 为 true 时，仅在列表为空时添加
            if (addPlaceholder && !cells.isEmpty()) continue
            cells.add(blockCells)
        }
    }
    
    /**
     * Only the first group from splitCells is used, and it must hold count (7) cells; any further
     * cells are ignored. For example, 10 cells give groups of 7 and 3, producing a 125 entry of
     * cells 1 to 3 and a 124 entry of cells 4 to 7.
     */
    private fun addSplitBlockCells(
        cells: ArrayList<BlockCells>,
        block: Block,
        count: Int,
        needAdd: Boolean,
        addPlaceholder: Boolean,
        refreshType: Int
    ) {
        val splitCells = splitCells(block, count, needAdd)
        val needTitle = (!block.title.isNullOrEmpty() || block.titleImage != null) &&
            !addPlaceholder &&
            (block.where == 1 || refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal || cells.size != 0)
        
        val blockCells = splitCells.getOrNull(0)
        // A short or missing first group returns before any title is added.
        if (blockCells == null || blockCells.second.size < count) return
        
        if (needTitle) {
            if (block.titleImage != null) {
                cells.add(BlockCells(999, block, null))
            } else {
                cells.add(BlockCells(0, block, null))
            }
        }
        
        try {
            // subList returns views backed by the group list, so both entries share its storage.
            cells.add(BlockCells(125, block, blockCells.second.subList(0, 3)))
            cells.add(BlockCells(124, block, blockCells.second.subList(3, 7)))
        } catch (e: Exception) {
            // 忽略
        }
    }
    
    /**
     * Removes, in place, cells whose LiveBean is parsed and not ecommerce. Cells without a parsed
     * LiveBean are kept, so the result depends on whether the cells were parsed earlier. Returns
     * the same block.
     */
    private fun removeNonEcommerceCells(block: Block): Block {
        val cells = block.cells
        val iterator = cells.iterator()
        while (iterator.hasNext()) {
            val cell = iterator.next()
            val liveBean = cell.liveCell.streamBean?.liveBean
            if (liveBean != null && !liveBean.isEcommerceLive) {
                iterator.remove()
            }
        }
        return block
    }
    
    /**
     * Returns (style, cells) pairs in order, setting each cell's 1-based rankInBlock and parsing
     * its content along the way.
     */
    private fun splitCells(
        block: Block,
        count: Int,
        needAdd: Boolean
    ): List<kotlin.Pair<Int, ArrayList<LVideoCell>>> {
        val result = ArrayList<kotlin.Pair<Int, ArrayList<LVideoCell>>>()
        var cellPair: kotlin.Pair<Int, ArrayList<LVideoCell>>? = null
        var i = 0
        val cells = block.cells
        var j = 0
        
        // These styles keep all cells in one group regardless of count. Their cells get only
        // shelf-product parsing here, not StreamBean parsing.
        if (block.style == 116 ||
            block.style == 119 ||
            block.style == 118 ||
            block.style == 122 ||
            block.style == 120) {
            cells.forEach { cell ->
                i++
                cell.rankInBlock = i
                parseShelfProduct(cell)
            }
            // The group is a copy, so later changes to block.cells do not alter it.
            result.add(kotlin.Pair(block.style, ArrayList(cells)))
        } else {
            // Style 102 puts at most 8 cells in one group: dataCount is 8 for count 1, and cells
            // after the eighth are skipped without stopping the loop.
            val dataCount = if (block.style == 102) count * 8 else count
            cells.forEach { lVideoCell ->
                if (block.style == 102 && j >= 8) return@forEach
                // rankInBlock is set before the style-126 filter, so ranks also count cells that
                // are filtered out.
                val index = j
                j++
                lVideoCell.rankInBlock = j
                
                // The last cell gets isMore when there are at least two cells, the total is a
                // multiple of count, and the block has an action at position 3. For example, 8
                // cells with count 4 give index 7 and j 8, and 8 % 4 is 0.
                if (needAdd && index > 0 && index == cells.lastIndex && j % count == 0) {
                    val actionList = block.action_list
                    if (hasPositionThreeAction(actionList)) {
                        lVideoCell.isMore = true
                    }
                }
                
                // Style 998 (restyled 118) cells hold shelf products; all other styles are parsed
                // as streams.
                if (block.style == 998) {
                    parseShelfProduct(lVideoCell)
                } else {
                    parseStreamBean(lVideoCell)
                }
                
                var needSplit = false
                // A new group starts for the first cell and whenever the current group reaches
                // dataCount, so groups fill in order.
                if (cellPair == null) {
                    needSplit = true
                } else if (cellPair!!.second.size >= dataCount) {
                    needSplit = true
                }
                if (needSplit) {
                    cellPair = kotlin.Pair(block.style, ArrayList())
                    result.add(cellPair!!)
                }

                // The group is opened before this filter, so a style-126 group can hold fewer than
                // count cells, and addBlockCells then skips it.
                if (block.style == 126) {
                    val liveBean = lVideoCell.liveCell?.streamBean?.liveBean
                    if (liveBean != null && liveBean.isEcommerceLive) {
                        cellPair!!.second.add(lVideoCell)
                    }
                } else {
                    cellPair!!.second.add(lVideoCell)
                }
            }
        }
        return result
    }
    
    /**
     * Deserialises content by cell_type. Type 4 is a full StreamBean, 29 is a SingleSmallVideoBean
     * converted by singleVideoToStreamBean, and 33 is a LiveBean wrapped in a new StreamBean.
     * Other types, a missing sub-cell or empty content leave the cell untouched.
     */
    private fun parseStreamBean(cell: LVideoCell?) {
        val cellType = cell?.cell_type
        val blockCell: BaseShortSmallVideoCell? = when (cellType) {
            4 -> cell?.shortVideoCell
            // The small-video cell is used only if it is a BaseShortSmallVideoCell; otherwise
            // nothing is parsed.
            29 -> cell?.smallVideoCell as? BaseShortSmallVideoCell
            33 -> cell?.liveCell
            else -> null
        }
        
        if (blockCell == null || blockCell.content.isNullOrEmpty()) return
        
        try {
            val streamBean = if (cellType == 4) {
                GsonParseUtil.gson.fromJson(blockCell.content, StreamBean::class.java)
            } else if (cellType == 33) {
                val stream = StreamBean()
                stream.liveBean = GsonParseUtil.gson.fromJson(blockCell.content, LiveBean::class.java)
                // Live wrappers are marked with cell_type 354.
                stream.cell_type = 354
                stream
            } else {
                val singleBean = GsonParseUtil.gson.fromJson(blockCell.content, SingleSmallVideoBean::class.java)
                singleVideoToStreamBean(singleBean)
            }
            
            // log_pb is parsed only when logPb is present.
            if (!TextUtils.isEmpty(blockCell.logPb)) {
                streamBean.log_pb = GsonParseUtil.gson.fromJson(blockCell.logPb, LogPbBean::class.java)
            }
            // childGroupId copies group_id, and authorStream gets the same fixed value for every
            // parsed bean.
            streamBean.businessModel.childGroupId = streamBean.group_id
            streamBean.businessModel.authorStream = "tv_inner_all"
            // The bean is stored only after every step succeeds, so any exception leaves the
            // previous streamBean in place.
            blockCell.streamBean = streamBean
        } catch (e: Exception) {
            // 忽略解析错误
        }
    }
    
    /**
     * Fills productInfo for shelf-product cells (cell_type 36) from their product JSON. Other
     * cells, missing data or invalid JSON leave it unchanged.
     */
    private fun parseShelfProduct(cell: LVideoCell?) {
        if (cell == null || cell.cell_type != 36 || cell.shelfProductCell == null) {
            return
        }
        val productCell = cell.shelfProductCell
        val raw = productCell.getProductJson()
        if (raw.isNullOrEmpty()) return
        
        try {
            val productInfo = GsonParseUtil.gson.fromJson(raw, ProductInfo::class.java)
            productCell.productInfo = productInfo
        } catch (e: Exception) {
            // 忽略解析错误
        }
    }
    
    /**
     * True when any non-null action has position 3; an empty list gives false.
     */
    private fun hasPositionThreeAction(actionList: List<BlockActionInfo?>): Boolean {
        return actionList.any { it != null && it.position == 3 }
    }
}
