/*
 * Shows the pages in a horizontal RecyclerView that a PagerSnapHelper settles one page at a time,
 * with items from WallpaperPreviewViewModel and one IjkVideoPlayer shared by all pages. Page
 * changes come from the initial index in onCreate and from the scroll listener once scrolling
 * rests. Both run onPageSelected, which tells the view model, sets the detail type and posts
 * playPage. playPage unbinds the player from the previous holder before binding the new one, so at
 * most one page plays.
 */
package com.selsator.livewallpaper.component.previewlist

import android.graphics.SurfaceTexture
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.activity.AppLifecycleMonitor
import app.player.IjkVideoPlayer
import app.wallpaper.item.ListItem
import app.wallpaper.preview2.BasePlayHolder
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.view.PlayTextureView
import com.selsator.livewallpaper.R
import app.wallpaper.ui.BaseActivity
import player.PlayerCallback
import unlock.UnlockManager
import wfit.PreviewLauncher
import wfit.WallpaperListAdapter
import wfit.WallpaperPreviewPresenter
import wfit.WallpaperPreviewViewModel

/**
 * The wallpaper preview: one page per item of the params PreviewLauncher stored under the
 * intent's key, swiped sideways. A page action starts the setting flow for its item. The settled
 * page plays its item's preview video; the page left pauses.
 */
class BlueskyPreviewActivity : BaseActivity() {

    private val viewModel by lazy { ViewModelProvider(this)[WallpaperPreviewViewModel::class.java] }
    private val unlockManager by lazy { UnlockManager(this) }
    /**
     * -1 until the first selection, so the first onPageChanged call reports -1 as the page left.
     */
    private var currentPage = -1
    private lateinit var list: RecyclerView
    private lateinit var player: IjkVideoPlayer
    private var playing: BasePlayHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the params check, so onDestroy can release it even when the activity
        // finishes at once.
        player = IjkVideoPlayer(this)
        val params = PreviewLauncher.takePendingParams(intent.getStringExtra(PreviewLauncher.PARAM_KEY))
        if (params == null) {
            finish()
            return
        }
        // Restarts at zero for each preview opened; the scroll listener adds one per settled page
        // change.
        WallpaperPreviewPresenter.switchWallpaperCount = 0
        val layoutManager = WpLinearLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
        val adapter = WallpaperListAdapter(this)
        adapter.setOnItemClickListener { _, item, view, _ ->
            // The heart toggles the like; every other action starts the setting flow.
            if (view.id == R.id.viewId2131362886) {
                viewModel.toggleLike(item, !view.isSelected) { view.isSelected = it }
            } else {
                viewModel.beginSetting(item, unlockManager, 3)
            }
        }
        list = RecyclerView(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(list)
        setContentView(list)

        viewModel.init(params, this)
        viewModel.itemsLive().observe(this) { adapter.submitItems(it) }
        list.scrollToPosition(params.initIndex)
        // Selected directly because the scroll listener is added afterwards and only acts when
        // scrolling comes to rest.
        onPageSelected(params.initIndex)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val page = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Nothing is done while no page is fully visible, or when the list settles back on
                // the same page.
                if (page == RecyclerView.NO_POSITION || page == currentPage) return
                WallpaperPreviewPresenter.switchWallpaperCount++
                onPageSelected(page)
                // Example: with 20 items, settling on page 18 or 19 asks for more, while page 17
                // does not.
                if (viewModel.canLoadMore() && page >= adapter.itemCount - 2) {
                    viewModel.requestLoadMore(null)
                }
            }
        })
    }

    private fun onPageSelected(page: Int) {
        viewModel.onPageChanged(currentPage, page)
        currentPage = page
        // 3 marks a live wallpaper preview, 4 a static one, for the back-to-home ad.
        val item = viewModel.getItemAt(page) ?: return
        AppLifecycleMonitor.instance.syncDetailTypeInner(if (item.isLiveWallpaper) 3 else 4)
        // After the layout, so that the settled page has its holder.
        list.post { playPage(page, item) }
    }

    private fun playPage(page: Int, item: ListItem) {
        playing?.run {
            player.pause()
            pausePlayback()
            releaseTexture()
            getTextureView().setSurfaceTextureListener(null)
        }
        playing = null
        // Items other than a BlueskyLiveWallpaper have no preview video here; the previous page is
        // already paused, so nothing plays.
        val wallpaper = item.getRawOrigin<Any?>() as? BlueskyLiveWallpaper ?: return
        // A page whose holder is not laid out yet, or is not a BasePlayHolder, also ends with
        // nothing bound.
        val holder = list.findViewHolderForAdapterPosition(page) as? BasePlayHolder ?: return
        playing = holder
        player.setCallback(object : PlayerCallback {
            // runOnUiThread starts playback on the UI thread, whichever thread the callback
            // arrives on.
            override fun onPrepared(duration: Long, width: Int, height: Int) =
                runOnUiThread { holder.startPlayback() }
        })
        player.setVideoUrl(wallpaper.mobile_preview_video)
        // The texture may be there already (drawn before this runs) or come later.
        val texture = holder.getTextureView()
        texture.surfaceTexture?.let { player.setSurfaceTexture(it) }
            ?: texture.setSurfaceTextureListener(object : PlayTextureView.SurfaceListener() {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) =
                    player.setSurfaceTexture(surface)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
        player.release()
    }
}
