/*
 * Implements AuthorService by delegating feature checks and shared page state to AuthorPageHelper
 * and video-list requests to a new AuthorVideoListFetcher, and by building intents for
 * AuthorActivity and InteractivePageActivity. The selected stream and the visibility flag are
 * stored in AuthorPageHelper, so every instance of this class reads and writes the same values.
 */
package com.alvabex.tv.plugin.author.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alvabex.lightrx.Observable
import com.alvabex.tv.plugin.author.AuthorPageHelper
import com.alvabex.tv.plugin.author.videolist.AuthorVideoListFetcher
import com.alvabex.tv.plugin.author.view.AuthorActivity
import com.alvabex.tv.plugin.author.view.interact.InteractivePageActivity
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson
import com.alvabex.tv.plugin.service.author.AuthorService

class AuthorServiceImpl : AuthorService {

    override fun buildIntent(context: Context): Intent {
        return Intent(context, AuthorActivity::class.java).apply {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    override fun buildPlayIntent(context: Context?, type: Int, authorId: String?, fromGroupId: Long?, enterFromPage: String?, imprType: String?, maxBehotTime: Long?): Intent? {
        // Returns null when the author page is disabled or there is no context, so callers must
        // handle a missing intent.
        if (!AuthorPageHelper.isAuthorPageEnabled()) return null
        if (context == null) return null

        return Intent(context, InteractivePageActivity::class.java).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Only the page type is always set; each optional extra below is written only when
            // non-null, so the receiving activity finds the key absent rather than holding a null
            // value.
            putExtra("bundle_interact_page_type", type)
            if (authorId != null) {
                putExtra("bundle_interact_author_id", authorId)
            }
            if (fromGroupId != null) {
                putExtra("bundle_interact_author_from_group_id", fromGroupId)
            }
            if (enterFromPage != null) {
                putExtra("bundle_interact_author_enter_from_page", enterFromPage)
            }
            if (imprType != null) {
                putExtra("bundle_interact_author_impr_type", imprType)
            }
            if (maxBehotTime != null) {
                putExtra("bundle_interact_author_from_max_behot_time", maxBehotTime)
            }
        }
    }

    override fun fetchAuthorVideosPage(authorId: String, count: Int, fromGroupId: Long, enterFrom: String): Observable<AuthorVideoListJson?> {
        // A new fetcher is created for each call, so no fetcher state carries over between
        // requests.
        return AuthorVideoListFetcher().fetchVideoList(authorId, count, fromGroupId, enterFrom)
    }

    override fun fetchAuthorVideos(authorId: String, count: Int, maxCursor: Long, offset: Long, enterFrom: String, streamType:Int): Observable<AuthorVideoListJson?> {
        return AuthorVideoListFetcher().fetchVideoListPage(authorId, count, maxCursor, offset, enterFrom, streamType)
    }

    override fun isEnabled(): Boolean {
        return AuthorPageHelper.isAuthorPageEnabled()
    }

    override fun canPlay(bean: StreamBean): Boolean {
        return AuthorPageHelper.isAuthorCell(bean)
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        AuthorPageHelper.setPageVisible(autoPlay)
    }

    /**
     * Reads back the visibility flag that setAutoPlay stores through AuthorPageHelper.
     */
    override fun isLoading(): Boolean {
        return AuthorPageHelper.isPageVisible()
    }

    /**
     * The selected bean is held in AuthorPageHelper and returned later by getCurrentStream.
     */
    override fun selectStream(bean: StreamBean) {
        AuthorPageHelper.setCurrentBean(bean)
    }

    override fun getCurrentStream(): StreamBean? {
        return AuthorPageHelper.getCurrentBean()
    }

}
