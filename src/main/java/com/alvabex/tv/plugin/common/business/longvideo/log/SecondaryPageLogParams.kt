/*
 * Builds the JSON parameter objects logged for secondary-page events. Every public builder starts
 * from buildPageCommonParams, which reads page id, type, title and category from the
 * SecondaryPageResponse. The switch, cell-click and error builders then add their own keys, while
 * the three page builders return only those common fields. Each call creates a fresh JSONObject,
 * so callers can add keys without affecting later calls.
 */
package com.alvabex.tv.plugin.common.business.longvideo.log

import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import org.json.JSONObject

object SecondaryPageLogParams {

    @JvmStatic
    fun buildPageParams(page: SecondaryPageResponse): JSONObject {
        return buildPageCommonParams(page)
    }

    @JvmStatic
    fun buildPageBaseParams(page: SecondaryPageResponse): JSONObject {
        return buildPageCommonParams(page)
    }

    @JvmStatic
    fun buildPageLogParams(page: SecondaryPageResponse): JSONObject {
        return buildPageCommonParams(page)
    }

    @JvmStatic
    fun buildSwitchParams(
        page: SecondaryPageResponse,
        cell: LVideoCell,
        switchType: String
    ): JSONObject {
        // switch_type is written first, then at most one branch below adds content ids; a
        // cell_type other than 2, 4 or 29 gets no id keys.
        val result = buildPageCommonParams(page)
        result.put("switch_type", switchType)
        // 2: episode cell, 4: short video cell, 29: small video cell
        if (cell.cell_type == 2) {
            val lvCover = cell.episode
            result.put("album_id", lvCover.album_id.toString())
            result.put("episode_id", cell.episode.episode_id.toString())
        } else if (cell.cell_type == 4) {
            // Because of the safe call, a null streamBean is logged as the string "null" for
            // group_id instead of throwing.
            result.put("group_id", cell.shortVideoCell.streamBean?.group_id.toString())
        } else if (cell.cell_type == 29) {
            result.put("group_id", cell.smallVideoCell.streamBean?.group_id.toString())
        }
        return result
    }

    @JvmStatic
    fun buildCellClickParams(
        page: SecondaryPageResponse,
        cell: LVideoCell,
        block: Block,
        blockIndex: Int
    ): JSONObject {
        val result = buildPageCommonParams(page)
        result.put("category_name", block.name)
        result.put("block_id", block.id)
        result.put("block_name", block.name)
        result.put("block_style", block.style)
        result.put("cell_name", cell.getTitle())
        // rank starts at 1
        result.put("rank_in_block", 1 + blockIndex)
        return result
    }

    @JvmStatic
    fun buildErrorParams(page: SecondaryPageResponse, errorType: String?): JSONObject {
        val result = buildPageCommonParams(page)
        // A null errorType is logged as "-1", so error_type is always present.
        result.put("error_type", errorType ?: "-1")
        return result
    }

    private fun buildPageCommonParams(response: SecondaryPageResponse): JSONObject {
        val result = JSONObject()
        // Id and type are stored as strings via toString, while title and category are stored as
        // returned.
        result.put("page_id", response.getPageId().toString())
        result.put("page_type", response.getPageType().toString())
        result.put("page_title", response.getPageTitle())
        result.put("from_category_name", response.getCategory())
        return result
    }
}
