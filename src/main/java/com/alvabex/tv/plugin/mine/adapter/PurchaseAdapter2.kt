/*
 * Lists purchased albums as ChannelCardView cards in a header/footer RecyclerView adapter.
 * setAlbums replaces the backing list, and each bind fills a card and attaches a click listener.
 * That listener logs the click and opens the long-video screen, using an intent from
 * LongVideoService that carries the album id and its 1-based rank. Each holder mirrors focus onto
 * the card's selected state.
 */
package com.alvabex.tv.plugin.mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.mine.model.LVideoPurchaseResp
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class PurchaseAdapter2(context: Context) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    private val albums = ArrayList<LVideoPurchaseResp.AlbumInfo>()
    /**
     * Sent as tab_name with each click event.
     */
    var tabName: String = ""

    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAlbumViewHolder(parent, viewType)
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAlbumViewHolder(holder as PurchaseViewHolder, position)
    }

    public override fun getGeneralItemCount(): Int {
        return albums.size
    }

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    /**
     * A null or empty list clears the albums, so the grid shows nothing.
     */
    fun setAlbums(albums: List<LVideoPurchaseResp.AlbumInfo>?) {
        if (albums != null && !albums.isEmpty()) {
            this.albums.clear()
            this.albums.addAll(albums)
            notifyDataSetChanged()
        } else {
            this.albums.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null for any position outside the list.
     */
    private fun getAlbum(position: Int): LVideoPurchaseResp.AlbumInfo? {
        return if (position >= 0 && position < albums.size) {
            albums[position]
        } else null
    }

    protected fun createAlbumViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        return PurchaseViewHolder(ChannelCardView(context))
    }

    protected fun bindAlbumViewHolder(holder: PurchaseViewHolder?, position: Int) {
        // Out-of-range positions leave the holder unbound.
        val album = getAlbum(position) ?: return
        val view = holder?.itemView
        if (view is ChannelCardView) {
            // Albums always use cover type 2.
            view.applyLayout(2, false, false)
            view.bind(album.coverUrl, album.title, "", album.label)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Rank is 1-based: position 0 is logged as "1", and the same value goes into
                    // lv_rank_in_block.
                    AppLogCompat.onEventV3("purchase_cell_click", "tab_name", tabName,
                            "album_id", album.albumId.toString(),
                            "title", album.title,
                            "rank_in_block", (position + 1).toString())
                    // The intent comes from LongVideoService using the clicked view's context,
                    // with extras added below.
                    val intent = PluginServiceLocator.obtainService(LongVideoService::class.java).buildIntent(v.context)
                    intent.putExtra("category_name", "purchase")
                    intent.putExtra("album_id", album.albumId.toString())
                    intent.putExtra("lv_rank_in_block", position + 1)
                    intent.putExtra("query_scene", "my_purchase")
                    view.getContext().startActivity(intent)
                }
            })
        }
    }

    class PurchaseViewHolder(mRootView: ChannelCardView) : RecyclerView.ViewHolder(mRootView) {

        init {
            // Attached once per holder, so focus styling does not depend on which album is bound.
            itemView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    mRootView.setSelectedState(hasFocus)
                }
            })
        }
    }
}
