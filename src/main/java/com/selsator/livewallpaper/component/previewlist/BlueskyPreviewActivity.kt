package com.selsator.livewallpaper.component.previewlist

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.activity.AppLifecycleMonitor
import com.selsator.livewallpaper.R
import app.wallpaper.ui.BaseActivity
import unlock.UnlockManager
import wfit.PreviewLauncher
import wfit.WallpaperListAdapter
import wfit.WallpaperPreviewPresenter
import wfit.WallpaperPreviewViewModel

/**
 * The wallpaper preview: one page per item of the params PreviewLauncher stored under the
 * intent's key, swiped sideways. A page action starts the setting flow for its item.
 */
class BlueskyPreviewActivity : BaseActivity() {

    private val viewModel by lazy { ViewModelProvider(this)[WallpaperPreviewViewModel::class.java] }
    private val unlockManager by lazy { UnlockManager(this) }
    private var currentPage = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = PreviewLauncher.takePendingParams(intent.getStringExtra(PreviewLauncher.PARAM_KEY))
        if (params == null) {
            finish()
            return
        }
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
        val list = RecyclerView(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(list)
        setContentView(list)

        viewModel.init(params, this)
        viewModel.itemsLive().observe(this) { adapter.submitItems(it) }
        list.scrollToPosition(params.initIndex)
        onPageSelected(params.initIndex)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val page = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (page == RecyclerView.NO_POSITION || page == currentPage) return
                WallpaperPreviewPresenter.switchWallpaperCount++
                onPageSelected(page)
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
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }
}
